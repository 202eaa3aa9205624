/*
 * Holds four strings for one interface entry, its id, kind, title and description, with plain
 * accessors and a toString that lists all four.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElInfInfoVo extends CommVO {
    
    /**
     * No field is validated; any may be null, and toString then prints the word null for it.
     */
    private String infId;
    private String infKind;
    private String infTitle;
    private String infDesc;
    
    public String getInfId() {
        return infId;
    }
    public void setInfId(String infId) {
        this.infId = infId;
    }
    public String getInfKind() {
        return infKind;
    }
    public void setInfKind(String infKind) {
        this.infKind = infKind;
    }
    public String getInfTitle() {
        return infTitle;
    }
    public void setInfTitle(String infTitle) {
        this.infTitle = infTitle;
    }
    public String getInfDesc() {
        return infDesc;
    }
    public void setInfDesc(String infDesc) {
        this.infDesc = infDesc;
    }
    
    
    @Override
    public String toString() {
        return "ElInfInfoVo [infId=" + infId + ", infKind=" + infKind
                + ", infTitle=" + infTitle + ", infDesc=" + infDesc + "]";
    }
}
