package com.syvitec.elfw.intercept.validator;

/**
 * 패스워드 규칙 검사 (ElFiledChecks.validatePassword 에서 사용)<br>
 * 1. 길이 : 8 ~ 20 자<br>
 * 2. 영문, 숫자, 특수문자 조합 : 세 종류를 모두 포함<br>
 * 3. 연속된 문자 : 3자 이상 연속(abc, 321 등) 사용 불가<br>
 * 4. 동일문자 : 같은 문자 3회 이상 반복(aaa, 111 등) 사용 불가
 */
public class RteGenericValidator {

	/** 패스워드 최소 길이 */
	private static final int MIN_LENGTH = 8;
	/** 패스워드 최대 길이 */
	private static final int MAX_LENGTH = 20;
	/** 허용하지 않는 동일/연속 문자 길이 */
	private static final int SERIES_LENGTH = 3;

	/**
	 * 패스워드 길이가 8 ~ 20 자인지 검사한다. null 은 길이 0 으로 보아 false.
	 */
	public static boolean checkLength(String password) {
		int len = (password == null) ? 0 : password.length();
		return len >= MIN_LENGTH && len <= MAX_LENGTH;
	}

	/**
	 * 영문자, 숫자, 특수문자(영문자, 숫자, 공백이 아닌 문자)를 각각 하나 이상 포함하는지 검사한다.
	 */
	public static boolean checkCharacterType(String password) {
		if (password == null) {
			return false;
		}
		boolean letter = false;
		boolean digit = false;
		boolean special = false;
		for (int i = 0; i < password.length(); i++) {
			char c = password.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				letter = true;
			} else if (c >= '0' && c <= '9') {
				digit = true;
			} else if (!Character.isWhitespace(c)) {
				special = true;
			}
		}
		return letter && digit && special;
	}

	/**
	 * 3자 이상 연속된 문자(abc, cba, 123, 321)가 없는지 검사한다. 연속 여부는 영문자/숫자
	 * 사이에서 문자 코드가 1씩 같은 방향으로 변하는지로 판단하며 대소문자를 구분하지 않는다.
	 */
	public static boolean checkSeries(String password) {
		if (password == null) {
			return true;
		}
		String pw = password.toLowerCase();
		int up = 1;
		int down = 1;
		for (int i = 1; i < pw.length(); i++) {
			char prev = pw.charAt(i - 1);
			char cur = pw.charAt(i);
			int diff = cur - prev;
			// Runs are counted only between letters or digits, so "/01" or "89:" are not series.
			boolean alnum = Character.isLetterOrDigit(prev) && Character.isLetterOrDigit(cur);
			up = (alnum && diff == 1) ? up + 1 : 1;
			down = (alnum && diff == -1) ? down + 1 : 1;
			if (up >= SERIES_LENGTH || down >= SERIES_LENGTH) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 같은 문자가 3회 이상 반복(aaa, 111)되지 않는지 검사한다. 대소문자를 구분하지 않는다.
	 */
	public static boolean checkRepeat(String password) {
		if (password == null) {
			return true;
		}
		String pw = password.toLowerCase();
		int same = 1;
		for (int i = 1; i < pw.length(); i++) {
			same = (pw.charAt(i) == pw.charAt(i - 1)) ? same + 1 : 1;
			if (same >= SERIES_LENGTH) {
				return false;
			}
		}
		return true;
	}

}
