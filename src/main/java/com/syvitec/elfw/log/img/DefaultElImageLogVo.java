package com.syvitec.elfw.log.img;

import com.syvitec.elfw.core.CommVO;

/**
 * One request ("I") or response ("O") entry of the service image log, queued on
 * DefaultDBImageLogger or DefaultDBImageGtLogger and written to EL_IMG_LOG.
 * <p>
 * The accessor names getMsgTye/setMsgTye and getCTraceId/setCTraceId are spelled as the loggers
 * call them.
 */
public class DefaultElImageLogVo extends CommVO {
	/**
	 * Every field is text; traceDate follows the yyyyMMddHHmmssSSS format.
	 */
	private String appId;
	private String appDeplId;
	private String traceId;
	/**
	 * The header trace id; set only by the global-trace process, which puts the global trace id
	 * in traceId.
	 */
	private String cTraceId;
	/**
	 * yyyyMMddHHmmssSSS
	 */
	private String traceDate;
	private String svcId;
	/**
	 * The accessors are spelled getMsgTye/setMsgTye, so a mapping by bean property sees msgTye,
	 * not msgType.
	 */
	private String msgType;
	private String inputGbn;
	/**
	 * "S" or "E" on response entries; unset on request entries, as are errCode and errMsg.
	 */
	private String resSuc;
	private String errCode;
	private String errMsg;
	private String traceData;

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public String getAppDeplId() {
		return appDeplId;
	}
	public void setAppDeplId(String appDeplId) {
		this.appDeplId = appDeplId;
	}
	public String getTraceId() {
		return traceId;
	}
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}
	/**
	 * Under JavaBeans naming, getCTraceId names the property CTraceId, because the second letter
	 * is upper case.
	 */
	public String getCTraceId() {
		return cTraceId;
	}
	public void setCTraceId(String cTraceId) {
		this.cTraceId = cTraceId;
	}
	public String getTraceDate() {
		return traceDate;
	}
	public void setTraceDate(String traceDate) {
		this.traceDate = traceDate;
	}
	public String getSvcId() {
		return svcId;
	}
	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}
	public String getMsgTye() {
		return msgType;
	}
	public void setMsgTye(String msgType) {
		this.msgType = msgType;
	}
	public String getInputGbn() {
		return inputGbn;
	}
	public void setInputGbn(String inputGbn) {
		this.inputGbn = inputGbn;
	}
	/**
	 * Only response entries set this; request entries leave it, errCode and errMsg null.
	 */
	public String getResSuc() {
		return resSuc;
	}
	public void setResSuc(String resSuc) {
		this.resSuc = resSuc;
	}
	public String getErrCode() {
		return errCode;
	}
	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getTraceData() {
		return traceData;
	}
	public void setTraceData(String traceData) {
		this.traceData = traceData;
	}

	/**
	 * traceData is printed in full, so the logged message body appears in any log of this VO.
	 */
	@Override
	public String toString() {
		return "DefaultElImageLogVo [appId=" + appId + ", appDeplId=" + appDeplId + ", traceId=" + traceId
				+ ", cTraceId=" + cTraceId + ", traceDate=" + traceDate + ", svcId=" + svcId + ", msgType=" + msgType
				+ ", inputGbn=" + inputGbn + ", resSuc=" + resSuc + ", errCode=" + errCode + ", errMsg=" + errMsg
				+ ", traceData=" + traceData + "]";
	}
}
