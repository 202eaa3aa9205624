/*
 * Stands in as a center-cut service handler that does no real work around the call. The input is
 * returned unchanged before the call, a failed call only prints its stack trace, and a successful
 * call only logs the raw response at debug level, so nothing is written to the execution or result
 * tables here.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

public class DummyCtcServiceHandleApapter extends ElCtcServiceHandleApapter {

	public DummyCtcServiceHandleApapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public CommVO preServiceHandle(ApplicationContext applicationContext, String gatewayUrl, String appId,
			String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, long excSeq, String nodeId,
			long startTime, boolean bRetry) throws ElException {

		// The request body is exactly what the fetcher produced; no fields are added or changed.
		return inputVo;
	}

	@Override
	public void errorServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String gatewayUrl,
			String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, long excSeq,
			String nodeId, long startTime, HashMap<String, String> headers, String encode, Exception ex, boolean bRetry)
			throws ElException {

		// The exception is not rethrown, so the caller sees the failure as already handled.
		ex.printStackTrace();
	}

	@Override
	public void sucessServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String resJson,
			String gatewayUrl, String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo,
			long excSeq, String nodeId, long startTime, HashMap<String, String> headers, String encode, boolean bRetry)
			throws ElException {

		// Only the response text is logged; resElHeader is not inspected, so the status inside the
		// response has no effect here.
		AppLog.debug("Res==>>" + resJson);
	}


}
