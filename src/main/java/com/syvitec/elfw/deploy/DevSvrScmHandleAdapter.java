package com.syvitec.elfw.deploy;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.exception.UserException;

import java.util.Map;

/**
 * Upload Handler. Upload 후 개발서버 반영전에 호출되는 Handler.
 */
public abstract class DevSvrScmHandleAdapter extends Adapter {

	/**
	 * Subclasses are built from the adapter settings map handed to Adapter.
	 */
	public DevSvrScmHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 파일 Upload 직후 호출.
	 *
	 * @param uploadTempFilePath
	 *            Upload된 임시 디스크 경로.
	 * @param appId appId
	 * @throws UserException
	 */
	public abstract void preHandle(String uploadTempFilePath, String appId) throws UserException;

	/**
	 * 개발서버 반영 작업 진행 직후 호출. 어떤 단계에 의해 호출되는지는 Step으로 알 수 있음.
	 *
	 * @param suc
	 *            업로드된 결과.
	 * @param step
	 *            작업 단계.
	 * @param uploadTempRootPath
	 *            Upload된 임시 디스크 업로드 루트 경로.
	 * @param appId appId
	 * @throws UserException
	 */
	public abstract void postHandle(boolean suc, DevSvrCommitStep step, String uploadTempRootPath, String appId) throws UserException;

}
