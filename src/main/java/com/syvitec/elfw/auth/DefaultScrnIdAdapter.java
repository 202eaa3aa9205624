package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.AdapterException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**************************************************************************
 * Class Name : [DefaultScrnIdAdapter]
 * Program Summary : [기본 메뉴 ID Adapter]
 **************************************************************************/

public class DefaultScrnIdAdapter extends ScrnIdAdapter {

	public DefaultScrnIdAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * HttpServletRequest 에서 Menu 아이디를 추출하여 반환, Url은 Servlet Mapper 기준으로 계산
	 * @param request
	 * @return String ID
	 * @throws AdapterException
	 */
	@Override
	public String getScrnId(HttpServletRequest request) throws AdapterException {

		// Context 경로를 제외한 요청 URI에서 확장자를 떼어 Menu ID로 사용
		String conextName = request.getContextPath();
		String reqUrl = request.getRequestURI();
		// The URI is assumed to start with the context path. Otherwise the wrong prefix is
		// removed.
		reqUrl = reqUrl.substring(conextName.length());
		int iLastDot = reqUrl.lastIndexOf(".");

		if (iLastDot > 0) {
			reqUrl = reqUrl.substring(0, iLastDot);
		}

		return reqUrl;
	}
}
