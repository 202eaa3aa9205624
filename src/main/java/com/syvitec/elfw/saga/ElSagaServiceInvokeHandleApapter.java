/*
 * Defines the hooks a subclass must supply for the outcome of a saga service call: one for a
 * failed call, one for a failed restore and one for success. Each hook gets the request and
 * response headers, both trace ids, the service id, a string map and a status value, and may throw
 * ElException.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;

import java.util.HashMap;
import java.util.Map;

public abstract class ElSagaServiceInvokeHandleApapter extends Adapter {

	public ElSagaServiceInvokeHandleApapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	public abstract void errorServiceHandle(ElHeader reqHeader, String globalTraceId, String appTraceId
			, ElHeader resHeader, CommVO outCommVo, String inSvcId, HashMap<String, String> sageMap, String errStatus, Exception e) throws ElException;
	
	/**
	 * Receives the restore class name instead of the call's output CommVO, unlike the other two
	 * hooks.
	 */
	public abstract void errorRestoreHandle(ElHeader reqHeader, String globalTraceId, String appTraceId
			, ElHeader resHeader, String restoreClass, String inSvcId, HashMap<String, String> sageMap, String errStatus, Exception e) throws ElException;
	
	
	public abstract void sucessServiceHandle(ElHeader reqHeader, String globalTraceId, String appTraceId
			, ElHeader resHeader, CommVO outCommVo, String inSvcId, HashMap<String, String> sageMap, String sucessStatus) throws ElException;
	
}
