/*
 * Carries one record keyed by an application id and a sequence value. It holds a status, trace,
 * service and server ids, a string payload, a retry count, an error message and timing values. It
 * extends CommVO with plain getters and setters and no checks, so any field can be null, false or
 * zero, and nothing keeps the fields consistent with one another.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElDefVo extends CommVO{
    private String appId;
    private String defSeq;
    private String defStatus;
    private String traceId;
    private String svcId;
    private String serverId;
    private String defData;
    /**
     * Starts at 0 and nothing here increments it; a caller that retries must set the new count
     * itself.
     */
    private int retryCount;
    private String errorMsg;
    /**
     * The insertion moment held as text next to the numeric insertTime; the two are set separately
     * and nothing keeps them in step.
     */
    private String insertDt;
    /**
     * The three numeric time values have no unit fixed by this class and default to 0, which
     * cannot be told apart from a time that was never set.
     */
    private long insertTime;
    private long executeTime;
    private long completeTime;
    /**
     * Defaults to false when never set.
     */
    private boolean execDirect;
    
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getDefSeq() {
        return defSeq;
    }
    public void setDefSeq(String defSeq) {
        this.defSeq = defSeq;
    }
    public String getDefStatus() {
        return defStatus;
    }
    public void setDefStatus(String defStatus) {
        this.defStatus = defStatus;
    }
    public String getTraceId() {
        return traceId;
    }
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    public String getSvcId() {
        return svcId;
    }
    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
    public String getServerId() {
        return serverId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public String getDefData() {
        return defData;
    }
    public void setDefData(String defData) {
        this.defData = defData;
    }
    public int getRetryCount() {
        return retryCount;
    }
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
    public String getErrorMsg() {
        return errorMsg;
    }
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
    public long getInsertTime() {
        return insertTime;
    }
    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }
    public long getExecuteTime() {
        return executeTime;
    }
    public void setExecuteTime(long executeTime) {
        this.executeTime = executeTime;
    }
    public long getCompleteTime() {
        return completeTime;
    }
    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }
    public String getInsertDt() {
        return insertDt;
    }
    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }
    public boolean isExecDirect() {
        return execDirect;
    }
    public void setExecDirect(boolean execDirect) {
        this.execDirect = execDirect;
    }
    /**
     * Prints every field, including the full defData payload and errorMsg, so the output grows
     * with the payload.
     */
    @Override
    public String toString() {
        return "ElDefVo ["
                + "appId=" + appId 
                + ", defSeq=" + defSeq 
                + ", defStatus=" + defStatus 
                + ", traceId=" + traceId 
                + ", svcId=" + svcId
                + ", serverId=" + serverId 
                + ", defData=" + defData 
                + ", retryCount=" + retryCount 
                + ", errorMsg=" + errorMsg 
                + ", insertDt=" + insertDt
                + ", insertTime=" + insertTime
                + ", executeTime=" + executeTime
                + ", completeTime=" + completeTime
                + ", execDirect=" + execDirect
                + "]";
    }
    
    
}
