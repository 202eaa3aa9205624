package com.syvitec.elfw.msa;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One remote service called during a request, with what is needed to call its restore service
 * later: the gateway, the request headers and encoding, and the input sent as JSON. It travels in
 * the ElHeader's ElMsaInfo, so every field has a getter and a setter for the JSON mapping.
 */
public class ElMsaServiceInfo implements Serializable {
    /**
     * A fixed value, so instances serialized earlier still read back after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String appId;
    private String serviceId;
    /**
     * Null or empty when the called service has no restore service; such entries are skipped on
     * restore.
     */
    private String restoreServiceId;
    /**
     * Base of the call URL; ElMsaHttpUtil is given gatewayUrl + appId + "/" + svcId + "." + ext.
     */
    private String gatewayUrl;
    /**
     * A HashMap rather than a Map, because ElMsaHttpUtil.callPostUrl takes a HashMap and it can be
     * passed as is.
     */
    private HashMap<String, String> headers;
    /**
     * It must be set before any call: ElMsaHttpUtil uses it for the body bytes, the charset header
     * and the reply, with no fallback.
     */
    private String encode;
    /**
     * Trace id returned by the called service.
     */
    private String guid;
    /**
     * The input as it was sent, kept as JSON text so it can be posted again as is.
     */
    private String inputJson;

    public String getAppId() {
        return appId;
    }
    public void setAppId(String appId) {
        this.appId = appId;
    }
    public String getServiceId() {
        return serviceId;
    }
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
    public String getRestoreServiceId() {
        return restoreServiceId;
    }
    public void setRestoreServiceId(String restoreServiceId) {
        this.restoreServiceId = restoreServiceId;
    }
    public String getGatewayUrl() {
        return gatewayUrl;
    }
    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }
    public HashMap<String, String> getHeaders() {
        return headers;
    }
    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }
    public String getEncode() {
        return encode;
    }
    public void setEncode(String encode) {
        this.encode = encode;
    }
    public String getGuid() {
        return guid;
    }
    public void setGuid(String guid) {
        this.guid = guid;
    }
    public String getInputJson() {
        return inputJson;
    }
    public void setInputJson(String inputJson) {
        this.inputJson = inputJson;
    }

    @Override
    public String toString() {
        // headers and inputJson are printed in full.
        return "ElMsaServiceInfo [appId=" + appId + ", serviceId=" + serviceId + ", restoreServiceId=" + restoreServiceId
                + ", gatewayUrl=" + gatewayUrl + ", headers=" + headers + ", encode=" + encode + ", guid=" + guid
                + ", inputJson=" + inputJson + "]";
    }
}
