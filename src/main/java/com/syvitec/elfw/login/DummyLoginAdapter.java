/*
 * Accepts every login and logout request without looking at the request, id or extra arguments.
 * Each call returns a new LoginInfo marked successful and writes a debug line.
 */
package com.syvitec.elfw.login;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.log.AppLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * DummyLoginAdapter
 */
public class DummyLoginAdapter extends LoginAdapter {

	public DummyLoginAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public LoginInfo login(HttpServletRequest request, String id, Object... arg) throws LoginException {
		LoginInfo loginInfo = new LoginInfo();

		try {
			loginInfo.setSuc(true);
			AppLog.debug("[Login] Dummy Login Sucess...");
		} catch (Exception e) {
			// Only a failure while setting the flag or logging can land here, and it leaves as an
			// AdapterException rather than a LoginException.
			throw new AdapterException(e);
		}
		return loginInfo;
	}

	@Override
	public LoginInfo logout(HttpServletRequest request, String id, Object... arg) throws LoginException {
		LoginInfo loginInfo = new LoginInfo();

		try {
			loginInfo.setSuc(true);
			AppLog.debug("[Login] Dummy Logout Sucess...");
		} catch (Exception e) {
			throw new AdapterException(e);
		}

		return loginInfo;
	}
}
