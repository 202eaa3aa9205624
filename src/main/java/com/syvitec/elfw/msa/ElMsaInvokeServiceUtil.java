/*
 * Static entry points for calling remote services through a gateway with HTTP POST. callService
 * returns the response's "elData" deserialized into outClass, callAsyncService hands the work to
 * ElMsaAsyncServiceTask, and callRestoreService posts ready-made JSON. All three build the URL as
 * gateway/appId/svcId.ext, take the trace id and cookie from the thread's ElHeader, and check the
 * response's "elHeader". After a successful synchronous call, the call and any remote calls
 * reported back are appended to the MsaInfo of the thread's header. Failures go to an optional
 * error adapter named in configuration and then surface as ElException.
 */
package com.syvitec.elfw.msa;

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
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJsonConverter;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ElMsaInvokeServiceUtil {

    /**
     * The gateway comes from EL_MSA_GATEWAY_URL, which defaults to null. A null gateway makes
     * gatewayUrl.endsWith throw inside the main try, so the call ends as ElException
     * "ERROR.SYS.021" after the error handler runs.
     */
    public static <T> T callService(String appId, String svcId, CommVO inVo, Class<T> outClass) throws ElException {
        String gatewayUrl = getServiceDefaultGatewayUrl();
        return callService(gatewayUrl, appId, svcId, inVo, outClass, null, getServiceDefaultEncode());
    }
    
    public static <T> T callService(String appId, String svcId, CommVO inVo, Class<T> outClass, HashMap<String, String> headers) throws ElException {
        String gatewayUrl = getServiceDefaultGatewayUrl();
        return callService(gatewayUrl, appId, svcId, inVo, outClass, headers, getServiceDefaultEncode());
    }
    
    public static <T> T callService(String gatewayUrl, String appId, String svcId, CommVO inVo, Class<T> outClass, HashMap<String, String> headers) throws ElException {
        return callService(gatewayUrl, appId, svcId, inVo, outClass, headers, getServiceDefaultEncode());
    }
    
    /**
     * The first try block only tags simulation requests, and any failure there is printed and
     * ignored. The second block does the call, records success, and maps every failure to a
     * handler call plus an ElException.
     */
    public static <T> T callService(
            String gatewayUrl,
            String appId,
            String svcId,
            CommVO inVo,
            Class<T> outClass,
            HashMap<String, String> headers,
            String encode
                ) throws ElException {
    	
    	ElHeader resElHeader = null;
    	
        try {
        	ElHeader elHeader = ControllerContextUtil.getElHeader();
        	// For a simulated transaction a marker header is added. A null map is replaced by a
        	// new one, while a non-null map passed by the caller is modified in place.
        	if(elHeader.isSimurate() ) {
        		if(headers==null) headers = new HashMap<String, String>();
        		headers.put("Proworks-Tran-Simuration", "Yes");
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    	
        try {
            ElHeader elHeader = ControllerContextUtil.getElHeader();
            String gTraceId = elHeader.getgTraceId();
            String cookieStr = elHeader.getCookieStr();
            
            // Example: gateway "gw" with app "ord", service "get" and the default extension
            // "pwkjson" gives "gw/ord/get.pwkjson".
            if(!gatewayUrl.endsWith("/"))
                gatewayUrl += "/";
            
            String ext = getServiceDefaultExtName();
            
            String stUrl = gatewayUrl + appId + "/" + svcId + "." + ext;
            
            ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
        	// This changes the shared jsonMapper bean, which also serializes the request below.
        	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        	
            String reqJson = mapper.writeValueAsString(inVo);
            reqJson = "{\"elData\":" + reqJson + "}";
            AppLog.debug("- callService req [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][req Json:"+reqJson+"]");
            
            String resJson = ElMsaHttpUtil.callPostUrl(stUrl, cookieStr, gTraceId, reqJson, headers, encode);
            AppLog.debug("- callService res [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][res Json:"+resJson+"]");
            
            JsonNode paramsNode = mapper.readTree(resJson);
        	
            // ElHeader 처리
            JsonNode headerNode = paramsNode.get("elHeader");
        	// A response without "elHeader" leaves headerNode null; the resulting exception goes
        	// to the generic branch and becomes ERROR.SYS.021.
        	JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
        	resElHeader = mapper.readValue(jsonParserHeader, ElHeader.class);
        	
        	AppLog.debug("- callHttpJsonService res ElHeader : " + resElHeader.toString());
            // The server's result code and message become the ElException's key and message, and
            // the ElException branch rethrows it unchanged.
            if(!resElHeader.isResSuc()) {
            	ElException elException = new ElException();
            	elException.setMessageKey(resElHeader.getResCode());
            	elException.setMessage(resElHeader.getResMsg());
            	throw elException;
            }
            // Order matters: setSucessMsaInfo guarantees the header holds an MsaInfo, which
            // setSucessRemoteMsaInfo then reads without a null check.
            setSucessMsaInfo(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode);
            setSucessRemoteMsaInfo(resElHeader); 
            
            // ElData 처리
            JsonNode curNode = paramsNode.get("elData");
            
            // A missing "elData" field makes curNode null and fails the same way as a missing
            // header. The cast is unchecked, so outClass alone decides the result type.
            T t = (T)mapper.readValue(curNode.toString(), outClass);

            return t;
            
        } catch (ElException e) {
        	AppLog.error("ERROR1 callService", e);
        	// The handler receives a clone, so changes it makes to the header do not reach the
        	// thread's context.
        	ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
			processMsaServiceErrorHandle(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode, e);
        	throw e;
        } catch (Exception e) {
        	AppLog.error("ERROR2 callService", e);
        	ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
			processMsaServiceErrorHandle(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode, e);
        	throw new ElException("ERROR.SYS.021");
        }
    }
    
    /**
     * Builds one record of the successful call. The restore service key and trace id come from the
     * response header, while the input is re-serialized with ElJsonConverter instead of the
     * request mapper. The record is appended to the header's remote list, and the header is stored
     * back in the controller context.
     */
    private static void setSucessMsaInfo(ElHeader elHeader, String appId, String serviceId, ElHeader resElHeader, CommVO inVo, String gatewayUrl, HashMap<String, String> headers, String encode) throws Exception {
    	ElMsaInfo msaInfo = elHeader.getMsaInfo();
    	// A header without MsaInfo gets a new one, whose remote list starts empty.
    	if(msaInfo == null) {
			msaInfo = new ElMsaInfo();
		}
    	
    	ElMsaServiceInfo callServiceInfo = new ElMsaServiceInfo();
    	callServiceInfo.setAppId(appId);
    	callServiceInfo.setServiceId(serviceId);
    	callServiceInfo.setRestoreServiceId(resElHeader.getRestoreServiceKey());
    	callServiceInfo.setGatewayUrl(gatewayUrl);
    	callServiceInfo.setHeaders(headers);
    	callServiceInfo.setEncode(encode);
    	callServiceInfo.setGuid(resElHeader.getTraceId());
    	String inputJson = ElJsonConverter.voToJson(inVo);
    	callServiceInfo.setInputJson(inputJson);
    	
		AppLog.debug("- setSucessMsaInfo:" + callServiceInfo);
    	List<ElMsaServiceInfo> msaSvcInfoList = msaInfo.getRemoteServiceInfoList();
    	if(msaSvcInfoList == null) {
    		msaSvcInfoList = new ArrayList<ElMsaServiceInfo>();
    	}
    	
    	msaSvcInfoList.add(callServiceInfo);
    	msaInfo.setRemoteServiceInfoList(msaSvcInfoList);
    	elHeader.setMsaInfo(msaInfo);
    	ControllerContextUtil.setElHeader(elHeader);
    }
    
    /**
     * Appends the remote calls that the callee reported in its own response header, so nested
     * calls build up in the caller's list. Example: if A calls B and B's response lists C and D,
     * A's list ends with B, C, D in that order.
     */
    private static void setSucessRemoteMsaInfo(ElHeader resElHeader) {
    	ElHeader elHeader = ControllerContextUtil.getElHeader();
    	// Relies on setSucessMsaInfo having already set an MsaInfo on the context header.
    	ElMsaInfo curMsaInfo = ControllerContextUtil.getElHeader().getMsaInfo();
    	
    	List<ElMsaServiceInfo> curRemoteMsaInfoList = curMsaInfo.getRemoteServiceInfoList();
    	if(curRemoteMsaInfoList == null) {
    		curRemoteMsaInfoList = new ArrayList<ElMsaServiceInfo> ();
    	}
    	
    	ElMsaInfo resMsaInfo = resElHeader.getMsaInfo();
    	if(resMsaInfo != null) {
        	List<ElMsaServiceInfo> resRemoteMsaInfoList = resMsaInfo.getRemoteServiceInfoList();
        	if( (resRemoteMsaInfoList != null) && (resRemoteMsaInfoList.size() > 0)) {
        		for(ElMsaServiceInfo resRemoteInfo : resRemoteMsaInfoList) {
        			curRemoteMsaInfoList.add(resRemoteInfo);
        		}
        	}
    	}
    	
    	curMsaInfo.setRemoteServiceInfoList(curRemoteMsaInfoList);
    	elHeader.setMsaInfo(curMsaInfo);
    	ControllerContextUtil.setElHeader(elHeader);
    }

    /**
     * Unlike callService, the input is already JSON and is sent without serialization, no result
     * is returned, and an unsuccessful response header is only logged, not thrown.
     */
    public static void callRestoreService(
    		String gatewayUrl, 
    		String appId, 
    		String svcId, 
    		String inJson,
            HashMap<String, String> headers,
            String encode
			) throws ElException {
    	
    	ElHeader resElHeader = null;
    	
    	try {
            ElHeader elHeader = ControllerContextUtil.getElHeader();
            String gTraceId = elHeader.getgTraceId();
            String cookieStr = elHeader.getCookieStr();
            
            if(!gatewayUrl.endsWith("/"))
                gatewayUrl += "/";
            
            String ext = getServiceDefaultExtName();
            
            String stUrl = gatewayUrl + appId + "/" + svcId + "." + ext;
            
            ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
        	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        	
        	// inJson is inserted verbatim, so it must already be valid JSON for the request body
        	// to be valid.
        	String reqJson = "{\"elData\":" + inJson + "}";
        	AppLog.debug("- callRestoreService req [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][req Json:"+reqJson+"]");
        	
        	String resJson = ElMsaHttpUtil.callPostUrl(stUrl, cookieStr, gTraceId, reqJson, headers, encode);
        	AppLog.debug("- callRestoreService res [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][res Json:"+resJson+"]");
        	
        	JsonNode paramsNode = mapper.readTree(resJson);
        	
            // ElHeader 처리
            JsonNode headerNode = paramsNode.get("elHeader");
        	JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
        	resElHeader = mapper.readValue(jsonParserHeader, ElHeader.class);
        	
        	AppLog.debug("- callHttpJsonService res ElHeader : " + resElHeader.toString());
            if(!resElHeader.isResSuc()) {
            	// TODO: RestoreService가 수행된 경우에 대해서 Recover 가 필요한 경우에 처리함.
            	AppLog.debug("########### Restore Service calll ERROR ########### TODO: ........... ");
            	
            } else {
            	AppLog.debug("#### RestoreService call Sucess ### appId:"+appId+",svcId:"+svcId);
            }

    	} catch (ElException e) {
        	AppLog.error("ERROR1 callRestoreService", e);
        	
        	ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
			// Transport and parsing failures go to the restore handler, which receives the raw
			// input JSON instead of a CommVO.
			processMsaRestoreErrorHandle(elHeader, appId, svcId, resElHeader, inJson, gatewayUrl, headers, encode, e);
        	throw e;
        } catch (Exception e) {
        	AppLog.error("ERROR2 callRestoreService", e);
        	
        	// TODO: RestoreService가 수행된 경우에 대해서 Recover 가 필요한 경우에 처리함.
        	ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
			processMsaRestoreErrorHandle(elHeader, appId, svcId, resElHeader, inJson, gatewayUrl, headers, encode, e);
        	throw new ElException("ERROR.SYS.021");
        }    	
	}
    
    /**
     * These read configuration keys with the defaults "pwkjson", "UTF-8" and null.
     */
    public static String getServiceDefaultExtName() {
    	return ElConfig.getValue("EL_MSA_SERVICE_EXT_NAME", "pwkjson");
    }
    
    public static String getServiceDefaultEncode() {
    	return ElConfig.getValue("EL_MSA_SERVICE_ENCODE", "UTF-8");
    }
    
    public static String getServiceDefaultGatewayUrl() {
    	return ElConfig.getValue("EL_MSA_GATEWAY_URL", null);
    }
    
    public static String getMsaServiceErrorHandlerAdapterClassName() {
    	return ElConfig.getValue("EL_MSA_SERVICE_ERROR_HANDLER_ADAPTER_CLASS_NAME", null);
    }
    
    /**
     * The adapter class name is looked up again on every error. A missing or empty name, or no
     * adapter found, returns null, and the error is then only logged by the caller.
     */
    private static ElMsaServiceErrorHandleApapter getMsaServiceErrorHandleAdapter() {
    	
		String className = getMsaServiceErrorHandlerAdapterClassName();
	
		if(className == null || "".equals(className)) {
			return null;
		}
		
		Adapter adapter = AdapterManager.getInstance().getAdapter(className, null);
		
		if(adapter == null) return null;
		
		ElMsaServiceErrorHandleApapter msaErrHandleAdapter = (ElMsaServiceErrorHandleApapter)adapter;
		
		return msaErrHandleAdapter;
    }
    
    /**
     * The three dispatchers differ only in which adapter method they call, and each does nothing
     * when no adapter is configured.
     */
    public static void processMsaServiceErrorHandle(ElHeader elHeader, 
    		String appId,
    		String serviceId,
    		ElHeader resElHeader,
    		CommVO inVo,
    		String gatewayUrl,
    		HashMap<String, String> headers,
    		String encode,
    		Exception ex
    		) {
    	ElMsaServiceErrorHandleApapter errHandleAdapter = getMsaServiceErrorHandleAdapter();
    	if(errHandleAdapter != null) {
    		errHandleAdapter.errorServiceHandle(elHeader, appId, serviceId, resElHeader, inVo, gatewayUrl, headers, encode, ex);
    	}
    }
    
    public static void processMsaAsyncServiceErrorHandle(ElHeader elHeader, 
    		String appId,
    		String serviceId,
    		ElHeader resElHeader,
    		CommVO inVo,
    		String gatewayUrl,
    		HashMap<String, String> headers,
    		String encode,
    		Exception ex) {
    	ElMsaServiceErrorHandleApapter errHandleAdapter = getMsaServiceErrorHandleAdapter();
    	if(errHandleAdapter != null) {
    		errHandleAdapter.errorAsyncServiceHandle(elHeader, appId, serviceId, resElHeader, inVo, gatewayUrl, headers, encode, ex);
    	}
    }
    
    public static void processMsaRestoreErrorHandle(ElHeader elHeader, 
    		String appId,
    		String serviceId,
    		ElHeader resElHeader,
    		String inJson,
    		String gatewayUrl,
    		HashMap<String, String> headers,
    		String encode,
    		Exception ex) {
    	
    	ElMsaServiceErrorHandleApapter errHandleAdapter = getMsaServiceErrorHandleAdapter();
    	if(errHandleAdapter != null) {
    		errHandleAdapter.errorRestoreHandle(elHeader, appId, serviceId, resElHeader, inJson, gatewayUrl, headers, encode, ex);
    	}
    }
    
    /**
     * Clones the current header so the task works on a snapshot that later changes to the thread's
     * header cannot affect. ElConfig chooses between the shared pool and a new thread per call.
     * Either way this returns before the call runs, and its errors never reach the caller.
     */
    public static void callAsyncService(
            String gatewayUrl,
            String appId,
            String svcId,
            CommVO inVo,
            HashMap<String, String> headers,
            String encode
                ) throws ElException {
    	if(ElConfig.isMsaAsyncThreadPoolUsed()){
	        ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
	        ElMsaAsyncServiceManager.getInstance().callAsyncService(elHeader, gatewayUrl, appId, svcId, inVo, headers, encode);
    	}else{
	        ElHeader elHeader = (ElHeader)ControllerContextUtil.getElHeader().clone();
	        ElMsaAsyncServiceTask mst = new ElMsaAsyncServiceTask(elHeader, gatewayUrl, appId, svcId, inVo,
	                headers, encode);
	        // Starts one new unpooled thread for each call.
	        new Thread(mst).start();

    	}
    }
    
    /**
     * These overloads fill in the configured gateway and encoding, and the first one passes no
     * extra headers.
     */
    public static void callAsyncService(String appId, String svcId, CommVO inVo ) throws ElException {
        String gatewayUrl = getServiceDefaultGatewayUrl();
        callAsyncService(gatewayUrl, appId, svcId, inVo, null, getServiceDefaultEncode());
    }
    
    public static void callAsyncService(String appId, String svcId, CommVO inVo, HashMap<String, String> headers) throws ElException {
        String gatewayUrl = getServiceDefaultGatewayUrl();
        callAsyncService(gatewayUrl, appId, svcId, inVo, headers, getServiceDefaultEncode());
    }
    
    public static void callAsyncService(String gatewayUrl, String appId, String svcId, CommVO inVo, HashMap<String, String> headers) throws ElException {
        callAsyncService(gatewayUrl, appId, svcId, inVo, headers, getServiceDefaultEncode());
    }
}
