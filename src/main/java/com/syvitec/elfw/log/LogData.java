package com.syvitec.elfw.log;

import java.util.HashMap;
import java.util.Map;

/**
 * 로그 한 건의 데이터를 이름별로 담는다.
 */
public class LogData {

	/**
	 * A HashMap, so a null name is accepted, and setting the same name again replaces the earlier
	 * value.
	 */
	private final Map<String, Object> data = new HashMap<String, Object>();

	public LogData() {
		super();
	}

	public void set(String name, Object value) {
		data.put(name, value);
	}

	public Object get(String name) {
		return data.get(name);
	}

	/**
	 * @return 값의 문자열, 값이 없으면 null
	 */
	public String getString(String name) {
		Object value = data.get(name);
		return value == null ? null : value.toString();
	}
}
