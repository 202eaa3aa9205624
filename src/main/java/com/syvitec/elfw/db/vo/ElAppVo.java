/*
 * Holds one application row as a CommVO with setters only, so in this class the four fields are
 * read back only through toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

/**
 * One registered application (EL_APP); appOrder is the display order and reads 0 when unset.
 */
public class ElAppVo extends CommVO {
    private String appId;
    private String appName;
    private String appDesc;
    private int appOrder;

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }
    public void setAppOrder(int appOrder) {
        this.appOrder = appOrder;
    }

    @Override
    public String toString() {
        // Replaces CommVO's reflection toString, so the page fields and session token key do not
        // appear; a null field prints as null.
        return "ElAppVo [appId=" + appId + ", appName=" + appName + ", appDesc=" + appDesc
                + ", appOrder=" + appOrder + "]";
    }
}
