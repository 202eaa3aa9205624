package com.syvitec.elfw.ctc;

import com.syvitec.elfw.ElConfig;

public class ElCtcConfig {

	/** 센터컷 전달받을 토큰 헤더 **/
	public static final String EL_CENTER_CUT_AUTH_KEY = "Proworks-CenterCut-Auth-Token";

	public static final String EL_CENTER_CUT_APP_ID = "Proworks-CenterCut-AppId";
	public static final String EL_CENTER_CUT_CTC_ID = "Proworks-CenterCut-CtcId";
	public static final String EL_CENTER_CUT_PRC_DT = "Proworks-CenterCut-PrcDt";
	public static final String EL_CENTER_CUT_EXC_NO = "Proworks-CenterCut-ExcNo";
	public static final String EL_CENTER_CUT_REQ_GBN = "Proworks-CenterCut-ReqGbn";
	public static final String EL_CENTER_CUT_EXC_SEQ = "Proworks-CenterCut-ExcSeq";
	public static final String EL_CENTER_CUT_NODE_ID = "Proworks-CenterCut-NodeId";

	public static final String EL_CENTER_CUT_ADD_EXC_CNT_YN = "Proworks-CenterCut-Add-Exc-Cnt-Yn";
	/**
	 * This header mixes hyphens and an underscore. Sender and receiver must use this exact string.
	 */
	public static final String EL_CENTER_CUT_INSERT_SUC_RSLT_YN = "Proworks-CenterCut-Insert-Sucess_Rslt-Yn";

	/**
	 * 센터컷 인증키를 가져올 메소드이며 기본값으로'_CENTER_CUT_AUTH_KEY_'을 반환한다.
	 * 
	 * @return String centerCutAuthKey
	 */
	public static String getCenterCutAuthKey() {
		// Falls back to the built-in key when no key is configured.
		return ElConfig.getValue("EL_CENTER_CUT_AUTH_KEY", "_CENTER_CUT_AUTH_KEY_");
	}

	/**
	 * <p>
	 * 센터컷 토큰의 만료기한을 지정한다.
	 * </p>
	 * 
	 * @return long Token 만료기한
	 */
	public static long getCenterCutAuthTokenExpiredSecond() {
		// 2592000 = 30 × 86400 seconds. A missing or non-numeric setting keeps this default.
		long iNum = 2592000; // default 30일
		String num = ElConfig.getValue("EL_CENTER_CUT_AUTH_TOKEN_EXPIRED_SECOND", null);

		try {
			iNum = Long.parseLong(num);
		} catch (Exception e) {
		}

		return iNum;
	}

	/**
	 * <p>
	 * 센터컷 사용 여부를 지정한다.
	 * </p>
	 * 
	 * @return boolean 센터컷 사용여부
	 */
	public static boolean isCenterCutUsed() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_CENTER_CUT_USE_YN", "N");
		// Only the exact string "Y" enables center cut. When unset, the default is "N".
		if (value != null && "Y".equals(value)) {
			bre = true;
		}

		return bre;
	}
}
