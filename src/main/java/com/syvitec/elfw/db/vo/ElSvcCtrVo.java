/*
 * Holds the control settings of one service, keyed by svcId. These are several flags held as
 * strings, an enable start and end time, a class name, a log level, a timeout and two thread
 * counts. It adds only accessors and a toString. Nothing here ties the fields together or parses
 * any of the strings, so every rule about them lives in the code that reads them.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcCtrVo extends CommVO{
    private String svcId;
    private String authCheckYn;
    private String sessionCheckYn;
    private String xmlSvcYn;
    private String jsonSvcYn;
    private String lockYn;
    /**
     * The start and end times are kept as strings; any format, parsing or comparison is up to the
     * reader.
     */
    private String enableStartTime;
    private String enableEndTime;
    private String svcPreClass;
    private String svcLogLevel;
    private String fldSvcYn;
    /**
     * Held as a String, so it must be parsed before it can be used as a number, and nothing here
     * checks that it is numeric.
     */
    private String svcTimeOut;
    /**
     * A primitive int, so a maximum that was never set reads as 0.
     */
    private int svcThreadMax;
    /**
     * Starts at 0. The setter replaces it outright, and there is no increment method or
     * synchronization, so callers that count threads must read, change and write it themselves.
     */
    private int currentSvcThreadNum = 0;
    private String openApiUseYn;
    
    public String getSvcId() {
        return svcId;
    }
    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
    public String getAuthCheckYn() {
        return authCheckYn;
    }
    public void setAuthCheckYn(String authCheckYn) {
        this.authCheckYn = authCheckYn;
    }
    public String getSessionCheckYn() {
        return sessionCheckYn;
    }
    public void setSessionCheckYn(String sessionCheckYn) {
        this.sessionCheckYn = sessionCheckYn;
    }
    public String getXmlSvcYn() {
        return xmlSvcYn;
    }
    public void setXmlSvcYn(String xmlSvcYn) {
        this.xmlSvcYn = xmlSvcYn;
    }
    public String getJsonSvcYn() {
        return jsonSvcYn;
    }
    public void setJsonSvcYn(String jsonSvcYn) {
        this.jsonSvcYn = jsonSvcYn;
    }
    public String getLockYn() {
        return lockYn;
    }
    public void setLockYn(String lockYn) {
        this.lockYn = lockYn;
    }
    public String getEnableStartTime() {
        return enableStartTime;
    }
    public void setEnableStartTime(String enableStartTime) {
        this.enableStartTime = enableStartTime;
    }
    public String getEnableEndTime() {
        return enableEndTime;
    }
    public void setEnableEndTime(String enableEndTime) {
        this.enableEndTime = enableEndTime;
    }
    public String getSvcPreClass() {
        return svcPreClass;
    }
    public void setSvcPreClass(String svcPreClass) {
        this.svcPreClass = svcPreClass;
    }
    public String getSvcLogLevel() {
        return svcLogLevel;
    }
    public void setSvcLogLevel(String svcLogLevel) {
        this.svcLogLevel = svcLogLevel;
    }
    public String getFldSvcYn() {
        return fldSvcYn;
    }
    public void setFldSvcYn(String fldSvcYn) {
        this.fldSvcYn = fldSvcYn;
    }
    public String getSvcTimeOut() {
        return svcTimeOut;
    }
    public void setSvcTimeOut(String svcTimeOut) {
        this.svcTimeOut = svcTimeOut;
    }
    public int getSvcThreadMax() {
        return svcThreadMax;
    }
    public void setSvcThreadMax(int svcThreadMax) {
        this.svcThreadMax = svcThreadMax;
    }
    public int getCurrentSvcThreadNum() {
        return currentSvcThreadNum;
    }
    public void setCurrentSvcThreadNum(int currentSvcThreadNum) {
        this.currentSvcThreadNum = currentSvcThreadNum;
    }
    
    public String getOpenApiUseYn() {
        return openApiUseYn;
    }
    public void setOpenApiUseYn(String openApiUseYn) {
        this.openApiUseYn = openApiUseYn;
    }
    @Override
    public String toString() {
        // Lists every field, including the current thread count as it stands at the moment of the
        // call.
        return "ElSvcCtrVo [svcId=" + svcId + ", authCheckYn=" + authCheckYn
                + ", sessionCheckYn=" + sessionCheckYn + ", xmlSvcYn="
                + xmlSvcYn + ", jsonSvcYn=" + jsonSvcYn + ", lockYn=" + lockYn
                + ", enableStartTime=" + enableStartTime + ", enableEndTime="
                + enableEndTime + ", svcPreClass=" + svcPreClass
                + ", svcLogLevel=" + svcLogLevel + ", fldSvcYn=" + fldSvcYn
                + ", svcTimeOut=" + svcTimeOut + ", svcThreadMax="
                + svcThreadMax + ", currentSvcThreadNum="
                + currentSvcThreadNum +", openApiUseYn=" + openApiUseYn + "]";
    }
}
