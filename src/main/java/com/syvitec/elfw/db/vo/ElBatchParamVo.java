/*
 * Holds one key/value pair of a job's stored parameters as plain text. Only the key and the value
 * can be read back, while appId, jobId and jobDesc are set and then shown only by toString.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

/**
 * One stored parameter of a batch job (EL_BAT_JOB_PARAM); key and value are added to the job
 * parameters at launch.
 */
public class ElBatchParamVo extends CommVO {
    private String appId;
    private String jobId;
    private String jobParamKey;
    private String jobParamVal;
    private String jobParamDesc;

    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    public String getJobParamKey() {
        return jobParamKey;
    }
    public void setJobParamKey(String jobParamKey) {
        this.jobParamKey = jobParamKey;
    }
    /**
     * Returns the value as stored text, with no conversion here.
     */
    public String getJobParamVal() {
        return jobParamVal;
    }
    public void setJobParamVal(String jobParamVal) {
        this.jobParamVal = jobParamVal;
    }
    public void setJobParamDesc(String jobParamDesc) {
        this.jobParamDesc = jobParamDesc;
    }

    @Override
    public String toString() {
        // Prints the scope, key, value and description together.
        return "ElBatchParamVo [appId=" + appId + ", jobId=" + jobId + ", jobParamKey=" + jobParamKey
                + ", jobParamVal=" + jobParamVal + ", jobParamDesc=" + jobParamDesc + "]";
    }
}
