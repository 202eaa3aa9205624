package com.syvitec.elfw.session;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.core.UserHeader;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 서버별 HttpSession을 활용하여 사용자 세션 처리를 담당하는 class
 */
public class HttpSessionAdapter extends SessionAdapter {

	public HttpSessionAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public void setSession(HttpServletRequest request, String id, UserHeader userHeader, Object... params) throws AdapterException {
		// A null userHeader acts as a logout and clears the attribute rather than storing null.
		if (userHeader != null) {
			request.getSession().setAttribute("userHeader", userHeader);
		} else {
			try {
				// getSession() creates a session when none exists; any failure while removing is
				// ignored.
				request.getSession().removeAttribute("userHeader");
			} catch (Exception e) {
			}
		}
	}

	@Override
	public UserHeader getSession(HttpServletRequest request) throws AdapterException {
		// 세션 attribute에서 UserHeader를 꺼낸다.
		Object obj = request.getSession().getAttribute("userHeader");

		// 세션에 사용자 정보가 있으면 복제본을 반환한다.
		if (obj != null) {
			UserHeader userHeader = (UserHeader) obj;
			// A clone is returned, so changes by the caller do not reach the stored session copy.
			return (UserHeader) userHeader.clone();
		} else {
			// When no user is stored this throws rather than returning null.
			throw new AdapterException("ERROR.LOGIN.004"); // 사용자 정보를 읽어오지
															// 못했습니다.
		}
	}
}
