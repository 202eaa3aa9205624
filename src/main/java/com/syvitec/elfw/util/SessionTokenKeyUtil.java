/*
 * saveToken puts the current trace id into the model and resetToken blanks it, and each does
 * nothing when no ElHeader is available. isTokenValid matches the submitted token against a
 * session attribute and returns false when either one is missing.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

/**
 * TraceId를 활용해서 세션토큰(중복 서브밋방지) 적용
 * 
 */
public class SessionTokenKeyUtil {
	
	public static void saveToken(Model model) {
		//TraceId Set
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		if(elHeader != null) {
			model.addAttribute("SESSION_TOKEN_KEY", elHeader.getTraceId());
		}
	}

	public static void resetToken(Model model) {
		//TraceId Reset
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		if(elHeader != null) {
			model.addAttribute("SESSION_TOKEN_KEY", "");
		}
	}

	public static boolean isTokenValid(HttpServletRequest request, CommVO commVo) {
		//TraceId Check
		String requestToken = commVo.getSessionTokenKey();
		// getSession() creates a session if none exists, and this attribute name differs from the
		// model attribute's name.
		String sessionToken = (String)request.getSession().getAttribute("_SESSION_TOKEN_KEY_");
		if(requestToken == null || sessionToken == null) {
			return false;
		}
		return requestToken.equals(sessionToken);
	}

}
