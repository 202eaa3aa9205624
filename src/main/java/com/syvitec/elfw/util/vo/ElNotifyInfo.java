/*
 * Bean carrying one notify server's settings: app ID, server number, base URL, two use flags kept
 * as strings, and a server ID. Each setter only stores its argument with no checks, and toString
 * joins all six fields for logging.
 */
package com.syvitec.elfw.util.vo;

/**
 * 통보 서버 정보 VO
 * 
 */
public class ElNotifyInfo {

	private String appId; /* 앱 ID */
	/**
	 * Being an int, serverNo reads 0 until set, while every String field reads null.
	 */
	private int serverNo; /* 서버 번호 */
	private String notifyBaseUrl; /* 통보 BASE URL */
	private String usedYn; /* 사용 여부 */
	private String scUsedYn; /* 서버센터 시스템 유무 */
	private String serverId; /* 서버 ID */

	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	public int getServerNo() {
		return serverNo;
	}
	public void setServerNo(int serverNo) {
		this.serverNo = serverNo;
	}
	public String getNotifyBaseUrl() {
		return notifyBaseUrl;
	}
	public void setNotifyBaseUrl(String notifyBaseUrl) {
		this.notifyBaseUrl = notifyBaseUrl;
	}
	public String getUsedYn() {
		return usedYn;
	}
	public void setUsedYn(String usedYn) {
		this.usedYn = usedYn;
	}
	public String getScUsedYn() {
		return scUsedYn;
	}
	public void setScUsedYn(String scUsedYn) {
		this.scUsedYn = scUsedYn;
	}
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	@Override
	public String toString() {
		// The printed label is "ElNotifyVo", not the class name, so searches in log output must
		// match that text.
		return "ElNotifyVo ["
				+ "appId="+ appId
				+ ", serverNo="+ serverNo
				+ ", notifyBaseUrl="+ notifyBaseUrl
				+ ", usedYn="+ usedYn
				+ ", scUsedYn="+ scUsedYn
				+ ", serverId="+ serverId
				+ "]";
	}

}
