/*
 * Provides a default before-and-after hook for service calls that only writes a debug log line at
 * each point. Headers, parameters and the result model are left untouched.
 */
package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;

import java.util.Map;

import org.springframework.ui.Model;

/**
 * EL Service 전후처리 Abstract Class 구현 Class
 */
public class DefaultElServiceHandleAdapter extends ElServiceHandleAdapter {

	public DefaultElServiceHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * Nothing is thrown here despite the declared UserException, so the service call always goes
	 * on past this hook.
	 */
	public void preHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams) throws UserException {
		AppLog.debug("[DefaultElServiceHandleAdapter-preHandle]...");

	}

	public void postHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams, Model resultModel) {
		AppLog.debug("[DefaultElServiceHandleAdapter-postHandle]...");
	}

}
