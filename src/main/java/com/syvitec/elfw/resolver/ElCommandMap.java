package com.syvitec.elfw.resolver;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Controller 입출력 데이터를 Key, Value 로 담는 Command Map<br/>
 * FLD 전문 파싱 결과(ElFldMapConvertUtil)를 담거나, Controller 결과로 반환되어 getMap() 값이 "elData" 로 출력된다.
 * 
 */
public class ElCommandMap {

	/**
	 * Holds the values; getMap returns this map itself, not a copy.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	public ElCommandMap() {
		super();
	}

	/**
	 * key 에 해당하는 값을 반환한다. 없으면 null.
	 */
	public Object get(String key) {
		return map.get(key);
	}

	/**
	 * key 에 값을 저장한다.
	 */
	public void put(String key, Object value) {
		map.put(key, value);
	}

	/**
	 * 전달된 Map 의 값을 모두 저장한다. A null map adds nothing, so a missing sub value gives an
	 * empty command map.
	 */
	public void putAll(Map<String, Object> values) {
		if (values != null) {
			// Entries are copied in. Later changes to the given map are not seen here.
			map.putAll(values);
		}
	}

	/**
	 * 저장된 key 목록을 반환한다.
	 */
	public Set<String> keySet() {
		// This is the live key view, so removing a key here removes it from the command map.
		return map.keySet();
	}

	/**
	 * 값을 담고 있는 Map 을 반환한다.
	 */
	public Map<String, Object> getMap() {
		// Callers that change this map change the command map itself.
		return map;
	}

	@Override
	public String toString() {
		return "ElCommandMap " + map;
	}

}
