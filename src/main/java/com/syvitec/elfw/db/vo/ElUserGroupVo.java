/*
 * Holds one user group row: the group number and name, plus the number of the menu group linked to
 * it, exposed through plain accessors and summarised by toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElUserGroupVo extends CommVO {
    /**
     * The int fields start at 0 until set, so a group number of 0 cannot be told apart from one
     * that was never assigned.
     */
    private int userGroupNo;
    private String userGroupNm;
    private int menuGroupNo;
    
    public ElUserGroupVo() {
        super();
    }
    
    public int getUserGroupNo() {
        return userGroupNo;
    }

    public void setUserGroupNo(int userGroupNo) {
        this.userGroupNo = userGroupNo;
    }

    public String getUserGroupNm() {
        return userGroupNm;
    }

    public void setUserGroupNm(String userGroupNm) {
        this.userGroupNm = userGroupNm;
    }

    public int getMenuGroupNo() {
        return menuGroupNo;
    }

    public void setMenuGroupNo(int menuGroupNo) {
        this.menuGroupNo = menuGroupNo;
    }

    @Override
    public String toString() {
        return "ElUserGroupVo [userGroupNo=" + userGroupNo + ", userGroupNm=" + userGroupNm + ", menuGroupNo=" + menuGroupNo + "]";
    }

}
