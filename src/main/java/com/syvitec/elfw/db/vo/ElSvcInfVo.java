/*
 * Describes one field of an interface layout, keyed by infId. It holds the names phyNm and logNm,
 * a type name and attribute, a base value, fldLen and fldDot, three boolean flags, a sort order, a
 * description, a field type and two filler strings. It adds only plain accessors and a toString,
 * so ordering and validation of the rows sharing an infId are left to callers.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcInfVo extends CommVO {
    
    private String infId;
    private String phyNm;
    private String logNm;
    private String typeNm;
    private String typeAttr;
    private String baseVal;
    /**
     * fldYn, deliYn and infUseYn are booleans despite the Yn suffix, unlike the String flags in
     * ElSvcCtrVo. They default to false, and their accessors use the is prefix.
     */
    private boolean fldYn;
    /**
     * fldLen and fldDot are ints that default to 0; nothing here checks their range or any
     * relation between them.
     */
    private int fldLen;
    private int fldDot;
    private boolean deliYn;
    private int sortSeq;
    private boolean infUseYn;
    private String infDesc;
    private String fieldType;
    /**
     * The filler fields keep underscores in their names, so the accessors are getFiller_1 and
     * setFiller_1, and any mapping by property name must use filler_1 and filler_2 exactly as
     * written.
     */
    private String filler_1;
    private String filler_2;

    public String getInfId() {
        return infId;
    }
    public void setInfId(String infId) {
        this.infId = infId;
    }
    public String getPhyNm() {
        return phyNm;
    }
    public void setPhyNm(String phyNm) {
        this.phyNm = phyNm;
    }
    public String getLogNm() {
        return logNm;
    }
    public void setLogNm(String logNm) {
        this.logNm = logNm;
    }
    public String getTypeNm() {
        return typeNm;
    }
    public void setTypeNm(String typeNm) {
        this.typeNm = typeNm;
    }
    public String getTypeAttr() {
        return typeAttr;
    }
    public void setTypeAttr(String typeAttr) {
        this.typeAttr = typeAttr;
    }
    public String getBaseVal() {
        return baseVal;
    }
    public void setBaseVal(String baseVal) {
        this.baseVal = baseVal;
    }
    public boolean isFldYn() {
        return fldYn;
    }
    public void setFldYn(boolean fldYn) {
        this.fldYn = fldYn;
    }
    public int getFldLen() {
        return fldLen;
    }
    public void setFldLen(int fldLen) {
        this.fldLen = fldLen;
    }
    public int getFldDot() {
        return fldDot;
    }
    public void setFldDot(int fldDot) {
        this.fldDot = fldDot;
    }
    public boolean isDeliYn() {
        return deliYn;
    }
    public void setDeliYn(boolean deliYn) {
        this.deliYn = deliYn;
    }
    public int getSortSeq() {
        return sortSeq;
    }
    public void setSortSeq(int sortSeq) {
        this.sortSeq = sortSeq;
    }
    public boolean isInfUseYn() {
        return infUseYn;
    }
    public void setInfUseYn(boolean infUseYn) {
        this.infUseYn = infUseYn;
    }
    public String getInfDesc() {
        return infDesc;
    }
    public void setInfDesc(String infDesc) {
        this.infDesc = infDesc;
    }
    
    public String getFieldType() {
        return fieldType;
    }
    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
    public String getFiller_1() {
        return filler_1;
    }
    public void setFiller_1(String filler_1) {
        this.filler_1 = filler_1;
    }
    public String getFiller_2() {
        return filler_2;
    }
    public void setFiller_2(String filler_2) {
        this.filler_2 = filler_2;
    }
    @Override
    public String toString() {
        // Prints every field in declaration order, with null shown for unset strings.
        return "ElSvcInfVo [infId=" + infId + ", phyNm=" + phyNm + ", logNm="
                + logNm + ", typeNm=" + typeNm + ", typeAttr=" + typeAttr
                + ", baseVal=" + baseVal + ", fldYn=" + fldYn + ", fldLen="
                + fldLen + ", fldDot=" + fldDot + ", deliYn=" + deliYn
                + ", sortSeq=" + sortSeq + ", infUseYn=" + infUseYn
                + ", infDesc=" + infDesc + ", fieldType=" + fieldType 
                + ", filler_1=" + filler_1
                + ", filler_2=" + filler_2
                + "]";
    }
    
}
