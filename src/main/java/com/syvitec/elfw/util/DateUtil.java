package com.syvitec.elfw.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 날짜 처리 유틸
 */
public class DateUtil {

	/**
	 * 현재 시각을 pattern (SimpleDateFormat, e.g. "yyyyMMddHHmmssSSS") 으로 리턴한다.
	 */
	public static String getNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * epoch 밀리초 time 을 pattern 으로 리턴한다.
	 */
	public static String getPutDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

	/**
	 * 오늘부터 day 일 전의 날짜 (yyyyMMdd).
	 */
	public static String getBeforeDay(int day) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -day);
		return new SimpleDateFormat("yyyyMMdd").format(cal.getTime());
	}
}
