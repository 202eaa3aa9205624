package com.syvitec.elfw.xplatform;

import java.util.Date;

/**
 * XPlatform 에서 단일 값(Variable, DataSet 컬럼 값)으로 보내는 데이터 타입 판별
 */
public class XplatformDataType {

	/**
	 * 문자열, 숫자, Boolean, 문자, 날짜, byte[] 이면 true (XPlatformView 에서 Variable 로 전송).
	 * null 은 false.
	 */
	public static boolean isPlatformDataType(Object obj) {
		return obj != null && isPlatformDataClass(obj.getClass());
	}

	/**
	 * Same check by type; primitive types count as their wrappers. XplatformMapper uses it to
	 * keep a column for a null property.
	 */
	static boolean isPlatformDataClass(Class<?> cls) {
		return cls.isPrimitive() || String.class.equals(cls) || Number.class.isAssignableFrom(cls)
				|| Boolean.class.equals(cls) || Character.class.equals(cls)
				|| Date.class.isAssignableFrom(cls) || byte[].class.equals(cls);
	}

}
