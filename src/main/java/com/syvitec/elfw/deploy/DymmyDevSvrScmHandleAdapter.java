/*
 * Logs both callbacks at debug level with their arguments and does nothing else, so uploads pass
 * through with no pre- or post-processing and no exception is raised.
 */
package com.syvitec.elfw.deploy;

import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;

import java.util.Map;

/**
 * Dymmy 용.
 */
public class DymmyDevSvrScmHandleAdapter extends DevSvrScmHandleAdapter {

	public DymmyDevSvrScmHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public void preHandle(String uploadTempFilePath, String appId) throws UserException {
		AppLog.debug("DymmyDevSvrScmHandleAdapter-preHandle:[" + appId + "]" + uploadTempFilePath);
	}

	@Override
	public void postHandle(boolean suc, DevSvrCommitStep step, String uploadTempRootPath, String appId) throws UserException {
		AppLog.debug("DymmyDevSvrScmHandleAdapter-postHandle:[" + suc + "][" + step + "][" + appId + "]" + uploadTempRootPath);
	}

}
