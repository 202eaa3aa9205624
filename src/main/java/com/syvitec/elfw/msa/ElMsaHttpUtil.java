package com.syvitec.elfw.msa;

import com.syvitec.elfw.ElConstants;

import com.syvitec.elfw.util.ElHttpUtil;

import java.util.HashMap;

/**
 * MSA Gateway(EL_MSA_GATEWAY_URL)로 서비스를 HTTP POST(JSON) 호출하는 유틸(ElFw)
 */
public class ElMsaHttpUtil {

	/**
	 * reqJson을 url로 POST 전송하고 응답 Body를 encode로 변환하여 돌려준다.
	 * The caller's cookie string and global trace id are passed on, so the called service keeps
	 * the same language/session cookies and the same "g-trace-id". A connection failure or an
	 * HTTP error status throws.
	 * @param url : 호출할 URL (gatewayUrl + appId + "/" + svcId + "." + ext)
	 * @param cookieStr : 호출측 Cookie 문자열 (null 가능)
	 * @param gTraceId : Global Trace Id (null 가능)
	 * @param reqJson : 전송할 JSON 문자열
	 * @param headers : 추가 HTTP Header 정보 (null 가능)
	 * @param encode : 요청/응답 Encode
	 * @return 응답 JSON 문자열
	 * @throws Exception
	 */
	public static String callPostUrl(String url, String cookieStr, String gTraceId, String reqJson, HashMap<String, String> headers, String encode) throws Exception {
		// encode must not be null: it has no fallback here, and getBytes(null) throws
		// NullPointerException before anything is sent.
		HashMap<String, String> hmHeader = new HashMap<String, String>();
		hmHeader.put("Content-Type", "application/json; charset=" + encode);
		hmHeader.put(ElConstants.PROWORKS_BODY_DATA, "Y");
		// An empty cookie string is treated like null, and no Cookie header is sent.
		if (cookieStr != null && !"".equals(cookieStr)) {
			hmHeader.put("Cookie", cookieStr);
		}
		if (gTraceId != null && !"".equals(gTraceId)) {
			hmHeader.put(ElConstants.GLOBAL_TRACE_ID, gTraceId);
		}
		// Caller headers are added last, so they can replace Content-Type, Cookie or the trace id.
		if (headers != null) {
			hmHeader.putAll(headers);
		}
		return new String(ElHttpUtil.sendPostJsonUrlHttpBody(url, reqJson.getBytes(encode), hmHeader), encode);
	}
}
