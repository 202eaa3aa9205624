/*
 * Stores a user header both as the current request's "userHeader" attribute and through
 * ControllerContextUtil.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.core.UserHeader;

import javax.servlet.http.HttpServletRequest;

public class ElHttpSessionUtil {
	
	public static void setHttpUserHeader(UserHeader userHeader) {
		HttpServletRequest request = CommUtil.getHttpServletRequest();
		request.setAttribute("userHeader", userHeader);
		ControllerContextUtil.setUserHeader(userHeader);
	}
	
}
