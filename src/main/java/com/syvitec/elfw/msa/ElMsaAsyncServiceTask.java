/*
 * Performs one remote-service call away from the caller's thread, using an ElHeader snapshot taken
 * when the task was built. run builds the URL from the gateway, app id, service id and configured
 * extension. It posts the input wrapped under "elData" with the snapshot's trace id and cookie,
 * then parses the response's "elHeader". An unsuccessful header becomes an ElException, and every
 * failure goes to the async error handler with a clone of the snapshot and is then rethrown; the
 * response's data part is never read.
 */
package com.syvitec.elfw.msa;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;

public class ElMsaAsyncServiceTask implements Runnable {
    private String gatewayUrl;
    private String appId;
    private String svcId;
    private CommVO inVo;
    private HashMap<String, String> headers;
    private String encode;
    /**
     * Header snapshot that supplies the trace id and cookie, and is cloned again for the error
     * handler.
     */
    private ElHeader elHeader;
    
    public ElMsaAsyncServiceTask (
    		ElHeader elHeader,
            String gatewayUrl,
            String appId,
            String svcId,
            CommVO inVo,
            HashMap<String, String> headers,
            String encode
            ) {
    	this.elHeader = elHeader;
        this.gatewayUrl = gatewayUrl;
        this.appId = appId;
        this.svcId = svcId;
        this.inVo = inVo;
        this.headers = headers;
        this.encode = encode;
    }
    
	@Override
	public void run() {
    	// Stays null unless the response header was parsed, so the error handler can tell whether
    	// the failure happened before or after a header arrived.
    	ElHeader resElHeader = null;
    	
        try {
        	String gTraceId = elHeader.getgTraceId();
            String cookieStr = elHeader.getCookieStr();
            
            // Example: gateway "gw", app "ord", service "get" and the default extension "pwkjson"
            // give "gw/ord/get.pwkjson". The field itself is updated, so the slash is added only
            // once.
            if(!gatewayUrl.endsWith("/"))
                gatewayUrl += "/";
            
            String ext = ElMsaInvokeServiceUtil.getServiceDefaultExtName();
            
            String stUrl = gatewayUrl + appId + "/" + svcId + "." + ext;
            
            ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
        	// The setting is applied to the shared jsonMapper bean, not to a private copy.
        	mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        	
            String reqJson = mapper.writeValueAsString(inVo);
            // The remote side receives the input object as the value of the "elData" key.
            reqJson = "{\"elData\":" + reqJson + "}";
            AppLog.debug("- callService req [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][req Json:"+reqJson+"]");
            
            String resJson = ElMsaHttpUtil.callPostUrl(stUrl, cookieStr, gTraceId, reqJson, headers, encode);
            AppLog.debug("- callService res [url:"+stUrl+"][appId:"+appId+"][svcId:"+svcId+"][res Json:"+resJson+"]");
            
            JsonNode paramsNode = mapper.readTree(resJson);
        	
            // ElHeader 처리
            JsonNode headerNode = paramsNode.get("elHeader");
        	// If the response has no "elHeader" field, headerNode is null and this throws, so the
        	// failure lands in the generic Exception branch.
        	JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
        	resElHeader = mapper.readValue(jsonParserHeader, ElHeader.class);
        	
        	AppLog.debug("- callHttpJsonService res ElHeader : " + resElHeader.toString());
            // A server-reported failure carries the response code as the message key and goes
            // through the ElException branch below.
            if(!resElHeader.isResSuc()) {
            	ElException elException = new ElException();
            	elException.setMessageKey(resElHeader.getResCode());
            	elException.setMessage(resElHeader.getResMsg());
            	throw elException;
            }
            
        } catch (ElException e) {
        	AppLog.error("ERROR1 callAsyncService", e);
        	
        	// This reads the snapshot in the elHeader field, not the worker thread's context,
        	// which may hold no header.
        	ElHeader elHeader = (ElHeader)this.elHeader.clone();
			ElMsaInvokeServiceUtil.processMsaAsyncServiceErrorHandle(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode, e);
        	// run declares no checked exceptions, so ElException must be unchecked here;
        	// rethrowing ends only this task on its worker thread.
        	throw e;
        } catch (Exception e) {
        	AppLog.error("ERROR2 callAsyncService", e);
        	
        	ElHeader elHeader = (ElHeader)this.elHeader.clone();
			ElMsaInvokeServiceUtil.processMsaAsyncServiceErrorHandle(elHeader, appId, svcId, resElHeader, inVo, gatewayUrl, headers, encode, e);
        	// Failures other than ElException are reported under the fixed key ERROR.SYS.021, and
        	// the original cause is only logged and handed to the handler.
        	throw new ElException("ERROR.SYS.021");
        }
	}
}
