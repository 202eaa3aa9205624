/*
 * Carries one service definition for the framework: its id, the class and method names, a subtitle
 * and description, a delete flag, the request URL, the input and output interface ids, and a
 * nested ElSvcCtrVo. Values go in and out only through plain getters and setters, with no checks
 * or conversion, so a caller can store null or any string in each field.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

public class ElSvcVo extends CommVO {
    private String svcId;
    private String classNm;
    private String methodNm;
    private String svcSub;
    private String svcDesc;
    /**
     * Kept as a raw string; the setter accepts any value.
     */
    private String delYn;
    private String reqUrl;
    private String inInfId;
    private String outInfId;

    /**
     * Nested object that is null until setElSvcCtrVo is called; nothing here creates it.
     */
    private ElSvcCtrVo elSvcCtrVo;

    public ElSvcVo() {
        super();
    }

    public String getSvcId() {
        return svcId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public String getClassNm() {
        return classNm;
    }

    public void setClassNm(String classNm) {
        this.classNm = classNm;
    }

    public String getMethodNm() {
        return methodNm;
    }

    public void setMethodNm(String methodNm) {
        this.methodNm = methodNm;
    }

    public String getSvcSub() {
        return svcSub;
    }

    public void setSvcSub(String svcSub) {
        this.svcSub = svcSub;
    }

  public String getSvcDesc() {
    return svcDesc;
  }

  public void setSvcDesc(String svcDesc) {
    this.svcDesc = svcDesc;
  }

  public String getDelYn() {
        return delYn;
    }

    public void setDelYn(String delYn) {
        this.delYn = delYn;
    }

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public ElSvcCtrVo getElSvcCtrVo() {
        return elSvcCtrVo;
    }

    public void setElSvcCtrVo(ElSvcCtrVo elSvcCtrVo) {
        this.elSvcCtrVo = elSvcCtrVo;
    }

    /**
     * @return the inInfId
     */
    public String getInInfId() {
        return inInfId;
    }

    /**
     * @param inInfId the inInfId to set
     */
    public void setInInfId(String inInfId) {
        this.inInfId = inInfId;
    }

    /**
     * @return the outInfId
     */
    public String getOutInfId() {
        return outInfId;
    }

    /**
     * @param outInfId the outInfId to set
     */
    public void setOutInfId(String outInfId) {
        this.outInfId = outInfId;
    }

    @Override
    public String toString() {
        // Covers the nine string fields and the nested object, which string concatenation renders
        // as "null" when unset or through its own toString otherwise; nothing inherited from
        // CommVO is included because super.toString is not called.
        return "ElSvcVo [svcId=" + svcId + ", classNm=" + classNm + ", methodNm=" + methodNm + ", svcSub=" + svcSub
            + ", svcDesc=" + svcDesc + ", delYn=" + delYn + ", reqUrl=" + reqUrl + ", inInfId=" + inInfId + ", outInfId=" + outInfId + ", elSvcCtrVo=" + elSvcCtrVo
            + "]";
    }

}
