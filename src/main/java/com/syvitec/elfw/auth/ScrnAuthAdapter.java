package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;

import java.util.Map;

/**************************************************************************
 * Class Name : [ScrnAuthAdapter]
 * Program Summary : [메뉴 권한 Adapter]
 **************************************************************************/

public abstract class ScrnAuthAdapter extends Adapter {

	public ScrnAuthAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 메뉴에 대한 권한 체크
	 * 
	 * @param screnId
	 * @return ElAuth
	 * @throws AdapterException
	 * 
	 */
	public abstract ElAuth checkAuth(String screnId) throws AdapterException;
}
