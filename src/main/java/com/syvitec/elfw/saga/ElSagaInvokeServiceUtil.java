package com.syvitec.elfw.saga;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;

/**
 * Micro Saga 호출 유틸(ElFw)
 */
public class ElSagaInvokeServiceUtil {

	/**
	 * SAGA 서비스를 호출하는 메소드( Gateway Url을 설정된 값으로 호출)
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param outClass : 리턴 VO객체
	 * @return
	 * @throws ElException : Exception Message
	 */
	public static <T> T callService(String appId, String svcId, CommVO inVo, Class<T> outClass) throws ElException {

		String gatewayUrl = getSagaServiceDefaultGatewayUrl();
		return callService(gatewayUrl, appId, svcId, inVo, outClass, null, getSagaServiceDefaultEncode());
	}

	/**
	 * SAGA 서비스를 호출하는 메소드( Gateway Url을 설정된 값으로 호출)
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param outClass : 리턴 VO객체
	 * @param headers : Header 정보
	 * @return
	 * @throws ElException : Exception Message
	 */
	public static <T> T callService(
			String appId
			, String svcId
			, CommVO inVo
			, Class<T> outClass
			, HashMap<String, String> headers
	) throws ElException {

		String gatewayUrl = getSagaServiceDefaultGatewayUrl();
		return callService(gatewayUrl, appId, svcId, inVo, outClass, headers, getSagaServiceDefaultEncode());
	}

	/**
	 * SAGA 서비스를 호출하는 메소드( Encode를 설정된 값으로 호출)
	 * @param gatewayUrl : 호출할 API Gateway Url
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param outClass : 리턴 VO객체
	 * @param headers : Header 정보
	 * @return
	 * @throws ElException : Exception Message
	 */
	public static <T> T callService(
			String gatewayUrl
			, String appId
			, String svcId
			, CommVO inVo
			, Class<T> outClass
			, HashMap<String, String> headers
	) throws ElException {

		return callService(gatewayUrl, appId, svcId, inVo, outClass, headers, getSagaServiceDefaultEncode());
	}

	/**
	 * SAGA 서비스를 호출하는 메소드
	 * @param gatewayUrl : 호출할 API Gateway Url
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param outClass : 리턴 VO객체
	 * @param headers : Header 정보
	 * @param encode : 처리할 Encode 정보
	 * @return
	 * @throws ElException : Exception Message
	 */
	public static <T> T callService(
			String gatewayUrl
			, String appId
			, String svcId
			, CommVO inVo
			, Class<T> outClass
			, HashMap<String, String> headers
			, String encode
	) throws ElException {

		ElHeader elHeader = ControllerContextUtil.getElHeader();
		return callService(elHeader, gatewayUrl, appId, svcId, inVo, outClass, headers, encode, false);
	}

