package com.syvitec.elfw.msa;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for adapters that decide what happens when a remote service call or its restore call
 * fails; subclasses supply all three handlers.
 */
public abstract class ElMsaServiceErrorHandleApapter extends Adapter {

	/**
	 * The adapter info map is passed straight to the Adapter superclass.
	 */
	public ElMsaServiceErrorHandleApapter(Map<String,Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * LMS 에서 원격서비스 호출이 실패하는 경우 처리<br>
	 * @param elHeader
	 * @param serviceId
	 * @param serviceName
	 * @param resHeader
	 * @param commVO
	 * @param inputJson
	 * @param headers
	 * @param encode
	 * @param ex
	 * @throws ElException
	 */
	public abstract void errorServiceHandle(ElHeader elHeader, String serviceId, String serviceName, ElHeader resHeader, CommVO commVO, String inputJson, HashMap<String,String> headers, String encode, Exception ex) throws ElException;

	/**
	 * MQ 를 통해 원격서비스 호출이 실패하는 경우 처리<br>
	 * @param elHeader
	 * @param serviceId
	 * @param serviceName
	 * @param resHeader
	 * @param commVO
	 * @param inputJson
	 * @param headers
	 * @param encode
	 * @param ex
	 * @throws ElException
	 */
	public abstract void errorAsyncServiceHandle(ElHeader elHeader, String serviceId, String serviceName, ElHeader resHeader, CommVO commVO, String inputJson, HashMap<String,String> headers, String encode, Exception ex) throws ElException;
	
	/**
	 * LMS 에서 원격서비스 보상호출이 실패하는 경우 처리<br>
	 * @param elHeader
	 * @param serviceId
	 * @param serviceName
	 * @param resHeader
	 * @param inputJson
	 * @param encode
	 * @param headers
	 * @param restoreServiceId
	 * @param ex
	 * @throws ElException
	 */
	public abstract void errorRestoreHandle(ElHeader elHeader, String serviceId, String serviceName, ElHeader resHeader, String inputJson, String encode, HashMap<String,String> headers, String restoreServiceId, Exception ex) throws ElException;
	
}
