/*
 * Links a user group number to a service group number with an authority string, with plain
 * accessors.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcAuthVo extends CommVO {
    
    /**
     * Both group numbers are primitive ints that default to 0 when unset, so 0 cannot be told
     * apart from a missing value.
     */
    private int userGroupNo;
    private int svcGroupNo;
    private String svcAuth;
    
    public int getUserGroupNo() {
        return userGroupNo;
    }
    public void setUserGroupNo(int userGroupNo) {
        this.userGroupNo = userGroupNo;
    }
    public int getSvcGroupNo() {
        return svcGroupNo;
    }
    public void setSvcGroupNo(int svcGroupNo) {
        this.svcGroupNo = svcGroupNo;
    }
    public String getSvcAuth() {
        return svcAuth;
    }
    public void setSvcAuth(String svcAuth) {
        this.svcAuth = svcAuth;
    }
    @Override
    public String toString() {
        return "ElSvcAuthVo [userGroupNo=" + userGroupNo + ", svcGroupNo="
                + svcGroupNo + ", svcAuth=" + svcAuth + "]";
    }

    
}
