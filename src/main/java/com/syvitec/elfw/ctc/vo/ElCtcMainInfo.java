/*
 * A mutable data holder with getter and setter pairs for seven String properties. Nothing is
 * validated or defaulted, so every property reads null until its setter runs. The appId and ctcId
 * pair also appears on ElCtcExcInfo and ElCtcRsltInfo.
 */
package com.syvitec.elfw.ctc.vo;

public class ElCtcMainInfo {

    private String appId;

    private String ctcId;

    private String ctcTitle;

    private String svcId;

    /**
     * This field and the next two are plain Strings, and their setters accept any value, null
     * included, with no format check.
     */
    private String fetchClsNm;

    private String excUpdClsNm;

    private String excPrcHandleClsNm;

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

    public String getCtcTitle() {
        return this.ctcTitle;
    }

    public void setCtcTitle(String ctcTitle) {
        this.ctcTitle = ctcTitle;
    }

    public String getSvcId() {
        return this.svcId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public String getFetchClsNm() {
        return this.fetchClsNm;
    }

    public void setFetchClsNm(String fetchClsNm) {
        this.fetchClsNm = fetchClsNm;
    }

    public String getExcUpdClsNm() {
        return this.excUpdClsNm;
    }

    public void setExcUpdClsNm(String excUpdClsNm) {
        this.excUpdClsNm = excUpdClsNm;
    }

    public String getExcPrcHandleClsNm() {
        return this.excPrcHandleClsNm;
    }

    public void setExcPrcHandleClsNm(String excPrcHandleClsNm) {
        this.excPrcHandleClsNm = excPrcHandleClsNm;
    }
}
