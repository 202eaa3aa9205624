/*
 * A mutable data holder with getter and setter pairs for ten fields. It repeats appId, ctcId,
 * prcDt, excNo and excStatus from ElCtcExcInfo, and adds a long excSeq, a String inputData, long
 * startTime and endTime, and a String nodeId. No setter checks its argument.
 */
package com.syvitec.elfw.ctc.vo;

public class ElCtcRsltInfo {

    private String appId;

    private String ctcId;

    private String prcDt;

    private int excNo;

    /**
     * Declared long, unlike the int excNo, so its range goes past Integer.MAX_VALUE.
     */
    private long excSeq;

    private String inputData;

    private String excStatus;

    /**
     * startTime and endTime are raw longs with no unit or ordering enforced here. Both read 0
     * until set, so endTime minus startTime is 0 for a pair that was never set.
     */
    private long startTime;

    private long endTime;

    private String nodeId;

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCtcId() {
        return this.ctcId;
    }

    public void setCtcId(String ctcId) {
        this.ctcId = ctcId;
    }

    public String getPrcDt() {
        return this.prcDt;
    }

    public void setPrcDt(String prcDt) {
        this.prcDt = prcDt;
    }

    public int getExcNo() {
        return this.excNo;
    }

    public void setExcNo(int excNo) {
        this.excNo = excNo;
    }

    public long getExcSeq() {
        return this.excSeq;
    }

    public void setExcSeq(long excSeq) {
        this.excSeq = excSeq;
    }

    public String getInputData() {
        return this.inputData;
    }

    public void setInputData(String inputData) {
        this.inputData = inputData;
    }

    public String getExcStatus() {
        return this.excStatus;
    }

    public void setExcStatus(String excStatus) {
        this.excStatus = excStatus;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }
}
