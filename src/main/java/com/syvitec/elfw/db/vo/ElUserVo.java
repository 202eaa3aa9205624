package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

/**
 * A registered framework user. userId and appId are the lookup key passed to the elUserDAO
 * statements, and userGroupNo is read back from the result.
 */
public class ElUserVo extends CommVO {
    private String userId;
    private String appId;
    /**
     * An int, so a user without a group reads as 0.
     */
    private int userGroupNo;

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public int getUserGroupNo() {
        return userGroupNo;
    }
    /**
     * A primitive int, so 0 from an unset group cannot be told apart from a group numbered 0.
     */
    public void setUserGroupNo(int userGroupNo) {
        this.userGroupNo = userGroupNo;
    }

    /**
     * userGroupNo always prints as a number, never null.
     */
    @Override
    public String toString() {
        return "ElUserVo [userId=" + userId + ", appId=" + appId + ", userGroupNo=" + userGroupNo + "]";
    }
}
