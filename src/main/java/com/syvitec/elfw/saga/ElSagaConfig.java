/*
 * Defines the saga header names and static readers that turn ElConfig settings into flags, counts
 * and times. Yes/no readers return true only for "Y" in any case. Numeric readers keep a built-in
 * default when parsing fails, so a malformed number falls back instead of propagating an
 * exception.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.ElConfig;

public class ElSagaConfig {
	
	/** Header Name List */
	public static final String PROWORKS_SAGA_CALL_GBN = "Proworks-Saga-Call-Gbn";
	public static final String PROWORKS_SAGA_SVC_GBN = "Proworks-Saga-Svc-Gbn";
	public static final String PROWORKS_SAGA_CALLER_TRACE_ID = "Proworks-Saga-Caller-Trace-Id";
	public static final String PROWORKS_SAGA_CALL_DEPTH = "Proworks-Saga-Call-Depth";
	public static final String PROWORKS_SAGA_AUTH_TOKEN = "Proworks-Saga-Auh-Token";
	
	public static final String PROWORKS_SAGA_SERVICE = "PROWORKS_SAGA_SERVICE";
	public static final String PROWORKS_SAGA_RESTORE_SERVICE = "PROWORKS_SAGA_RESTORE_SERVICE";

	/**
	 * Falls back to "N". "y" gives true, while "yes", an empty value or null give false.
	 */
	public static boolean isSagaTranUsed() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_SAGA_TRAN_USED_YN", "N");
		if (value == null || "".equals(value)) {
			return bre;
		}
		if (value.equalsIgnoreCase("Y")) {
			bre = true;
		}

		return bre;
	}
	
	/**
	 * Unlike isSagaTranUsed, the fallback is "Y", yet an explicitly empty value still yields
	 * false.
	 */
	public static boolean isSagaDaemonUsed() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_SAGA_DAEMON_USED_YN", "Y");
		if (value == null || "".equals(value)) {
			return bre;
		}
		if (value.equalsIgnoreCase("Y")) {
			bre = true;
		}

		return bre;
	}

	/**
	 * "abc" or an empty value leaves 60. There is no range check, so "-5" is returned as -5.
	 */
	public static int getSagaDaemonStartDelaySecond() {
		int retSize = 60;
		String size = ElConfig.getValue("EL_SAGA_DAEMON_START_DELAY_SECOND", "60");
		try {
			retSize = Integer.parseInt(size);
		}catch(Exception e) {}
		return retSize;
	}
	
	public static boolean isSagaAsyncThreadPoolUsed() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_SAGA_ASYNC_THREAD_POOL_YN", "N");
		if (value == null || "".equals(value)) {
			return bre;
		}
		if (value.equalsIgnoreCase("Y")) {
			bre = true;
		}

		return bre;

	}
	
	
	/**
	 * Splits on commas without trimming, so "A, B" gives "A" and " B". An unset or empty value
	 * yields null rather than an empty array.
	 */
	public static String[] getSagaRestoreSucessDeleteStatusList() {
		String value = ElConfig.getValue("EL_SAGA_RESTORE_SUCESS_DELETE_STATUS_LIST", null);
		if (value == null || "".equals(value)) {
			return null;
		}
		return value.split(",");
	}
	
	
	public static boolean isSagaRestoreServiceDirectly() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_SAGA_RESTORE_SVC_DIRECTLY_YN", "Y");
		if (value == null || "".equals(value)) {
			return bre;
		}
		if (value.equalsIgnoreCase("Y")) {
			bre = true;
		}

		return bre;

	}
	
	/**
	 * A non-numeric value keeps 30 seconds.
	 */
	public static int getSagaToeknExpiredSecond() {
		int retSize = 30;
		String size = ElConfig.getValue("EL_SAGA_TOKEN_EXPIRED_SECOND", "30");
		try {
			retSize = Integer.parseInt(size);
		}catch(Exception e) {}
		return retSize;
	}
	
	/**
	 * Saga 호출 인증키를 가져올 메소드이며 기본값으로'_SAGA_AUTH_KEY_'을 반환한다.
	 * The calling service signs the saga token with it and the called service checks it.
	 */
	public static String getSagaAuthKey() {
		return ElConfig.getValue("EL_SAGA_AUTH_KEY", "_SAGA_AUTH_KEY_");
	}

	/**
	 * If getValue yields null, Long.parseLong throws NumberFormatException, which is caught, so
	 * 60000 is returned.
	 */
	public static long getSagaTimeoutEndTimePlusMS() {
		long iNum = 60000L;
		String num = ElConfig.getValue("EL_SAGA_TIMEOUT_ENDTIME_PLUS_MS", null);
		try {
			iNum = Long.parseLong(num);
		}catch(Exception e) {}
		return iNum;
		
	}
	
	/**
	 * A non-numeric value keeps 10 seconds.
	 */
	public static int getSagaNotFoundSleepSecond() {
		int iNum = 10;
		String num = ElConfig.getValue("EL_SAGA_NOT_FOUND_SLEEP_SECOND", "10");
		try {
			iNum = Integer.parseInt(num);
		}catch(Exception e) {}
		return iNum;
	}
	
	/**
	 * A non-numeric value keeps 10. Zero or negative numbers pass through unchanged.
	 */
	public static int getSagaRestoreReadCount() {
		int iNum = 10;
		String num = ElConfig.getValue("EL_SAGA_RESTORE_READ_COUNT", "10");
		try {
			iNum = Integer.parseInt(num);
		}catch(Exception e) {}
		return iNum;
	}
	
	

}
