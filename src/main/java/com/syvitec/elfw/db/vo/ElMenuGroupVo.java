/*
 * Models one node of a menu group tree: a group number, name, parent group number, sort order and
 * icon. Its child group list and child menu list let nodes nest to any depth. Nothing here builds,
 * sorts or checks the tree; callers fill the lists and keep parent numbers consistent.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

import java.util.ArrayList;

public class ElMenuGroupVo extends CommVO {
    /**
     * Fields have package access rather than private, so classes in this package can read and
     * write them without the accessors.
     */
    int menuGroupNo;
    String menuGroupNm;
    /**
     * An int, so a group whose parent was never set reads as 0.
     */
    int parentMenuGroupNo;
    int sortSeq;
    String menuGroupIcon;
    /**
     * Both child lists start null, not empty, so callers must check for null before iterating.
     */
    ArrayList<ElMenuGroupVo> childMenuGroupList;
    ArrayList<ElMenuVo> childMenuList;
    
    public int getMenuGroupNo() {
        return menuGroupNo;
    }
    public void setMenuGroupNo(int menuGroupNo) {
        this.menuGroupNo = menuGroupNo;
    }
    public String getMenuGroupNm() {
        return menuGroupNm;
    }
    public void setMenuGroupNm(String menuGroupNm) {
        this.menuGroupNm = menuGroupNm;
    }
    public int getParentMenuGroupNo() {
        return parentMenuGroupNo;
    }
    public void setParentMenuGroupNo(int parentMenuGroupNo) {
        this.parentMenuGroupNo = parentMenuGroupNo;
    }
    public int getSortSeq() {
        return sortSeq;
    }
    public void setSortSeq(int sortSeq) {
        this.sortSeq = sortSeq;
    }
    public String getMenuGroupIcon() {
        return menuGroupIcon;
    }
    public void setMenuGroupIcon(String menuGroupIcon) {
        this.menuGroupIcon = menuGroupIcon;
    }
    public ArrayList<ElMenuGroupVo> getChildMenuGroupList() {
        return childMenuGroupList;
    }
    public void setChildMenuGroupList(ArrayList<ElMenuGroupVo> childMenuGroupList) {
        this.childMenuGroupList = childMenuGroupList;
    }
    public ArrayList<ElMenuVo> getChildMenuList() {
        return childMenuList;
    }
    public void setChildMenuList(ArrayList<ElMenuVo> childMenuList) {
        this.childMenuList = childMenuList;
    }
    
    @Override
    public String toString() {
        // Prints the child lists through their own toString, which recurses into every nested
        // group and menu, so a deep tree gives a long string.
        return "ElMenuGroupVo [menuGroupNo=" + menuGroupNo + ", menuGroupNm="
                + menuGroupNm + ", parentMenuGroupNo=" + parentMenuGroupNo
                + ", sortSeq=" + sortSeq + ", childMenuGroupList="
                + childMenuGroupList + ", childMenuList=" + childMenuList
                + ", menuGroupIcon=" + menuGroupIcon + "]";
    }
}
