/*
 * Holds one service request for a pool thread. On run, it logs the header and calls
 * ElSagaInvokeServiceUtil.callService with the stored values, passing null and true for the two
 * arguments not taken from the caller.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;

public class ElSagaAsyncServiceTask implements Runnable {

	private String gatewayUrl;
	private String appId;
	private String svcId;
	private CommVO inVo;
	private HashMap<String, String> headers;
	private String encode;
	private ElHeader elHeader;	
	
	
	/**
	 * The header and headers are stored as clones, but inVo is kept by reference, so changes the
	 * caller makes to it before run executes are seen by the call.
	 */
	public ElSagaAsyncServiceTask(ElHeader elHeader, String gatewayUrl, String appId, String svcId, CommVO inVo, HashMap<String, String> headers, String encode) {
		
		if(elHeader != null) this.elHeader = (ElHeader)elHeader.clone();
		this.gatewayUrl = gatewayUrl;
		this.appId = appId;
		this.svcId = svcId;
		this.inVo = inVo;
		if(headers != null) this.headers = (HashMap<String, String>)headers.clone();
		this.encode = encode;
	}

	@Override
	public void run() {
		AppLog.debug("- ElSagaAsyncServiceTask.run() start..." + this.elHeader);
		ElSagaInvokeServiceUtil.callService(elHeader, gatewayUrl, appId, svcId, inVo, null, headers, encode, true);
	}
}
