/*
 * Pairs a user group number with a menu id and an authority string, with plain accessors and a
 * toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElMenuAuthVo extends CommVO {
    /**
     * A primitive int, so a group number that was never set reads as 0 rather than null.
     */
    private int userGroupNo;
    private String menuId;
    private String menuAuth;
    
    public int getUserGroupNo() {
        return userGroupNo;
    }
    public void setUserGroupNo(int userGroupNo) {
        this.userGroupNo = userGroupNo;
    }
    public String getMenuId() {
        return menuId;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public String getMenuAuth() {
        return menuAuth;
    }
    public void setMenuAuth(String menuAuth) {
        this.menuAuth = menuAuth;
    }
    @Override
    public String toString() {
        return "ElMenuAuthVo [userGroupNo=" + userGroupNo + ", menuId="
                + menuId + ", menuAuth=" + menuAuth + "]";
    }
}
