package com.syvitec.elfw.def;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElConstants;

import com.syvitec.elfw.util.ElHttpUtil;

import java.util.HashMap;

/**
 * Deferred / Center-Cut 요청을 @Controller Server로 HTTP POST(JSON) 전송하는 유틸(ElFw)
 */
public class ElDeferredHttpUtil {

	/**
	 * reqJson을 url로 POST 전송하고 응답 Body를 encode로 변환하여 돌려준다.
	 * The body is sent with "Proworks-Body: Y" so the receiving wrapper reads it. gTraceId may be
	 * null; when set it goes out as "g-trace-id". A connection failure or an HTTP error status
	 * throws, so callers handle it as a failed run.
	 * @param url : 호출할 URL (baseUrl + svcId + "." + json 확장자)
	 * @param gTraceId : Global Trace Id (null 가능)
	 * @param reqJson : 전송할 JSON 문자열
	 * @param headers : 추가 HTTP Header 정보 (null 가능)
	 * @param encode : 요청/응답 Encode
	 * @return 응답 JSON 문자열
	 * @throws Exception
	 */
	public static String callPostUrl(String url, String gTraceId, String reqJson, HashMap<String, String> headers, String encode) throws Exception {
		// The center-cut tasks pass no encode: the framework's request/response encoding is used.
		if (encode == null) {
			encode = ElConfig.getReqResEncode();
		}
		// A new map on each call; the caller's headers are copied in last, so they can override
		// Content-Type, the body flag, the language and the trace id.
		HashMap<String, String> hmHeader = new HashMap<String, String>();
		hmHeader.put("Content-Type", "application/json; charset=" + encode);
		hmHeader.put(ElConstants.PROWORKS_BODY_DATA, "Y");
		String lang = ElConfig.getElHeaderDefaultLanguage();
		// The language header is sent only when a non-empty default language is configured.
		if (lang != null && !"".equals(lang)) {
			hmHeader.put(ElConstants.PROWORKS_LANG, lang);
		}
		if (gTraceId != null && !"".equals(gTraceId)) {
			hmHeader.put(ElConstants.GLOBAL_TRACE_ID, gTraceId);
		}
		if (headers != null) {
			hmHeader.putAll(headers);
		}
		// The same encode turns the JSON into bytes and decodes the reply. A charset name the JVM
		// does not know throws UnsupportedEncodingException before anything is sent.
		return new String(ElHttpUtil.sendPostJsonUrlHttpBody(url, reqJson.getBytes(encode), hmHeader), encode);
	}
}
