package com.syvitec.elfw.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 문자열 처리 유틸
 */
public class StringUtil {

	/**
	 * 메시지의 {0} 을 param 으로 치환한다. A null message gives null.
	 */
	public static String get(String msg, String param) {
		return get(msg, new String[] { param });
	}

	/**
	 * 메시지의 {0}, {1}... 을 params 순서대로 치환한다. A null param is written as "".
	 */
	public static String get(String msg, String[] params) {
		if (msg == null || params == null) {
			return msg;
		}
		String result = msg;
		for (int i = 0; i < params.length; i++) {
			result = replaceStr(result, "{" + i + "}", params[i] == null ? "" : params[i]);
		}
		return result;
	}

	/**
	 * src 안의 모든 from 을 to 로 바꾼다 (정규식이 아닌 문자 그대로). Null src gives null; an empty
	 * from leaves src unchanged.
	 */
	public static String replaceStr(String src, String from, String to) {
		if (src == null || from == null || from.length() == 0) {
			return src;
		}
		String target = to == null ? "" : to;
		StringBuilder sb = new StringBuilder();
		int start = 0;
		int idx;
		while ((idx = src.indexOf(from, start)) >= 0) {
			sb.append(src, start, idx).append(target);
			start = idx + from.length();
		}
		sb.append(src.substring(start));
		return sb.toString();
	}

	/**
	 * replaceStr 과 같다.
	 */
	public static String replace(String src, String from, String to) {
		return replaceStr(src, from, to);
	}

	/**
	 * delim 의 문자들로 나눈 토큰 배열 (빈 토큰은 버린다).
	 */
	public static String[] getTokenizer(String str, String delim) {
		if (str == null) {
			return new String[0];
		}
		StringTokenizer st = new StringTokenizer(str, delim);
		String[] tokens = new String[st.countTokens()];
		for (int i = 0; i < tokens.length; i++) {
			tokens[i] = st.nextToken();
		}
		return tokens;
	}

	/**
	 * delim 문자열로 나눈다 (정규식 아님). Empty tokens, also at the end, are kept, so "a:" gives
	 * {"a", ""}.
	 */
	public static String[] split(String str, String delim) {
		if (str == null) {
			return new String[0];
		}
		if (delim == null || delim.length() == 0) {
			return new String[] { str };
		}
		List<String> list = new ArrayList<String>();
		int start = 0;
		int idx;
		while ((idx = str.indexOf(delim, start)) >= 0) {
			list.add(str.substring(start, idx));
			start = idx + delim.length();
		}
		list.add(str.substring(start));
		return list.toArray(new String[0]);
	}

	/**
	 * 정수를 len 자리로 왼쪽에 padChar 를 채운다. A longer number is returned whole.
	 */
	public static String lPadInt(int value, int len, char padChar) {
		String str = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		for (int i = str.length(); i < len; i++) {
			sb.append(padChar);
		}
		return sb.append(str).toString();
	}

	/**
	 * 밑줄/하이픈 구분 이름을 camel case 로 바꾼다 ("MODULE_NAME" -> "moduleName"). A name without
	 * separators only gets its first letter lowered, unless it is all upper case.
	 */
	public static String toCamel(String str) {
		if (str == null || str.length() == 0) {
			return str;
		}
		if (str.indexOf('_') < 0 && str.indexOf('-') < 0 && !str.equals(str.toUpperCase())) {
			return str.substring(0, 1).toLowerCase() + str.substring(1);
		}
		StringBuilder sb = new StringBuilder();
		boolean upper = false;
		for (char c : str.toCharArray()) {
			if (c == '_' || c == '-') {
				upper = sb.length() > 0;
			} else if (upper) {
				sb.append(Character.toUpperCase(c));
				upper = false;
			} else {
				sb.append(Character.toLowerCase(c));
			}
		}
		return sb.toString();
	}

	/**
	 * UTF-8 문자열을 Base64 로 인코딩한다. Null gives null.
	 */
	public static String encodeBase64(String str) {
		if (str == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(str.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Base64 를 UTF-8 문자열로 디코딩한다. Null gives null; invalid input throws
	 * IllegalArgumentException.
	 */
	public static String decodeBase64(String str) {
		if (str == null) {
			return null;
		}
		return new String(Base64.getDecoder().decode(str), StandardCharsets.UTF_8);
	}

	/**
	 * null 이면 "", 아니면 trim 한 값.
	 */
	public static String safeTrim(String str) {
		return str == null ? "" : str.trim();
	}

	/**
	 * 두 값이 같으면 "selected", 아니면 "" (select option 용).
	 */
	public static String isSelected(String value, String selectedValue) {
		return (value != null && value.equals(selectedValue)) ? "selected" : "";
	}
}