	/**
	 * SAGA 서비스를 호출하는 메소드
	 * @param elHeader : ElHeader
	 * @param gatewayUrl : 호출할 API Gateway Url
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param outClass : 리턴 VO객체
	 * @param headers : Header 정보
	 * @param encode : 처리할 Encode 정보
	 * @param isAsync : ASYNC 호출 여부
	 * @return
	 * @throws ElException : Exception Message
	 */
	public static <T> T callService(
			ElHeader elHeader
			, String gatewayUrl
			, String appId
			, String svcId
			, CommVO inVo
			, Class<T> outClass
			, HashMap<String, String> headers
			, String encode
			, boolean isAsync
	) throws ElException {

		ElHeader resElHeader = null;
		if(headers == null) {
			headers = new HashMap<>();
		}
		try {
			// A failing simulation check is only printed and does not stop the call.
			if(elHeader.isSimurate()) {
				headers.put("Proworks-Tran-Simuration", "Yes");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			AppLog.debug("- callService start ElHeader : "+elHeader.toString());
			String gTraceId = elHeader.getgTraceId();
			if(gTraceId == null) {
				gTraceId = elHeader.getTraceId();
			}
			String cookieStr = elHeader.getCookieStr();		// Cookie 처리위해

			// 호출할 URL 구성
			if (!gatewayUrl.endsWith("/")) {
                gatewayUrl += "/";
            }
			String ext = getSagaServiceDefaultExtName();
			// For example, gateway "gw", appId "app1", svcId "svc" and the default extension give
			// "gw/app1/svc.pwkjson".
			String stUrl = gatewayUrl+appId+"/"+svcId+"."+ext;

			// --------------------------------------
			// Saga 처리중에 하위 서비스를 여기서 호출하게 되는경우 현재 서비스가 Inital 호출이 아니므로 여기서 첫번째 서비스를 등록해줌(첫번째 서비스는 신규 생성전만 insert 처리함)
			// --------------------------------------
			String callGbn = ElSataServiceCallGbn.S.name();
			if(isAsync) callGbn = ElSataServiceCallGbn.A.name();
			// The call uses elHeader.getgTraceId() directly, not the local gTraceId that falls
			// back to the trace id.
			ElSagaServiceInfo firstSagaInfo = ElSagaUtil.getSagaServiceInfo(elHeader, null, elHeader.getgTraceId(), ElSataServiceCallGbn.M.name(), 0,1);
			if(firstSagaInfo != null) {
				firstSagaInfo.setServiceGbn("PROWORKS_SAGA_SERVICE");
				firstSagaInfo.setStatus(ElSataServiceStatus.START.name());
				firstSagaInfo.setGatewayUrl(gatewayUrl);
				new ElSagaTrStatusProcess().insertSagaTrStatus(firstSagaInfo);
				// Storing the registered first service on the header makes it the caller record
				// that the callee row below is cloned from.
				elHeader.setSagaInfo(firstSagaInfo);
			}

			String reqJson = ElSagaUtil.getSagaInDataJson(inVo);

			// Insert Saga Table 처리
			ElSagaServiceInfo callerSagaInfo = elHeader.getSagaInfo();
			String appTraceId = null;
			if(callerSagaInfo != null) {
				// The callee row starts as a copy of the caller's saga info. Every per-call field
				// is then overwritten so nothing from the caller's own step leaks into it.
				ElSagaServiceInfo calleeSagaInfo = (ElSagaServiceInfo) callerSagaInfo.clone();
				calleeSagaInfo.setStatus(ElSataServiceStatus.INIT.name());
				// A fresh trace id is made for each call. It is stored on the callee row and also
				// sent as the "c-trace-id" header, which ties the remote run to this row.
				appTraceId = CommUtil.getTraceId();
				calleeSagaInfo.setCallerTraceId(elHeader.getTraceId());
				calleeSagaInfo.setCallGbn(callGbn);
				calleeSagaInfo.setAppId(appId);
				calleeSagaInfo.setAppTraceId(appTraceId);
				calleeSagaInfo.setSvcId(svcId);
				calleeSagaInfo.setInData(reqJson);
				calleeSagaInfo.setGatewayUrl(gatewayUrl);
				calleeSagaInfo.setRestoreSvcId(null);
				// The depth is one below the caller, e.g. a caller at depth 1 gives a callee at
				// depth 2.
				calleeSagaInfo.setCallDepth(callerSagaInfo.getCallDepth()+1);
				calleeSagaInfo.setTimeoutEndTm(0);
				calleeSagaInfo.setTimeOutMs(0);
				// The timeout fields and run count are reset so the callee row does not inherit
				// the caller's timing or retry state.
				calleeSagaInfo.setRunSvcCnt(0);		// 서비스 실행횟수 초기화
				new ElSagaTrStatusProcess().insertSagaTrStatus(calleeSagaInfo);
			}

			// This must run after the first-service registration above. It reads
			// elHeader.getSagaInfo() without a null check, and that info may only have been set
			// there.
			headers = getSendSagaHeaders(elHeader, headers, "PROWORKS_SAGA_SERVICE", callGbn, appTraceId);

    		// 호출하는 로직
        	AppLog.debug("- callService req [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][isAsync:"+isAsync+"][req Json:"+reqJson+"]");
        	String resJson = ElSagaUtil.callPostUrl(stUrl, cookieStr, gTraceId, reqJson, headers, encode);
    		AppLog.debug("- callService res [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][isAsync:"+isAsync+"][res Json:"+resJson+"]");

    		ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
    		// This switch is set on the shared "jsonMapper" bean on every call, so it affects
    		// every other user of that bean too.
    		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    		JsonNode paramsNode = mapper.readTree(resJson);

    		// Header 처리
    		JsonNode headerNode = paramsNode.get("elHeader");
    		// If the response has no "elHeader" node, this throws a NullPointerException. That
    		// ends in the generic-exception path and ERROR.SYS.021.
    		JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
    		resElHeader = (ElHeader) mapper.readValue(jsonParserHeader, ElHeader.class);
    		AppLog.debug("- callHttpJsonService res ElHeader : "+resElHeader.toString());

    		// 응답 SUCCESS 유무로 Exception 처리
    		if(!resElHeader.isResSuc()) {
    			ElException elException = new ElException();
    			elException.setMessageKey(resElHeader.getResCode());
    			elException.setMessage(resElHeader.getResMsg());
        		throw elException;
    		}

    		// 성공인 경우 - 기존의 Interceptor에 COMMIT 하도록 함(callerTraceId, appTraceId 기준)
    		processSagaServiceSucessHandle(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode);

            // With a null outClass only success or failure matters, and "elData" is never read.
            if(outClass == null)
                return null;
    		JsonNode curNode = paramsNode.get("elData");
    		T t = (T)mapper.readValue(curNode.toString(), outClass);
    		return t;

		}catch (ElException e) {
    		AppLog.error("ERROR1 callService", e);
    		// The error handler gets clones of the headers and the header map rather than the live
    		// objects, so what it changes stays out of the caller's request context.
    		ElHeader cloneElHeader = (ElHeader)elHeader.clone();
    		ElHeader cloneResElHeader = resElHeader == null ? null : (ElHeader)resElHeader.clone();
    		processSagaServiceErrorHandle(cloneElHeader, appId, svcId, cloneResElHeader, inVo, gatewayUrl, (HashMap<String, String>)headers.clone(), encode, e);
            throw e;
		}catch (Exception e) {
    		// Exception 처리
			AppLog.error("ERROR2 callService", e);
			ElHeader cloneElHeader = (ElHeader)elHeader.clone();
			ElHeader cloneResElHeader = resElHeader == null ? null : (ElHeader)resElHeader.clone();
			processSagaServiceErrorHandle(cloneElHeader, appId, svcId, cloneResElHeader, inVo, gatewayUrl, (HashMap<String, String>)headers.clone(), encode, e);
            // Any exception other than ElException is replaced by the fixed key ERROR.SYS.021. The
            // original cause survives only in the log and in the handler call.
            throw new ElException("ERROR.SYS.021");
		}
    }

	/**
	 * SAGA용 헤더정보를 조건에 따라 셋팅하는 로직
	 * @param elHeader
	 * @param headers
	 * @param sagaSvcGbn
	 * @param callGbn : 호출 GBN(S, M, R, A)
	 * @param cTraceId : C Trace Id
	 * @return
	 */
	private static HashMap<String, String> getSendSagaHeaders(ElHeader elHeader, HashMap<String, String> headers, String sagaSvcGbn, String callGbn, String cTraceId) {
		ElSagaServiceInfo info = elHeader.getSagaInfo();
		headers.put("Proworks-Saga-Call-Gbn", callGbn);
		headers.put("Proworks-Saga-Svc-Gbn", sagaSvcGbn);

		headers.put("Proworks-Saga-Caller-Trace-Id", info.getAppTraceId());
		headers.put("Proworks-Saga-Call-Depth", String.valueOf(info.getCallDepth()));
		headers.put("Proworks-Saga-Auh-Token", ElSagaUtil.createToken(info.getAppTraceId()));

		if(cTraceId != null && !"".equals(cTraceId)) {
			headers.put("c-trace-id", cTraceId);
		}
		return headers;
	}


	/**
	 * 보상트랜잭션을 수행하는 메소드(Interceptor에서 호출)(상태값은 여기서 처리하지 않고.. Caller에서 처리함. 오류시 Caller가 보상트랜잭션 호출하지 않으므로)
	 * @param elHeader : ElHeader
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inJson : 파라매터,
	 */
	public static void callRestoreService(ElHeader elHeader, String appId, String svcId, String inJson, HashMap<String, String> headers, String encode) throws ElException {

		String gatewayUrl = getSagaServiceDefaultGatewayUrl();
		callRestoreService(elHeader, gatewayUrl, appId, svcId, inJson, headers, encode);
	}

	/**
	 * 보상트랜잭션을 수행하는 메소드(Interceptor에서 호출)(상태값은 여기서 처리하지 않고.. Caller에서 처리함. 오류시 Caller가 보상트랜잭션 호출하지 않으므로)
	 * @param elHeader
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inJson : 파라매터,
	 * @param headers
	 * @throws ElException : Exception Message
	 */
	public static void callRestoreService(ElHeader elHeader, String appId, String svcId, String inJson, HashMap<String, String> headers) throws ElException {

		String gatewayUrl = getSagaServiceDefaultGatewayUrl();
		callRestoreService(elHeader, gatewayUrl, appId, svcId, inJson, headers, getSagaServiceDefaultEncode());
	}

	/**
	 * 보상트랜잭션을 수행하는 메소드(Interceptor에서 호출)(상태값은 여기서 처리하지 않고.. Caller에서 처리함. 오류시 Caller가 보상트랜잭션 호출하지 않으므로)
	 * @param elHeader : ElHeader
	 * @param gatewayUrl : 호출할 API Gateway Url
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inJson : 파라매터,
	 * @param encode : 처리할 Encode 정보
	 * @throws ElException : Exception Message
	 */
	public static void callRestoreService(ElHeader elHeader, String gatewayUrl, String appId, String svcId, String inJson, HashMap<String, String> headers, String encode) throws ElException {

		ElHeader resElHeader = null;
		try {
			// The restore call takes the global trace id from the headers map, not from elHeader,
			// so headers must be non-null and should carry "g-trace-id".
			String gTraceId = (String) headers.get("g-trace-id");
			String cookieStr = elHeader.getCookieStr();		// Cookie 처리위해

			// 호출할 URL 구성
			if (!gatewayUrl.endsWith("/")) {
                gatewayUrl += "/";
            }
			String ext = getSagaServiceDefaultExtName();
			String stUrl = gatewayUrl+appId+"/"+svcId+"."+ext;


    		// 호출하는 로직
        	AppLog.debug("- callRestoreService req [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][req Json:"+inJson+"]");
        	String resJson = ElSagaUtil.callPostUrl(stUrl, cookieStr, gTraceId, inJson, headers, encode);
    		AppLog.debug("- callRestoreService res [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][res Json:"+resJson+"]");

    		ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
    		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    		JsonNode paramsNode = mapper.readTree(resJson);

    		// Header 처리
    		JsonNode headerNode = paramsNode.get("elHeader");
    		JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
    		resElHeader = (ElHeader) mapper.readValue(jsonParserHeader, ElHeader.class);
    		AppLog.debug("- callHttpJsonService res ElHeader : "+resElHeader.toString());

    		// 응답 SUCCESS 유무로 Exception 처리
    		if(!resElHeader.isResSuc()) {
    			AppLog.debug("#### RestoreService call ERROR ### appId:"+appId+",svcId:"+svcId);
    			// A failed restore response is reported with ERROR.SAGA.002 and the appId and
    			// svcId as arguments, not with the remote code.
    			throw new ElException("ERROR.SAGA.002", new String[] {appId, svcId});
    		}
			AppLog.debug("#### RestoreService call Sucess ### appId:"+appId+",svcId:"+svcId);

		}catch (ElException e) {
    		// Exception 처리
    		AppLog.error("ERROR1 callRestoreService", e);
    		// Unlike callService, the restore error handler receives the live header and map
    		// rather than clones.
    		processSagaRestoreErrorHandle(elHeader, appId, svcId, resElHeader, inJson, gatewayUrl, headers, encode, e);

            throw e;
		}catch (Exception e) {
    		// Exception 처리
			AppLog.error("ERROR2 callRestoreService", e);
			processSagaRestoreErrorHandle(elHeader, appId, svcId, resElHeader, inJson, gatewayUrl, headers, encode, e);
            throw new ElException("ERROR.SYS.021");
		}
    }

	/**
	 * Saga Service의 Default 확장자명을 configure에서 받아오는 메소드
	 * @return : 기본확장자(pwkjson, json 등)
	 */
	public static String getSagaServiceDefaultExtName() {
		return ElConfig.getValue("EL_SAGA_SERVICE_EXT_NAME", "pwkjson");
	}

	/**
	 * Saga Service의 Default Encode를 configure에서 받아오는 메소드
	 * @return : 기본 Encode(UTF-8)
	 */
	public static String getSagaServiceDefaultEncode() {
		return ElConfig.getValue("EL_SAGA_SERVICE_ENCODE", "UTF-8");
	}

	/**
	 * Saga Service의 Default Service Gateway Url을 configure에서 받아오는 메소드
	 * @return
	 */
	public static String getSagaServiceDefaultGatewayUrl() {
		// There is no default gateway. If the setting is missing this returns null, and
		// callService then fails while building the URL and reports ERROR.SYS.021.
		return ElConfig.getValue("EL_SAGA_GATEWAY_URL", null);
	}

	/**
	 * Saga Service 호출시 Error처리할 Handler Class 명을 가져오는 메소드
	 * @return
	 */
	public static String getSagaServiceErrorHandlerAdapterClassName() {
		return ElConfig.getValue("EL_SAGA_SERVICE_INVOKE_HANDLER_ADAPTER_CLASS_NAME", null);
	}

	/**
	 * Saga Service 호출시 Error처리할 Handle Adapter를 가져오는 메소드
	 * @return : ElSagaServiceInvokeHandleApapter
	 */
	private static ElSagaServiceInvokeHandleApapter getSagaServiceErrorHandleAdapter() {
		String className = getSagaServiceErrorHandlerAdapterClassName();
		if(className == null || "".equals(className)) {
			return null;
		}else {
			// The adapter is looked up again on every success or error. No configured class name,
			// or no registered adapter, means no handling at all.
			Adapter adapter = AdapterManager.getInstance().getAdapter(className, null);
			if(adapter == null) {
				return null;
			}else {
				// The configured adapter must implement ElSagaServiceInvokeHandleApapter, or this
				// cast throws.
				ElSagaServiceInvokeHandleApapter msaErrHandleAdapter = (ElSagaServiceInvokeHandleApapter) adapter;
				return msaErrHandleAdapter;
			}
		}
	}

	/**
	 * MSA SAGA 서비스 호출 이후 호출측 후처리를 위한 로직을 수행하는 메소드
	 * @param appId
	 * @param serviceId
	 * @param resElHeader
	 */
	private static void processSagaServiceSucessHandle(ElHeader elHeader, String appId, String serviceId, ElHeader resElHeader, CommVO inVo, String gatewayUrl, HashMap<String, String> headers, String encode) {

		ElSagaServiceInvokeHandleApapter invokeHandleAdapter = getSagaServiceErrorHandleAdapter();
		if(invokeHandleAdapter != null) {
			invokeHandleAdapter.sucessServiceHandle(elHeader, appId, serviceId, resElHeader, inVo, gatewayUrl, headers, encode);
		}
	}

	/**
	 * MSA SAGA 서비스 호출 이후 호출측 Exception 처리를 위한 로직을 수행하는 메소드
	 * @param appId
	 * @param serviceId
	 * @param resElHeader
	 */
	private static void processSagaServiceErrorHandle(
			ElHeader elHeader
			, String appId
			, String serviceId
			, ElHeader resElHeader
			, CommVO inVo
			, String gatewayUrl
			, HashMap<String, String> headers
			, String encode
			, Exception ex
	) {

		ElSagaServiceInvokeHandleApapter invokeHandleAdapter = getSagaServiceErrorHandleAdapter();
		if(invokeHandleAdapter != null) {
			invokeHandleAdapter.errorServiceHandle(elHeader, appId, serviceId, resElHeader, inVo, gatewayUrl, headers, encode, ex);
		}
	}

	/**
	 * MSA SAGA 보상 서비스 호출 이후 호출측 Exception 처리를 위한 로직을 수행하는 메소드
	 * @param appId
	 * @param serviceId
	 * @param resElHeader
	 */
	private static void processSagaRestoreErrorHandle(
			ElHeader elHeader
			, String appId
			, String serviceId
			, ElHeader resElHeader
			, String inJson
			, String gatewayUrl
			, HashMap<String, String> headers
			, String encode
			, Exception ex
	) {

		ElSagaServiceInvokeHandleApapter errHandleAdapter = getSagaServiceErrorHandleAdapter();
		if(errHandleAdapter != null) {
			errHandleAdapter.errorRestoreHandle(elHeader, appId, serviceId, resElHeader, inJson, gatewayUrl, headers, encode, ex);
		}
	}
	
	/**
	 * SAGA 서비스를 ASYNC로 호출하는 메소드
	 * @param gatewayUrl : 호출할 API Gateway Url.
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @param headers : Header 정보
	 * @param encode : 처리할 Encode 정보
	 * @throws Exception : Exception Message
	 */
	public static void callAsyncService(
			String gatewayUrl
			, String appId
			, String svcId
			, CommVO inVo
			, HashMap<String, String> headers
			, String encode
	) throws Exception {

		ElHeader elHeader = ControllerContextUtil.getElHeader();
		// --------------------------------------
		// Saga 처리중에 하위 서비스를 여기서 호출하게 되는경우 현재 서비스가 Inital 호출이 아니므로 여기서 첫번째 서비스를 등록해줌(첫번째 서비스는 신규 생성전만 insert 처리함)
		// --------------------------------------
		ElSagaServiceInfo firstSagaInfo = ElSagaUtil.getSagaServiceInfo(elHeader, null, elHeader.getgTraceId(), ElSataServiceCallGbn.M.name(), 0,1);
		if(firstSagaInfo != null) {
			firstSagaInfo.setStatus(ElSataServiceStatus.START.name());
			firstSagaInfo.setServiceGbn("PROWORKS_SAGA_SERVICE");
			firstSagaInfo.setGatewayUrl(gatewayUrl);
			new ElSagaTrStatusProcess().insertSagaTrStatus(firstSagaInfo);
			elHeader.setSagaInfo(firstSagaInfo);
			// The updated header is written back to the controller context, so later code in this
			// request sees the first-service saga info.
			ControllerContextUtil.setElHeader(elHeader);
		}

		if(ElSagaConfig.isSagaAsyncThreadPoolUsed()) {
			// The pool path receives a clone of the header. The plain-thread path below shares the
			// live header object with the current request.
			ElSagaAsyncServiceManager.getInstance().callAsyncService((ElHeader)elHeader.clone(), gatewayUrl, appId, svcId, inVo, headers, encode);
		}else {
	    	ElSagaAsyncServiceTask mst = new ElSagaAsyncServiceTask(elHeader, gatewayUrl, appId, svcId, inVo, headers, encode);
	        new Thread(mst).start();
		}
    }
	
	/**
	 * SAGA 서비스를 ASYNC로 호출하는 메소드( Gateway Url/Encode를 설정된 값을 사용함. )
	 * @param appId : APP ID
	 * @param svcId : 서비스 ID
	 * @param inVo : 파라매터,
	 * @throws Exception : Exception Message
	 */
	public static void callAsyncService(String appId, String svcId, CommVO inVo) throws Exception {
    	String gatewayUrl = getSagaServiceDefaultGatewayUrl();
    	callAsyncService(gatewayUrl, appId, svcId, inVo, null, getSagaServiceDefaultEncode());
    }
    
    /**
     * SAGA 서비스를 ASYNC로 호출하는 메소드( Gateway Url/Encode를 설정된 값을 사용함. )
     * @param appId : APP ID
     * @param svcId : 서비스 ID
     * @param inVo : 파라매터,
     * @param headers : Header 정보
     * @throws Exception : Exception Message
     */
    public static void callAsyncService(
    		String appId
    		, String svcId
    		, CommVO inVo
    		, HashMap<String, String> headers
    ) throws Exception {
    	String gatewayUrl = getSagaServiceDefaultGatewayUrl();
    	callAsyncService(gatewayUrl, appId, svcId, inVo, headers, getSagaServiceDefaultEncode());
    }


    /**
     * SAGA 서비스를 ASYNC로 호출하는 메소드( Encode를 설정된 값을 사용함. )
     * @param gatewayUrl : 호출할 API Gateway Url.
     * @param appId : APP ID
     * @param svcId : 서비스 ID
     * @param inVo : 파라매터,
     * @param headers : Header 정보
     * @throws Exception : Exception Message
     */
    public static void callAsyncService(
    		String gatewayUrl
    		, String appId
    		, String svcId
    		, CommVO inVo
    		, HashMap<String, String> headers
    ) throws Exception {
    	callAsyncService(gatewayUrl, appId, svcId, inVo, headers, getSagaServiceDefaultEncode());
    }
    
	/**
	 * 현재 서비스의 Saga INDATA 영역을 변경처리함. 
	 * @param commVo
	 * @throws Exception
	 */
	public static void updateSagaInData(CommVO commVo) throws Exception {
		ElHeader elHeader = ControllerContextUtil.getElHeader();
		ElSagaServiceInfo curSagaInfo = elHeader.getSagaInfo();
		String inData = ElSagaUtil.getSagaInDataJson(commVo);
		// Only a saga that has a global trace id gets its input updated in the trace-status table.
		// Otherwise the data is kept on the header's saga info alone, and an empty info object is
		// created if none exists.
		if(curSagaInfo != null && curSagaInfo.getGlobalTraceId() != null && !"".equals(curSagaInfo.getGlobalTraceId())) {
			new ElSagaTrStatusProcess().updateMsaSagaInData(elHeader.getgTraceId(), elHeader.getTraceId(), inData);
		}else {
			// Link Saga가 아닌 Single Saga 사용한 경우 - 트랜잭션 강제 시작(정해진 보상함수를 호출하는 패턴..)
			if(curSagaInfo == null) {
				curSagaInfo = new ElSagaServiceInfo();
			}
			curSagaInfo.setInData(inData);
			elHeader.setSagaInfo(curSagaInfo);
		}
	}
}
