package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.intercept.ElTraceIdAdapter;
import com.syvitec.elfw.log.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.springframework.context.MessageSource;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 공통 유틸 (서버정보, 메시지, 요청정보, 외부 호출)
 */
public class CommUtil {

	/**
	 * Classpath message bundle used when no Spring MessageSource can be reached.
	 */
	private static final String MESSAGE_BUNDLE = "syvitec/message/message-common";

	/**
	 * Host name of this server; "localhost" when it cannot be resolved, so it is never null.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			return "localhost";
		}
	}

	/**
	 * First non-loopback IPv4 address of this server, or the local host address when there is
	 * none.
	 */
	public static String getLocalServerIp() {
		try {
			// Interfaces are taken in the order the system lists them. On hosts with several
			// interfaces, the first non-loopback IPv4 address wins.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
						return addr.getHostAddress();
					}
				}
			}
			// When no such address exists, this may be a loopback address.
			return InetAddress.getLocalHost().getHostAddress();
		} catch (Exception e) {
			return "127.0.0.1";
		}
	}

	/**
	 * 메시지 키에 해당하는 메시지를 리턴한다. Null when the key is not found.
	 */
	public static String getMsgPropValue(String key) {
		return getMsgPropValue(key, null);
	}

	/**
	 * 메시지 키에 해당하는 메시지에 파라미터({0}, {1}...)를 치환하여 리턴한다.
	 * The Spring MessageSource bean (EL_MESSAGE_SOURCE_BEAN_NAME) is asked first; without a
	 * Spring context, or when it has no such key, the classpath bundle
	 * syvitec/message/message-common is read. It uses neither the DB nor AppLog, because
	 * ElException resolves its default message with it while the class is initialised.
	 */
	public static String getMsgPropValue(String key, String[] params) {
		if (key == null) {
			return null;
		}
		Locale locale = getMsgLocale();
		try {
			MessageSource messageSource = (MessageSource) ElBeanUtils.getBean(ElConfig.getElMessageSourceBeanName());
			// Passing a null default makes this return null for a missing key, so the bundle is
			// tried next.
			String msg = messageSource.getMessage(key, params, null, locale);
			if (msg != null) {
				return msg;
			}
		} catch (Throwable e) {
			// no Spring context or no bean: the bundle below is used
		}
		try {
			String msg = ResourceBundle.getBundle(MESSAGE_BUNDLE, locale).getString(key);
			// Parameters are substituted here only on the bundle path. The MessageSource fills
			// them in itself.
			return params == null ? msg : StringUtil.get(msg, params);
		} catch (MissingResourceException e) {
			// A missing bundle or a missing key both give null.
			return null;
		}
	}

	/**
	 * 메시지 코드의 메시지를 리턴한다. When EL_DB_MSG_USE_YN is Y the DB message is used first,
	 * then the message properties.
	 */
	public static String getMsgCodePropValue(String code) {
		if (ElConfig.isDbMsgUsed()) {
			ElMsgVO msgVo = ElDBMsgUtil.getDbMsg(code);
			if (msgVo != null && msgVo.getMsgText() != null) {
				// The DB text is returned as stored, with no parameter substitution.
				return msgVo.getMsgText();
			}
		}
		return getMsgPropValue(code);
	}

	/**
	 * 요청 쿠키값을 리턴한다. defaultValue when the cookie is absent.
	 */
	public static String getRequestCookieValue(HttpServletRequest request, String name, String defaultValue) {
		Cookie[] cookies = request.getCookies();
		if (cookies != null && name != null) {
			for (Cookie cookie : cookies) {
				// When several cookies share the name, the first one wins.
				if (name.equals(cookie.getName())) {
					return cookie.getValue();
				}
			}
		}
		return defaultValue;
	}

	/**
	 * 새 trace id 를 생성한다: TRACE_ID_CLS_NAME 의 ElTraceIdAdapter 가 현재 요청으로 만든 값, 설정이 없으면 random UUID.
	 */
	public static String getTraceId() {
		String traceIdClassName = ElConfig.getTraceIdClassName();
		if (traceIdClassName != null && !"".equals(traceIdClassName)) {
			ElTraceIdAdapter adapter = (ElTraceIdAdapter) AdapterManager.getInstance().getAdapter(traceIdClassName, null);
			// Outside a web request the adapter receives a null request.
			return adapter.getTraceId(getHttpServletRequest());
		}
		return UUID.randomUUID().toString();
	}

	/**
	 * 현재 쓰레드에 바인딩된 HttpServletRequest, or null outside a Spring web request.
	 */
	public static HttpServletRequest getHttpServletRequest() {
		RequestAttributes attrs = RequestContextHolder.getRequestAttributes();
		if (attrs instanceof ServletRequestAttributes) {
			return ((ServletRequestAttributes) attrs).getRequest();
		}
		return null;
	}

	/**
	 * 헤더의 locale 문자열 (e.g. "ko"); EL_HEADER_DEFAULT_LOCALE when the header has none.
	 */
	public static String getLocaleString(ElHeader elHeader) {
		if (elHeader != null && elHeader.getLocale() != null) {
			return elHeader.getLocale().toString();
		}
		return ElConfig.getElHeaderDefaultLocale();
	}

	/**
	 * url 로 form 파라미터를 POST 하고 응답 본문(trim)을 리턴한다. encode is the charset of the
	 * parameters and the response (UTF-8 when null). Errors are logged and give null.
	 */
	public static String getPostUrlResponseData(String stUrl, HashMap<String, String> param, String encode) {
		String charset = (encode == null || "".equals(encode)) ? "UTF-8" : encode;
		HttpURLConnection conn = null;
		try {
			StringBuilder postDataBuilder = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, String> entry : param.entrySet()) {
					if (postDataBuilder.length() > 0) {
						postDataBuilder.append("&");
					}
					// Null values are sent as empty values, e.g. "a=".
					String value = entry.getValue() == null ? "" : entry.getValue();
					postDataBuilder.append(URLEncoder.encode(entry.getKey(), charset)).append("=")
							.append(URLEncoder.encode(value, charset));
				}
			}
			byte[] postData = postDataBuilder.toString().getBytes(charset);

			conn = (HttpURLConnection) new URL(stUrl).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			// Content-Length is the byte count after encoding, not the character count.
			conn.setRequestProperty("Content-Length", Integer.toString(postData.length));
			try (OutputStream out = conn.getOutputStream()) {
				out.write(postData);
			}
			// An HTTP error status makes getInputStream throw, so the method returns null.
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), charset).trim();
			}
		} catch (Exception e) {
			AppLog.error("[CommUtil.getPostUrlResponseData] " + stUrl, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * JVM 메모리 현황을 로그로 기록한다.
	 */
	public static void checkMemory() {
		Runtime rt = Runtime.getRuntime();
		long mb = 1024L * 1024L;
		long total = rt.totalMemory();
		long free = rt.freeMemory();
		// Used memory is counted against the current heap, not the maximum. For example, total 512
		// MB and free 128 MB give 384 MB used.
		AppLog.info("- Memory used : " + ((total - free) / mb) + "MB, free : " + (free / mb) + "MB, total : "
				+ (total / mb) + "MB, max : " + (rt.maxMemory() / mb) + "MB");
	}

	/**
	 * 외부 명령을 실행하고 출력(stdout + stderr)을 리턴한다. A non-zero exit code throws an
	 * Exception carrying the output.
	 */
	public static String processExecute(String[] cmds) throws Exception {
		Process process = new ProcessBuilder(cmds).redirectErrorStream(true).start();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			// The output is read completely before waitFor, so the child process cannot block on a
			// full pipe.
			in.transferTo(bos);
		}
		int exitCode = process.waitFor();
		// The output is decoded with the platform charset.
		String output = bos.toString();
		if (exitCode != 0) {
			throw new Exception("Process exit code " + exitCode + " : " + output);
		}
		return output;
	}

	/**
	 * Locale for message lookup: the current request's header locale, otherwise
	 * EL_HEADER_DEFAULT_LOCALE (properties file only, no DB).
	 */
	private static Locale getMsgLocale() {
		ControllerInvocationContext context = ControllerInvocationContext.getCurrent();
		if (context != null && context.getElHeader() != null && context.getElHeader().getLocale() != null) {
			return context.getElHeader().getLocale();
		}
		// The whole setting is taken as the language code, e.g. "ko".
		return new Locale(ElConfig.getElHeaderDefaultLocale());
	}
}
