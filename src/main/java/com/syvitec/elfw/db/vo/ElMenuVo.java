/*
 * Describes one menu entry: its id, name, owning group number, a used flag held as a string, a
 * base URL and a sort order.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElMenuVo extends CommVO{
    /**
     * Package-access fields, as in ElMenuGroupVo, so code in the same package can bypass the
     * setters.
     */
    String menuId;
    String menuNm;
    int menuGroupNo;
    /**
     * Stored as a String, so the accepted flag values are whatever callers compare it against;
     * nothing here restricts them.
     */
    String usedYn;
    String baseUrl;
    int sortSeq;
    
    public String getMenuId() {
        return menuId;
    }
    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }
    public String getMenuNm() {
        return menuNm;
    }
    public void setMenuNm(String menuNm) {
        this.menuNm = menuNm;
    }
    public int getMenuGroupNo() {
        return menuGroupNo;
    }
    public void setMenuGroupNo(int menuGroupNo) {
        this.menuGroupNo = menuGroupNo;
    }
    public String getUsedYn() {
        return usedYn;
    }
    public void setUsedYn(String usedYn) {
        this.usedYn = usedYn;
    }
    public String getBaseUrl() {
        return baseUrl;
    }
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    public int getSortSeq() {
        return sortSeq;
    }
    public void setSortSeq(int sortSeq) {
        this.sortSeq = sortSeq;
    }
    
    @Override
    public String toString() {
        return "ElMenuVo [menuId=" + menuId + ", menuNm=" + menuNm
                + ", menuGroupNo=" + menuGroupNo + ", usedYn=" + usedYn
                + ", baseUrl=" + baseUrl + ", sortSeq=" + sortSeq + "]";
    }
}
