/*
 * Builds request ("I") and response ("O") image-log records for the DefaultDBImageLogger table
 * layout, which has no caller trace id column. preProcess takes the trace id from the current
 * controller header. postProcess takes the trace id, service key, URL and result status from the
 * "elHeader" model entry. Each method fills a new DefaultElImageLogVo, stamps it to the
 * millisecond and adds it to the shared logger's queue. The database write happens later, on the
 * writer thread or at a flush.
 */
package com.syvitec.elfw.log.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;

import java.util.Map;

public class DefaultDBImageLogProcess extends ElAbstractDBImageLogProcess {
	public void preProcess(String serviceKey, String msgType, String msgData) {

		DefaultElImageLogVo vo = new DefaultElImageLogVo();
		vo.setAppId(ElConfig.getRunAppId());
		// Without the syvitec.server.id system property, the deployment id is recorded as "Test".
		if (System.getProperty("syvitec.server.id") == null) {
			vo.setAppDeplId("Test");
		} else {
			vo.setAppDeplId(System.getProperty("syvitec.server.id"));
		}
		// Only the header's own trace id is recorded; the global trace id is not stored by this
		// variant.
		vo.setTraceId(ControllerContextUtil.getElHeader().getTraceId());
		vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
		vo.setSvcId(serviceKey);
		vo.setMsgTye(msgType);
		vo.setInputGbn("I");
		vo.setTraceData(msgData);

		DefaultDBImageLogger.getInstance().addImageLog(vo);
	}

	@SuppressWarnings("unchecked")
	public void postProcess(String msgData, Map<String, Object> model) {
		ElHeader elHeader = (ElHeader) model.get("elHeader");
		String serviceKey = elHeader.getServiceKey();
		String uri = elHeader.getReqUrl();
		int iSearch = uri.lastIndexOf(".");
		// The text after the last dot, so "/a/b.xml" yields "xml"; a URL with no dot is used
		// whole.
		String msgType = uri.substring(iSearch + 1);
		DefaultElImageLogVo vo = new DefaultElImageLogVo();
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
		vo.setTraceId(elHeader.getTraceId());
		vo.setTraceDate(DateUtil.getNow("yyyyMMddHHmmssSSS"));
		vo.setSvcId(serviceKey);
		vo.setMsgTye(msgType);
		vo.setInputGbn("O");
		vo.setTraceData(msgData);

		DefaultDBImageLogger.getInstance().addImageLog(vo);
	}
}
