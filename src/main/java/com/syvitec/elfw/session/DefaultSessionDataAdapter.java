/*
 * Supplies fallback session data: a fresh UserHeader carrying only the login id, with no further
 * lookup.
 */
package com.syvitec.elfw.session;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.core.UserHeader;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 사용자가 별다른 SessionInfomation값을 설정하지 않는 경우 적용되는 Adapter 사용자 ID만 UserHeader에 설정한다.
 * 
 */
public class DefaultSessionDataAdapter extends SessionDataAdapter {

	public DefaultSessionDataAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public UserHeader setSessionData(HttpServletRequest request, String id, Object... params) throws AdapterException {
		// request and params are ignored, and id is stored as given, so a null id yields a header
		// with a null userId.
		UserHeader userHeader = new UserHeader();
		userHeader.setUserId(id);
		return userHeader;
	}

}
