package com.syvitec.elfw.def;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.exception.ElException;

import java.util.HashMap;
import java.util.Map;

/**
 * Deferred DATA를 실행을 했을 때, 실행 후처리를 정의하는 Adapter Class입니다.<br>
 * 이 클래스를 상속 받는 객체로 실행 후에 대한 별도의 처리를 정의하시면 됩니다.<br>
 * <br>
 * 
 * @see com.syvitec.elfw.def.ElDeferredServiceHandleApapter
 */

public abstract class ElDeferredServiceHandleApapter extends Adapter {

	/**
	 * Subclasses are created through the adapter framework, so they must keep this Map
	 * constructor.
	 */
	public ElDeferredServiceHandleApapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	/**
	 * Proworks로 서비스 호출 후 처리에 대한 함수. 
	 * 
	 * @param resElHeader 서비스 호출 후 결과 Header
	 * @param inElDefVo Deferred DATA 정보
	 * @param gatewayUrl Proworks outbound Gateway Host URl
	 * @param headers Http Header 정보
	 * @param encode ServieHandler에 대한 Encode 정보
	 * @param ex Service Run Error 
	 * @throws ElException
	 */
	public abstract void errorServiceHandle(ElHeader resElHeader, ElDefVo inElDefVo, String gatewayUrl, HashMap<String, String> headers, String encode, Exception ex) throws ElException;
	
	/**
	 * Proworks로 서비스 호출 후 처리에 대한 함수.
	 * 
	 * @param resElHeader 서비스 호출 후 결과 Header
	 * @param in_elTranVo Deferred DATA 정보
	 * @param gatewayUrl Proworks outbound Gateway Host URl
	 * @param headers Http Header 정보
	 * @param encode ServieHandler에 대한 Encode 정보
	 * @throws ElException
	 */
	public abstract void sucessServiceHandle(ElHeader resElHeader, ElDefVo in_elTranVo, String gatewayUrl, HashMap<String, String> headers, String encode) throws ElException;

}
