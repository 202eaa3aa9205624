package com.syvitec.elfw.saga;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.msa.ElMsaHttpUtil;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;
import java.util.Map;

/**
 * Micro Saga 공통 유틸(ElFw)
 */
public class ElSagaUtil {

	/**
	 * 현재 서비스의 Saga 정보를 생성하는 메소드.
	 * A header that already takes part in a saga (its saga info has a global trace id) gets
	 * nothing new and null is returned, so the first(master) service is only created once. Saga
	 * info holding only IN_DATA (set by the interceptor) is replaced, keeping that IN_DATA.
	 * The global trace id comes from the header; an empty appTraceId falls back to
	 * callerTraceId, so the master row (callerTraceId = global trace id) gets
	 * APP_TRACE_ID = GLOBAL_TRACE_ID. The timeout end is set as preSagaProcess sets it (now + service
	 * timeout + EL_SAGA_TIMEOUT_ENDTIME_PLUS_MS), so ElSagaListener takes a master row only once its
	 * saga has overrun that time.
	 * @param elHeader : ElHeader
	 * @param appTraceId : 현재 서비스 Trace Id (null 또는 "" 이면 callerTraceId)
	 * @param callerTraceId : 호출한 서비스의 Trace Id
	 * @param callGbn : 호출 GBN(S, A, M, R)
	 * @param callDepth : 호출 Depth
	 * @param runSvcCnt : 서비스 실행 횟수
	 * @return 생성된 ElSagaServiceInfo, 이미 Saga 정보가 있으면 null
	 */
	public static ElSagaServiceInfo getSagaServiceInfo(ElHeader elHeader, String appTraceId, String callerTraceId, String callGbn, int callDepth, int runSvcCnt) {
		ElSagaServiceInfo curSagaInfo = elHeader.getSagaInfo();
		if (curSagaInfo != null && curSagaInfo.getGlobalTraceId() != null && !"".equals(curSagaInfo.getGlobalTraceId())) {
			return null;
		}

		ElSagaServiceInfo sagaInfo = new ElSagaServiceInfo();
		if (curSagaInfo != null) {
			sagaInfo.setInData(curSagaInfo.getInData());
		}
		if (appTraceId == null || "".equals(appTraceId)) {
			appTraceId = callerTraceId;
		}
		sagaInfo.setGlobalTraceId(elHeader.getgTraceId());
		sagaInfo.setAppTraceId(appTraceId);
		sagaInfo.setCallerTraceId(callerTraceId);
		sagaInfo.setAppId(ElConfig.getRunAppId());
		sagaInfo.setSvcId(elHeader.getServiceKey());
		sagaInfo.setRestoreSvcId(elHeader.getRestoreServiceKey());
		sagaInfo.setCallGbn(callGbn);
		sagaInfo.setTraceDt(DateUtil.getNow("yyyyMMdd"));
		sagaInfo.setCallDepth(callDepth);
		sagaInfo.setRunSvcCnt(runSvcCnt);
		sagaInfo.setTimeOutMs(elHeader.getSvcTimeOut());
		sagaInfo.setTimeoutEndTm(System.currentTimeMillis() + elHeader.getSvcTimeOut() + ElSagaConfig.getSagaTimeoutEndTimePlusMS());
		return sagaInfo;
	}

	/**
	 * Saga 호출 인증 Token을 생성하는 메소드.
	 * The token is signed with EL_SAGA_AUTH_KEY, which the called service checks it with.
	 * @param traceId : 호출측 Trace Id
	 * @return JWT 토큰 문자열 (EL_SAGA_TOKEN_EXPIRED_SECOND 동안 유효)
	 */
	public static String createToken(String traceId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CallerTraceId", traceId);
		return ElJwtUtil.createToken(ElSagaConfig.getSagaAuthKey(), ElSagaConfig.getSagaToeknExpiredSecond(), map);
	}

	/**
	 * Saga IN_DATA(요청 JSON)를 생성하는 메소드.
	 * The VO is wrapped as {"elData":{...}}, which is the request body sent to the service and
	 * later replayed to its restore service.
	 * @param commVo : 입력 VO
	 * @return 요청 JSON 문자열
	 * @throws Exception
	 */
	public static String getSagaInDataJson(CommVO commVo) throws Exception {
		ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("elData", commVo);
		return mapper.writeValueAsString(paramMap);
	}

	/**
	 * Saga 서비스를 HTTP POST(JSON) 호출하는 메소드(MSA Gateway 호출과 동일).
	 * @param url : 호출할 URL
	 * @param cookieStr : 호출측 Cookie 문자열 (null 가능)
	 * @param gTraceId : Global Trace Id (null 가능)
	 * @param reqJson : 전송할 JSON 문자열
	 * @param headers : Saga HTTP Header 정보
	 * @param encode : 요청/응답 Encode
	 * @return 응답 JSON 문자열
	 * @throws Exception
	 */
	public static String callPostUrl(String url, String cookieStr, String gTraceId, String reqJson, HashMap<String, String> headers, String encode) throws Exception {
		return ElMsaHttpUtil.callPostUrl(url, cookieStr, gTraceId, reqJson, headers, encode);
	}
}
