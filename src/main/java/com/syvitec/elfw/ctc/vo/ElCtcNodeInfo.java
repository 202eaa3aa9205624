package com.syvitec.elfw.ctc.vo;

/**
 * One node that center-cut work is spread over: its id, name, the URL it is called on and the
 * number of threads it runs.
 */
public class ElCtcNodeInfo {

    private String appId;

    private String nodeId;

    private String nodeNm;

    private String nodeUrl;

    /**
     * Stays 0 until set; the launcher may overwrite it with a count given in its nodeList
     * parameter.
     */
    private int nodeThreadNum;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getNodeId() {
        return this.nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNodeNm(String nodeNm) {
        this.nodeNm = nodeNm;
    }

    public String getNodeUrl() {
        return this.nodeUrl;
    }

    /**
     * Stored as given; there is no check on the URL form or on null.
     */
    public void setNodeUrl(String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    public int getNodeThreadNum() {
        return this.nodeThreadNum;
    }

    /**
     * No range check; zero or a negative count is stored as given.
     */
    public void setNodeThreadNum(int nodeThreadNum) {
        this.nodeThreadNum = nodeThreadNum;
    }
}
