/*
 * Holds the state of one service call within a saga transaction: trace ids that link it to its
 * global transaction and caller, the target service and its input, the service to run to undo it,
 * a status, a call marker and timing values. ElSagaTrStatusDataAdapter stores and returns records
 * of this type, and ElSagaTrStatusProcess reads their status and trace ids to decide when a whole
 * transaction can be deleted. Each field is a plain getter/setter pair with no checks, so null or
 * zero is accepted anywhere. toString prints all eighteen fields, and clone gives a field-by-field
 * copy.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.log.AppLog;

import java.io.Serializable;

public class ElSagaServiceInfo implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	/**
	 * Shared by every record of one transaction; the record whose globalTraceId equals its own
	 * appTraceId is the one ElSagaTrStatusProcess treats as the master entry.
	 */
	private String globalTraceId;
	private String appTraceId;
	private String callerTraceId;
	private String appId;
	private String svcId;
	private String inData;
	private String gatewayUrl;
	/**
	 * Stored alongside status and timeout values through the adapter's updateMsaSaga.
	 */
	private String restoreSvcId;
	/**
	 * Selected on and replaced through selectTimeoutOverListMsaSaga and updateMsaSagaCallGbn.
	 */
	private String callGbn;
	/**
	 * ElSagaTrStatusProcess compares this string with the configured restore-success list, so a
	 * null status never counts as restored.
	 */
	private String status;
	private String traceDt;
	/**
	 * Written together with timeOutMs by updateMsaSaga; selectTimeoutOverListMsaSaga takes a bound
	 * on this value.
	 */
	private long timeoutEndTm;
	private long timeOutMs;
	private int callDepth;
	/**
	 * Changed only by the adapter's increase and decrease calls keyed on globalTraceId, not
	 * through this object.
	 */
	private int runSvcCnt;
	
	private long svcEndTm;
	private String serviceGbn;
	private String authToken;
	
	public String getGlobalTraceId() {
		return globalTraceId;
	}
	public void setGlobalTraceId(String globalTraceId) {
		this.globalTraceId = globalTraceId;
	}
	
	public String getAppTraceId() {
		return appTraceId;
	}
	public void setAppTraceId(String appTraceId) {
		this.appTraceId = appTraceId;
	}
	
	public String getCallerTraceId() {
		return callerTraceId;
	}
	public void setCallerTraceId(String callerTraceId) {
		this.callerTraceId = callerTraceId;
	}
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getSvcId() {
		return svcId;
	}
	public void setSvcId(String svcId) {
		this.svcId = svcId;
	}
	
	public String getInData() {
		return inData;
	}
	public void setInData(String inData) {
		this.inData = inData;
	}
	
	public String getRestoreSvcId() {
		return restoreSvcId;
	}
	public void setRestoreSvcId(String restoreSvcId) {
		this.restoreSvcId = restoreSvcId;
	}
	
	public String getCallGbn() {
		return callGbn;
	}
	public void setCallGbn(String callGbn) {
		this.callGbn = callGbn;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getTraceDt() {
		return traceDt;
	}
	public void setTraceDt(String traceDt) {
		this.traceDt = traceDt;
	}
	
	public long getTimeoutEndTm() {
		return timeoutEndTm;
	}
	public void setTimeoutEndTm(long timeoutEndTm) {
		this.timeoutEndTm = timeoutEndTm;
	}
	public long getTimeOutMs() {
		return timeOutMs;
	}
	public void setTimeOutMs(long timeOutMs) {
		this.timeOutMs = timeOutMs;
	}
	
	public int getCallDepth() {
		return callDepth;
	}
	public void setCallDepth(int callDepth) {
		this.callDepth = callDepth;
	}
	
	public int getRunSvcCnt() {
		return runSvcCnt;
	}
	public void setRunSvcCnt(int runSvcCnt) {
		this.runSvcCnt = runSvcCnt;
	}
	
	public String getServiceGbn() {
		return serviceGbn;
	}
	public void setServiceGbn(String serviceGbn) {
		this.serviceGbn = serviceGbn;
	}
	
	public String getAuthToken() {
		return authToken;
	}
	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}
	
	public long getSvcEndTm() {
		return svcEndTm;
	}
	public void setSvcEndTm(long svcEndTm) {
		this.svcEndTm = svcEndTm;
	}
	
	public String getGatewayUrl() {
		return gatewayUrl;
	}
	public void setGatewayUrl(String gatewayUrl) {
		this.gatewayUrl = gatewayUrl;
	}
	@Override
	public String toString() {
		return "ElSagaServiceInfo [globalTraceId=" + globalTraceId + ", appTraceId=" + appTraceId + ", callerTraceId="
				+ callerTraceId + ", appId=" + appId + ", svcId=" + svcId + ", inData=" + inData + ", gatewayUrl=" + gatewayUrl + ", restoreSvcId=" + restoreSvcId
				+ ", callGbn=" + callGbn + ", status=" + status + ", traceDt=" + traceDt
				+ ", timeoutEndTm=" + timeoutEndTm + ", timeOutMs=" + timeOutMs + ", callDepth=" + callDepth
				+ ", runSvcCnt=" + runSvcCnt + ", svcEndTm=" + svcEndTm + ", serviceGbn=" + serviceGbn
				+ ", authToken=" + authToken + "]";
	}
	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (Exception e) {
			AppLog.debug("can't clone object", e);
		}
		return o;
	}
	
	
	
}
