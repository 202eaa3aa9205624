package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 관련 유틸
 */
public class ElHttpUtil {

	/**
	 * VO 를 리턴한 요청에 쓸 view 이름: the EL_SYS_PROP value EL_VO_VIEW_NAME, or null when it is
	 * not set (ElInternalResourceDefaultViewResolver then uses its defaultViewName).
	 */
	public static String getViewResolverName() {
		return ElConfig.getValue("EL_VO_VIEW_NAME", null);
	}

	/**
	 * url 로 JSON body 를 POST 하고 응답 본문 바이트를 리턴한다. Content-Type is application/json;
	 * the entries of hmHttpHeader (may be null) are added as request headers. A response status
	 * of 400 or more throws IOException.
	 */
	public static byte[] sendPostJsonUrlHttpBody(String strUrl, byte[] postData, HashMap<String, String> hmHttpHeader) throws IOException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
			if (hmHttpHeader != null) {
				for (Map.Entry<String, String> entry : hmHttpHeader.entrySet()) {
					conn.setRequestProperty(entry.getKey(), entry.getValue());
				}
			}
			try (OutputStream out = conn.getOutputStream()) {
				out.write(postData);
			}
			try (InputStream in = conn.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
