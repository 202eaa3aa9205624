package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSysPropManager;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class PropUtil {

	/**
	 * Cache of loaded Properties keyed by classpath resource path. A file is read once and reused
	 * until clearHmProperties replaces the map.
	 */
	private static HashMap HM_PROP = new HashMap(); // 파일명별로 로드된 Properties 캐시

	/**
	 * [ getMessage ] - 프로퍼티 파일 가져오기 메소드 - elfw.properties를 사용할 경우 호출
	 *
	 * @param msgCode
	 * @return
	 */
	public static String getMessage(String msgCode) {
		return getPropValue("syvitec/properties/elfw.properties", msgCode);
	}

	public static String getMessage(String msgCode, String param) {
		return StringUtil.get(PropUtil.getMessage(msgCode), param);
	}

	/**
	 * [ getMessage ] - 프로퍼티 파일 가져오기 메소드 - elfw.properties를 사용할 경우 호출
	 *
	 * @param msgCode
	 * @param paramArr
	 * @return
	 */
	public static String getMessage(String msgCode, String paramArr[]) {
		return StringUtil.get(PropUtil.getMessage(msgCode), paramArr);
	}

	public static void clearHmProperties() {
		// A new empty map is swapped in rather than the old one cleared, so each file is read
		// again from the classpath on its next lookup.
		HM_PROP = new HashMap();
		AppLog.debug("\n\n\n\n\n");
		AppLog.debug("#######################################################");
		AppLog.debug("#######################################################");
		AppLog.debug("############### Properties Reload Sucess ##############");
		AppLog.debug("#######################################################");
		AppLog.debug("#######################################################");
		AppLog.debug("\n\n\n\n\n");
	}

	public static String getDBPropValue(String group_id, String sysKey) {
		// In local dev mode the DB-backed properties are reloaded on every call, so edits show up
		// without a restart.
		if(ElConfig.isLocalDevMode()) {
			ElSysPropManager.getInstance().load();
		}
		return ElSysPropManager.getInstance().getPropVoValue(group_id, sysKey);
	}

	/**
	 * [ getPropValue ] - 프로퍼티 값 가져오기 메소드
	 *
	 * @param fileName
	 * @param propName
	 * @return
	 */
	public static String getPropValue(String fileName, String propName) {
		String value = null;
		Properties prop = null;
		// 객체 조회
		try {
			prop = (Properties) HM_PROP.get(fileName);
		} catch (Exception e1) {
			AppLog.error("[PropUtil - getPropValues] - e1 :" + e1);
		}

		// 객체가 없으면 파일에서 읽어드림
		if (prop == null) {
			try {
				InputStream fis = Thread.currentThread().getContextClassLoader().getResourceAsStream(fileName);
				prop = new Properties();
				prop.load(fis);
				// The Properties is cached only after load succeeds. If the resource can't be
				// read, nothing is cached, the lookup returns null and the next call tries the
				// file again.
				HM_PROP.put(fileName, prop);
				fis.close();
			} catch (Exception e) {
				// 예외시 하위 로직 처리
			}
		}
		try {
			// A key absent from the file gives null.
			return prop.getProperty(propName, null);
		} catch (Exception e) {
			// 값 조회 오류시 하위 로직 처리
		}
		return value;
	}
}
