package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

/**
 * One row of EL_SYS_PROP: a system property value identified by application, property group and
 * key.
 */
public class ElSysPropVo extends CommVO {
    /**
     * appId, sysGroupId and sysKey together name one property; all three are needed to pick a
     * single value.
     */
    private String appId;
    private String sysGroupId;
    private String sysKey;
    /**
     * Kept as text; callers convert it when they need another type.
     */
    private String sysVal;

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getSysGroupId() {
        return sysGroupId;
    }
    public void setSysGroupId(String sysGroupId) {
        this.sysGroupId = sysGroupId;
    }
    public String getSysKey() {
        return sysKey;
    }
    public void setSysKey(String sysKey) {
        this.sysKey = sysKey;
    }
    public String getSysVal() {
        return sysVal;
    }
    public void setSysVal(String sysVal) {
        this.sysVal = sysVal;
    }

    /**
     * sysVal is printed as stored, whatever type callers later convert it to.
     */
    @Override
    public String toString() {
        return "ElSysPropVo [appId=" + appId + ", sysGroupId=" + sysGroupId + ", sysKey=" + sysKey
                + ", sysVal=" + sysVal + "]";
    }
}
