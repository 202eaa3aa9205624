/*
 * Carries one deployment's uuid, appId and its source, resource, class and web paths, plus a
 * free-form string map for extra parameters; ResourceDeployAdapter's deploy and delete take it as
 * their input.
 */
package com.syvitec.elfw.deploy;

import java.util.HashMap;

/**
 * 리소스 배포 정보.
 */
public class ResourceDeployInfo {

	private String uuid;
	private String appId;

	// Source Path
	private String srcPath;
	// Resource Path
	private String resPath;
	// Class Path
	private String clsPath;
	// Web Path
	private String webPath;

	// 필요에 의해 파라미터 추가.
	private HashMap<String, String> hmParam = new HashMap<String, String>();

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getResPath() {
		return resPath;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public String getClsPath() {
		return clsPath;
	}

	public void setClsPath(String clsPath) {
		this.clsPath = clsPath;
	}

	public String getWebPath() {
		return webPath;
	}

	public void setWebPath(String webPath) {
		this.webPath = webPath;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Returns the live map rather than a copy, so callers can add parameters to it directly.
	 */
	public HashMap<String, String> getHmParam() {
		return hmParam;
	}

	/**
	 * Replaces the whole map, and accepts null, which getHmParam then returns.
	 */
	public void setHmParam(HashMap<String, String> hmParam) {
		this.hmParam = hmParam;
	}


	@Override
	public String toString() {
		return "ResourceDeployInfo [uuid=" + uuid + ", appId=" + appId + ", srcPath=" + srcPath + ", resPath=" + resPath
				+ ", clsPath=" + clsPath + ", webPath=" + webPath + ", hmParam=" + hmParam + "]";
	}

}
