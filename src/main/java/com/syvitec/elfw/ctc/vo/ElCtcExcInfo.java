/*
 * A mutable data holder with getter and setter pairs for three String identifiers, an int counter,
 * a String status and a long endFetchRow. The names appId, ctcId, prcDt, excNo and excStatus also
 * appear on ElCtcRsltInfo.
 */
package com.syvitec.elfw.ctc.vo;

public class ElCtcExcInfo {

    private String appId;

    private String ctcId;

    private String prcDt;

    private int excNo;

    private String excStatus;

    /**
     * Starts at 0L, the value a long field would get by default anyway, so a new instance reports
     * 0 until setEndFetchRow runs.
     */
    private long endFetchRow = 0L;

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

    public String getExcStatus() {
        return this.excStatus;
    }

    public void setExcStatus(String excStatus) {
        this.excStatus = excStatus;
    }

    public long getEndFetchRow() {
        return this.endFetchRow;
    }

    public void setEndFetchRow(long endFetchRow) {
        this.endFetchRow = endFetchRow;
    }
}
