/*
 * Defines the storage operations for saga records, all keyed by globalTraceId and, where one
 * record is meant, appTraceId. ElSagaTrStatusProcess forwards every call to the implementation
 * named in config, which defaults to DefaultDBSagaTrStatusDataAdapter.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.adapter.Adapter;

import java.util.List;
import java.util.Map;

public abstract class ElSagaTrStatusDataAdapter extends Adapter {

	public ElSagaTrStatusDataAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	public abstract int insertSagaTrStatus(ElSagaServiceInfo storageData);
	public abstract int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs);	
	public abstract int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease);	
	public abstract int increaseMsaSagaRunSvcCnt(String globalTraceId);	
	public abstract int decreaseMsaSagaRunSvcCnt(String globalTraceId);
	public abstract ElSagaServiceInfo selectSagaServiceInfo(String globalTraceId, String appTraceId);
	public abstract List<ElSagaServiceInfo> selectListSagaServiceInfo(String globalTraceId);
	public abstract int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData);
	public abstract int deleteMsaSaga(String globalTraceId);
	/**
	 * Takes a callGbn to match, a timeout-end bound, a row limit and a replacement callGbn; how
	 * they are applied is left to the implementation.
	 */
	public abstract List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changeCallGbn);
	public abstract int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn);
}
