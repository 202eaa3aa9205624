package com.syvitec.elfw.session;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.core.UserHeader;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * userId로 부터 UserHeader정보를 설정하는 member method를 포함한 class
 * 
 */
public abstract class SessionDataAdapter extends Adapter {

	/**
	 * Subclasses build the UserHeader for a login id; the session adapter then stores the result.
	 */
	public SessionDataAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * userId로 부터 userHeader의 정보들을 설정해서 리턴한다.
	 * 
	 * @param request
	 * @param id
	 *            로그인 계정정보
	 * @param params
	 * @return 설정된 UserHeader
	 * @throws AdapterException
	 */
	public abstract UserHeader setSessionData(HttpServletRequest request, String id, Object... params) throws AdapterException;

}
