/*
 * Fills both system hooks with debug log lines only. preHandle never throws its declared
 * UserException, and postHandle leaves its arguments, including the result model, unchanged.
 */
package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

/**
 * EL System 전후처리 Abstract Class 구현 Class (기본값: 로그만 남긴다)
 */
public class DefaultElSystemHandleAdapter extends ElSystemHandleAdapter {

	/**
	 * The adapter info map is only passed on to the superclass, and this class reads nothing from
	 * it.
	 */
	public DefaultElSystemHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	public void preHandle(HttpServletRequest request, String systemId) throws UserException {
		AppLog.debug("[DefaultElSystemHandleAdapter-preHandle]...");
	}

	public void postHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams, Model resultModel) {
		AppLog.debug("[DefaultElSystemHandleAdapter-postHandle]...");
	}

}
