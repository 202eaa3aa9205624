package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;

import java.util.Map;

/**************************************************************************
 * Class Name : [AuthAdapter]
 * Program Summary : [인증 Adapter]
 **************************************************************************/

public abstract class AuthAdapter extends Adapter {

	public AuthAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 권한 체크
	 * @param id
	 * @param serviceKey
	 * @return ElAuth
	 * @throws AdapterException
	 */
	public abstract ElAuth checkAuth(String id, String serviceKey)
			throws AdapterException;
}
