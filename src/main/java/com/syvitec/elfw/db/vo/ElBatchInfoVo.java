/*
 * Carries one batch job row as text fields. The launch code reads the name, the enable flag, the
 * two pre/post class names, the log level and the SQL log flag through getters. appId, jobId and
 * jobDesc have setters only, and toString shows them.
 */
package com.syvitec.elfw.db.vo;

import com.syvitec.elfw.core.CommVO;

/**
 * Settings of one batch job (EL_BAT_JOB_INFO), read by job id before the job is launched.
 */
public class ElBatchInfoVo extends CommVO {
    private String appId;
    private String jobId;
    private String jobNm;
    /**
     * "N" (any case) marks the job as disabled.
     */
    private String jobUseYn;
    /**
     * Class names of the system and business pre/post processes; null or empty when not set.
     */
    private String jobSysPrePostClass;
    private String jobBizPrePostClass;
    private String jobLogLevel;
    private String jobSqlLogYn;
    private String jobDesc;

    /**
     * Sets part of the row's key. This class gives no getter for it, so its value appears only in
     * toString.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }
    public String getJobNm() {
        return jobNm;
    }
    public void setJobNm(String jobNm) {
        this.jobNm = jobNm;
    }
    /**
     * Returns the flag exactly as stored. The case-insensitive "N" test is left to the caller, so
     * "n" and "N" both disable the job.
     */
    public String getJobUseYn() {
        return jobUseYn;
    }
    public void setJobUseYn(String jobUseYn) {
        this.jobUseYn = jobUseYn;
    }
    public String getJobSysPrePostClass() {
        return jobSysPrePostClass;
    }
    public void setJobSysPrePostClass(String jobSysPrePostClass) {
        this.jobSysPrePostClass = jobSysPrePostClass;
    }
    public String getJobBizPrePostClass() {
        return jobBizPrePostClass;
    }
    public void setJobBizPrePostClass(String jobBizPrePostClass) {
        this.jobBizPrePostClass = jobBizPrePostClass;
    }
    public String getJobLogLevel() {
        return jobLogLevel;
    }
    public void setJobLogLevel(String jobLogLevel) {
        this.jobLogLevel = jobLogLevel;
    }
    public String getJobSqlLogYn() {
        return jobSqlLogYn;
    }
    public void setJobSqlLogYn(String jobSqlLogYn) {
        this.jobSqlLogYn = jobSqlLogYn;
    }
    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    /**
     * Prints all nine fields, including the ones that have no getter, and prints unset fields as
     * "null".
     */
    @Override
    public String toString() {
        return "ElBatchInfoVo [appId=" + appId + ", jobId=" + jobId + ", jobNm=" + jobNm
                + ", jobUseYn=" + jobUseYn + ", jobSysPrePostClass=" + jobSysPrePostClass
                + ", jobBizPrePostClass=" + jobBizPrePostClass + ", jobLogLevel=" + jobLogLevel
                + ", jobSqlLogYn=" + jobSqlLogYn + ", jobDesc=" + jobDesc + "]";
    }
}
