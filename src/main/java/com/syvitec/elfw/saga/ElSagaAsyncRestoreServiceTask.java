/*
 * Carries one restore-service request from the submitting thread to a pool thread. When run, it
 * logs the header and passes every stored value to ElSagaInvokeServiceUtil.callRestoreService.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;

public class ElSagaAsyncRestoreServiceTask implements Runnable {

	private String gatewayUrl;
	private String appId;
	private String restoreSvcId;
	private String inData;
	private HashMap<String, String> headers;
	private String encode;
	private ElHeader elHeader;	
	
	
	/**
	 * Stores the result of elHeader.clone() and a shallow clone of headers, so later puts or
	 * removes on the caller's map don't reach the task. A null for either leaves that field null.
	 */
	public ElSagaAsyncRestoreServiceTask(ElHeader elHeader, String gatewayUrl, String appId, String restoreSvcId, String inData, HashMap<String, String> headers, String encode) {
		
		if(elHeader != null) this.elHeader = (ElHeader)elHeader.clone();
		this.gatewayUrl = gatewayUrl;
		this.appId = appId;
		this.restoreSvcId = restoreSvcId;
		this.inData = inData;
		if(headers != null) this.headers = (HashMap<String, String>)headers.clone();
		this.encode = encode;
	}

	@Override
	public void run() {
		AppLog.debug("- ElSagaAsyncRestoreServiceTask.run() start..." + this.elHeader);
		ElSagaInvokeServiceUtil.callRestoreService(elHeader, gatewayUrl, appId, restoreSvcId, inData, headers, encode);
	}
}
