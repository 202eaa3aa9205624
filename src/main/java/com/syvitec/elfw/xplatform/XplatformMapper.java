package com.syvitec.elfw.xplatform;

import com.syvitec.elfw.util.ElBeanUtils;
import com.tobesoft.xplatform.data.DataSet;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

import org.springframework.beans.BeanUtils;

/**
 * VO(또는 Map) 와 XPlatform DataSet 간 변환
 */
public class XplatformMapper {

	/**
	 * VO 의 값을 DataSet 의 한 행(row)에 설정한다. 컬럼이 없으면 추가한다.<br>
	 * VO 는 className 클래스의 getter 중 XplatformDataType 이 단일 값으로 보는 타입만 컬럼이 되며,
	 * Map 이면 key 가 컬럼명, 단일 값인 value 가 컬럼 값이 된다 (List, 하위 VO 등은 제외).
	 * 
	 * @param vo 값을 가진 VO 또는 Map
	 * @param className vo 의 클래스명
	 * @param ds 대상 DataSet
	 * @param row 대상 행 번호 (ds.newRow() 로 이미 추가된 행)
	 */
	public static void toDataSetOneRowFromVO(Object vo, String className, DataSet ds, int row) {
		if (vo instanceof Map) {
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) vo).entrySet()) {
				Object value = entry.getValue();
				if (value == null || XplatformDataType.isPlatformDataType(value)) {
					ds.set(row, String.valueOf(entry.getKey()), value);
				}
			}
			return;
		}
		try {
			Class<?> cls = ElBeanUtils.getClass(className);
			for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(cls)) {
				Method readMethod = pd.getReadMethod();
				if (readMethod == null || pd.getPropertyType() == null
						|| !XplatformDataType.isPlatformDataClass(pd.getPropertyType())) {
					continue;
				}
				ds.set(row, pd.getName(), readMethod.invoke(vo));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("toDataSetOneRowFromVO error : " + className, e);
		}
	}

}
