/*
 * Builds the request ("I") and response ("O") image-log records for a service call and queues them
 * on the shared DefaultDBImageGtLogger. preProcess reads the trace ids from the current controller
 * header. postProcess takes the header from the model under "elHeader" and also records the result
 * status and error fields. Both store the header's trace id as the caller trace id and its global
 * trace id as the trace id, and stamp the time to the millisecond. They hand the entry to the
 * logger's queue and return without writing to the database.
 */
package com.syvitec.elfw.log.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;

import java.util.Map;

public class DefaultDBImageLogGtProcess extends ElAbstractDBImageLogProcess {
	public void preProcess(String serviceKey, String msgType, String msgData) {
		DefaultElImageLogVo vo = new DefaultElImageLogVo();
		vo.setAppId(ElConfig.getRunAppId());
		
		// Without the syvitec.server.id system property, the deployment id is recorded as "Test".
		if (System.getProperty("syvitec.server.id") == null) {
			vo.setAppDeplId("Test");
		} else {
			vo.setAppDeplId(System.getProperty("syvitec.server.id"));
		}
		
		vo.setCTraceId(ControllerContextUtil.getElHeader().getTraceId());
		vo.setTraceId(ControllerContextUtil.getElHeader().getgTraceId());
		vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
		vo.setSvcId(serviceKey);
		vo.setMsgTye(msgType);
		vo.setInputGbn("I");
		vo.setTraceData(msgData);

		DefaultDBImageGtLogger.getInstance().addImageLog(vo);
	}

	@SuppressWarnings("unchecked")
	public void postProcess(String msgData, Map<String, Object> model) {
		ElHeader elHeader = (ElHeader) model.get("elHeader");
		
		String serviceKey = elHeader.getServiceKey();
		String uri = elHeader.getReqUrl();
		// The message type is the text after the last dot of the request URL, so "/svc/order.json"
		// gives "json". With no dot, lastIndexOf returns -1 and the whole URL is used.
		int iSearch = uri.lastIndexOf(".");
		String msgType = uri.substring(iSearch + 1);
		
		DefaultElImageLogVo vo = new DefaultElImageLogVo();
		// S or E follows isResSuc; the error code and message are copied whatever the outcome.
		if (elHeader.isResSuc()) {
			vo.setResSuc("S");
		} else {
			vo.setResSuc("E");
		}
		
		vo.setErrCode(elHeader.getResCode());
		vo.setErrMsg(elHeader.getResMsg());
		vo.setAppId(ElConfig.getRunAppId());
		if (System.getProperty("syvitec.server.id") == null) {
			vo.setAppDeplId("Test");
		} else {
			vo.setAppDeplId(System.getProperty("syvitec.server.id"));
		}
		
		vo.setCTraceId(elHeader.getTraceId());
		vo.setTraceId(elHeader.getgTraceId());
		vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
		vo.setSvcId(serviceKey);
		vo.setMsgTye(msgType);
		vo.setInputGbn("O");
		vo.setTraceData(msgData);

		DefaultDBImageGtLogger.getInstance().addImageLog(vo);
	}
}
