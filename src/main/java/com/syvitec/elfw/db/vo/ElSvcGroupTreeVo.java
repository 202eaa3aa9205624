/*
 * Maps one service id to the service group number it belongs to, with plain accessors and a
 * toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcGroupTreeVo extends CommVO {
    
    private String svcId;
    /**
     * An int, so a group number that was never set reads as 0.
     */
    private int svcGroupNo;
    
    public String getSvcId() {
        return svcId;
    }
    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
    public int getSvcGroupNo() {
        return svcGroupNo;
    }
    public void setSvcGroupNo(int svcGroupNo) {
        this.svcGroupNo = svcGroupNo;
    }
    
    
    @Override
    public String toString() {
        return "ElSvcGroupTreeVo [svcId=" + svcId + ", svcGroupNo=" + svcGroupNo
                + "]";
    }

}
