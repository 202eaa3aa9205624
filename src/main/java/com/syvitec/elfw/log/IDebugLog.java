package com.syvitec.elfw.log;

/**
 * Contract for the simple category/message debug log, plus the shared result markers and field
 * delimiter.
 */
public interface IDebugLog {
	// 성공
	String MESSAGE_SUCCESS = "SUC";
	// 실패
	String MESSAGE_FAIL = "ERR";
	// 시작
	String MESSAGE_BEFORE = "IN";
	// 종료
	String MESSAGE_AFTER = "OUT";
	// 구분자
	char MESSAGE_DELIM = '|';
	// 줄바꿈 문자
	String LINE_SEPERATOR = System.getProperty("line.separator");

	/**
	 * 로그 사용 여부를 반환한다.
	 */
	boolean isLogEnabled();

	/**
	 * info level log message 를 출력한다.
	 */
	void info(String category, String message);

	/**
	 * warn level log message 를 출력한다.
	 */
	void warn(String category, String message, Throwable t);

	/**
	 * error level log message 를 출력한다.
	 */
	void error(String category, String message);

	/**
	 * error level log message 를 출력한다.
	 */
	void error(String category, String message, Throwable t);
}
