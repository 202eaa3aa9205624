package com.syvitec.elfw.ctc;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;
import java.util.Map;

import org.springframework.context.ApplicationContext;

/**
 * Base class for per-run hooks called before each service call and after it succeeds or fails.
 */
public abstract class ElCtcServiceHandleApapter extends Adapter {

	public ElCtcServiceHandleApapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * <pre>
	 * 1. 개요 : 서비스 실행 전에 수행되는 전처리 인터페이스
	 * 2. 처리내용 : 
	 * </pre>
	 * 
	 * @param applicationContext
	 * @param appId
	 * @param svcId
	 * @param inputVo
	 * @throws ElException 
	 */
	public abstract CommVO preServiceHandle(ApplicationContext applicationContext, String appId, String svcId, String ctcId
							, CommVO inputVo, String prcDt, String excType, int excNo, long seq
							, String gatewayUrl, long startTime, boolean isRetry) throws ElException;

	/**
	 * <pre>
	 * 1. 개요 : 서비스 처리 성공시 실행되는 인터페이스
	 * 2. 처리내용 : 
	 * </pre>
	 * 
	 * @param applicationContext ApplicationContext
	 * @param resElHeader 서비스 실행결과 해더
	 * @param resJson 서비스 실행결과 json
	 * @param gatewayUrl 게이트웨이 URL
	 * @param appId 애플리케이션 ID
	 * @param svcId 서비스 ID
	 * @param inputVo 입력VO
	 * @param startTime 서비스 시작시간
	 * @param headers HTTP 해더 정보
	 * @param encode 문자 인코딩 타입 (jsp view용)
	 * @throws ElException 
	 */
	public abstract void sucessServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String resJson, String gatewayUrl, String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, long currRow, String nodeId, long startTime, HashMap<String, String> headers, String encode, boolean isRetry) throws ElException;

	/**
	 * <pre>
	 * 1. 개요 : 서비스 처리 실패시 실행되는 인터페이스
	 * 2. 처리내용 : 
	 * </pre>
	 * 
	 * @param applicationContext ApplicationContext
	 * @param resElHeader 서비스 실행결과 해더
	 * @param gatewayUrl 게이트웨이 URL
	 * @param appId 애플리케이션 ID
	 * @param svcId 서비스 ID
	 * @param inputVo 입력VO
	 * @param startTime 서비스 시작시간
	 * @param headers HTTP 해더 정보
	 * @param encode 문자 인코딩 타입 (jsp view용)
	 * @param exception 예외 객체
	 * @throws ElException 
	 */
	public abstract void errorServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String gatewayUrl, String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, long currRow, String nodeId, long startTime, HashMap<String, String> headers, String encode, Exception exception, boolean isRetry) throws ElException;
	
	/**
	 * Turns on serialization of property-less objects by clearing FAIL_ON_EMPTY_BEANS on the
	 * shared jsonMapper bean; this change affects every user of that bean.
	 */
	public String voToJson(ApplicationContext applicationContext, CommVO vo) throws Exception {
		final ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper) applicationContext.getBean("jsonMapper");
		elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		final String str = elJacksonOm.writeValueAsString(vo);

		return str;
	}
}
