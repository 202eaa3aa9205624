package com.syvitec.elfw.adapter;

import java.util.Map;

/**************************************************************************
 * Class Name : [Adapter]
 * Program Summary : [Adapter 추상 클래스.]
 **************************************************************************/

public abstract class Adapter {

	/**
	 * Each adapter keeps the map it was created with. AdapterManager caches instances by class
	 * name, so one map is reused by every later caller of the same class.
	 */
	protected Map<String, Object> adapterInfoMap; // adapter 정보 map.

	public Adapter(Map<String, Object> adapterInfoMap) {
		this.adapterInfoMap = adapterInfoMap;
	}
}
