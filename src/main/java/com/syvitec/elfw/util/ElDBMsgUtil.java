/*
 * Looks up messages by id through a message manager whose class name comes from ElConfig, using
 * the locale taken from the current ElHeader. Each lookup works on vo.clone() of the manager's
 * result rather than the result itself. The parameter variants fill the text with StringUtil.get
 * and then pass it through an optional ElMsgConvert. Failures, including a manager that cannot be
 * obtained, are logged and turned into a null result.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElAbstractMsgManager;
import com.syvitec.elfw.meta.ElMsgConvert;

import java.lang.reflect.Method;

public class ElDBMsgUtil {
	/**
	 * 메시지아이디 해당하는 메시지를 조회
	 * 
	 * @param msgId
	 *            메시지아이디
	 * @return ElMsgVO 메시지VO
	 */
	public static ElMsgVO getDbMsg(String msgId) {
		try {
			ElAbstractMsgManager manager = ElDBMsgUtil.getMsgManager();
			ElMsgVO vo = manager.getMsg(
					CommUtil.getLocaleString(ControllerContextUtil.getElHeader()), msgId);
			// An unknown id gives null, not an empty message.
			if (vo == null) {
				return null;
			} else {
				return (ElMsgVO) vo.clone();
			}
		} catch (Exception e) {
			AppLog.error("getDbMsg Error", e);
			return null;
		}
	}

	/**
	 * 메시지아이디 해당하는 메시지를 조회
	 * 
	 * @param msgId
	 *            메시지아이디
	 * @param param
	 *            파라미터
	 * @return 메시지VO
	 */
	public static ElMsgVO getDbMsg(String msgId, String param) {
		try {
			ElAbstractMsgManager manager = ElDBMsgUtil.getMsgManager();
			ElMsgVO cacheMsgVo = manager.getMsg(
					CommUtil.getLocaleString(ControllerContextUtil.getElHeader()), msgId);
			if (cacheMsgVo == null) {
				return null;
			}
			ElMsgVO msgVo = (ElMsgVO) cacheMsgVo.clone();
			// Substitution is skipped for null or empty text, but the converter below still runs.
			if (msgVo.getMsgText() != null && !"".equals(msgVo.getMsgText())) {
				String msgText = StringUtil.get(msgVo.getMsgText(), param);
				msgVo.setMsgText(msgText);
			}

			ElMsgConvert msgConvert = ElDBMsgUtil.getMsgConvert();
			if (msgConvert != null) {
				msgVo = msgConvert.convert(msgVo, param);
			}
			return msgVo;
		} catch (Exception e) {
			AppLog.error("getDbMsg Error", e);
			return null;
		}
	}

	/**
	 * 메시지아이디 해당하는 메시지를 조회
	 * 
	 * @param msgId
	 *            메시지아이디
	 * @param params
	 *            파라미터
	 * @return ElMsgVO 메시지VO
	 */
	public static ElMsgVO getDbMsg(String msgId, String[] params) {
		try {
			ElAbstractMsgManager manager = ElDBMsgUtil.getMsgManager();
			ElMsgVO cacheMsgVo = manager.getMsg(
					CommUtil.getLocaleString(ControllerContextUtil.getElHeader()), msgId);
			if (cacheMsgVo == null) {
				return null;
			}

			ElMsgVO msgVo = (ElMsgVO) cacheMsgVo.clone();
			if (msgVo.getMsgText() != null && !"".equals(msgVo.getMsgText())) {
				String msgText = StringUtil.get(msgVo.getMsgText(), params);
				msgVo.setMsgText(msgText);
			}

			ElMsgConvert msgConvert = ElDBMsgUtil.getMsgConvert();
			if (msgConvert != null) {
				msgVo = msgConvert.convert(msgVo, params);
			}
			return msgVo;
		} catch (Exception e) {
			AppLog.error("getDbMsg Error", e);
			return null;
		}
	}

	/**
	 * 메시지변환 객체를 리턴한다.
	 * 
	 * @return 메시지변환 객체
	 */
	private static ElMsgConvert getMsgConvert() {
		try {
			Class<?> cls = ElBeanUtils.getClass(ElConfig
					.getMsgVoConvertClassName());
			// A new converter is created on each call, so the class needs an accessible no-arg
			// constructor; on failure this returns null and the message goes back unconverted.
			Object obj = cls.newInstance();
			return (ElMsgConvert) obj;
		} catch (Exception e) {
			AppLog.error("getMsgConvert Error", e);
			return null;
		}
	}

	/**
	 * 메시지 Manager 객체를 리턴한다.
	 * 
	 * @return 메시지 Manager 객체
	 */
	private static ElAbstractMsgManager getMsgManager() {
		try {
			Class<?> cls = ElBeanUtils.getClass(ElConfig.getMsgManagerClassName());
			// getInstance is invoked with a null receiver, so the configured class must expose a
			// public static getInstance().
			Method method = cls.getMethod("getInstance");
			ElAbstractMsgManager manager = (ElAbstractMsgManager) method
					.invoke(null);
			return manager;
		} catch (Exception e) {
			AppLog.error("getMsgManager Error", e);
			return null;
		}
	}
}
