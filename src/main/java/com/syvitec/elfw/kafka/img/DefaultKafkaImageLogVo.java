/*
 * Groups three kinds of fields, each a String with a plain getter and setter: the trace fields
 * (app, deployment, trace id, date, number and service), the Kafka record fields (topic,
 * partition, headers, key, value and timestamp), and the outcome fields resSuc, errCode and
 * errMsg. Because every field is text, numeric record data such as the partition number has to be
 * turned into a String before it is set.
 */
package com.syvitec.elfw.kafka.img;

import com.syvitec.elfw.core.CommVO;

/**
 * One Kafka send ("P") or receive ("C") entry of the image log, queued on DefaultKafkaImageLogger
 * and written to EL_KAFKA_IMG_LOG. Every value, including partition and timestamp, is kept as
 * text.
 */
public class DefaultKafkaImageLogVo extends CommVO {
    private String appId;
    private String appDeplId;
    private String traceId;
    /**
     * yyyyMMddHHmmssSSS
     */
    private String traceDate;
    private String traceNum;
    private String svcId;
    private String gbn;
    private String resSuc;
    /**
     * Filled only when resSuc is "E".
     */
    private String errCode;
    private String errMsg;
    private String kafkaTopic;
    /**
     * The partition number is kept as text, so partition 3 is set as "3" and a reader comparing
     * partitions must parse it back.
     */
    private String kafkaPartition;
    /**
     * All headers of a record share this one String, however many headers the record has.
     */
    private String kafkaHeaders;
    private String kafkaKey;
    private String kafkaValue;
    /**
     * Unlike traceDate, no layout is given for this timestamp, so it keeps whatever form the
     * caller uses.
     */
    private String kafkaTimeStamp;

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getAppDeplId() {
        return appDeplId;
    }
    public void setAppDeplId(String appDeplId) {
        this.appDeplId = appDeplId;
    }
    public String getTraceId() {
        return traceId;
    }
    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
    public String getTraceDate() {
        return traceDate;
    }
    /**
     * Stored as given, and nothing here checks that it is 17 characters in the yyyyMMddHHmmssSSS
     * layout.
     */
    public void setTraceDate(String traceDate) {
        this.traceDate = traceDate;
    }
    public String getTraceNum() {
        return traceNum;
    }
    public void setTraceNum(String traceNum) {
        this.traceNum = traceNum;
    }
    public String getSvcId() {
        return svcId;
    }
    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }
    public String getGbn() {
        return gbn;
    }
    public void setGbn(String gbn) {
        this.gbn = gbn;
    }
    public String getResSuc() {
        return resSuc;
    }
    public void setResSuc(String resSuc) {
        this.resSuc = resSuc;
    }
    public String getErrCode() {
        return errCode;
    }
    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }
    public String getErrMsg() {
        return errMsg;
    }
    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
    public String getKafkaTopic() {
        return kafkaTopic;
    }
    public void setKafkaTopic(String kafkaTopic) {
        this.kafkaTopic = kafkaTopic;
    }
    public String getKafkaPartition() {
        return kafkaPartition;
    }
    public void setKafkaPartition(String kafkaPartition) {
        this.kafkaPartition = kafkaPartition;
    }
    public String getKafkaHeaders() {
        return kafkaHeaders;
    }
    public void setKafkaHeaders(String kafkaHeaders) {
        this.kafkaHeaders = kafkaHeaders;
    }
    public String getKafkaKey() {
        return kafkaKey;
    }
    public void setKafkaKey(String kafkaKey) {
        this.kafkaKey = kafkaKey;
    }
    public String getKafkaValue() {
        return kafkaValue;
    }
    public void setKafkaValue(String kafkaValue) {
        this.kafkaValue = kafkaValue;
    }
    public String getKafkaTimeStamp() {
        return kafkaTimeStamp;
    }
    public void setKafkaTimeStamp(String kafkaTimeStamp) {
        this.kafkaTimeStamp = kafkaTimeStamp;
    }

    /**
     * Prints all sixteen fields, with kafkaValue and kafkaHeaders in full, so the output grows
     * with the record size and unset fields appear as "null".
     */
    @Override
    public String toString() {
        return "DefaultKafkaImageLogVo [appId=" + appId + ", appDeplId=" + appDeplId + ", traceId=" + traceId
                + ", traceDate=" + traceDate + ", traceNum=" + traceNum + ", svcId=" + svcId + ", gbn=" + gbn
                + ", resSuc=" + resSuc + ", errCode=" + errCode + ", errMsg=" + errMsg
                + ", kafkaTopic=" + kafkaTopic + ", kafkaPartition=" + kafkaPartition
                + ", kafkaHeaders=" + kafkaHeaders + ", kafkaKey=" + kafkaKey + ", kafkaValue=" + kafkaValue
                + ", kafkaTimeStamp=" + kafkaTimeStamp + "]";
    }
}
