package com.syvitec.elfw.kafka.vo;

/**
 * What a consumed Kafka message was dispatched to: the target service id from the record headers
 * and the trace id returned by that service.
 */
public class ElKafkaUserHeader {

    private String svcId;

    /**
     * Filled from the called service's reply, so it stays null until that service returns.
     */
    private String traceId;

    public String getSvcId() {
        return svcId;
    }

    public void setSvcId(String svcId) {
        this.svcId = svcId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
