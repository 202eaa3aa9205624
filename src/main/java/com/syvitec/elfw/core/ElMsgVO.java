package com.syvitec.elfw.core;

import com.syvitec.elfw.log.AppLog;

import java.io.Serializable;

/**
 * 메시지 VO : 메시지아이디와 메시지 내용 (ElHeader 의 응답 메시지)
 */
public class ElMsgVO implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * 메시지아이디
	 */
	private String msgId;
	/**
	 * 메시지 내용
	 */
	private String msgText;

	public ElMsgVO() {
		super();
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}

	@Override
	public String toString() {
		return "ElMsgVO [msgId=" + msgId + ", msgText=" + msgText + "]";
	}

	/**
	 * 캐시된 메시지를 바꾸지 않고 파라미터를 치환할 수 있도록 복제본을 만든다.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Shallow copy; the copy can take new strings without touching the cached original.
			o = super.clone();
		} catch (Exception e) {
			// A failure returns null and is logged only at debug level.
			AppLog.debug("can't clone object", e);
		}
		return o;
	}
}
