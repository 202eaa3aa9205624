/*
 * Fills an ElCommandMap from business bytes. A service id is taken from the request URL, the
 * service's input interface id is looked up, and parsing goes to ElFldMapConvertUtil under that
 * id. An unknown service gives UserException ERROR.INF.003, and a blank interface id gives
 * ERROR.INF.004.
 */
package com.syvitec.elfw.resolver;

import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElFldMapConvertUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 
 * Xml의 Mapping된 Fld옵셋으로 Parsing하여 ElCommandMap에 Bind<br/>
 * DB 테이블과 매핑된 헤더를 사용하며,<br/>
 * Xml에 정의된 Fld옵셋정보와 매핑하여 변환하는 Converter
 *
 */
public class DefaultDBFldMapArgResolverAdatper extends AbstractFldDbAgumentResolverAdapter {

	/**
	 * 생성자 <br/>
	 * @param adapterInfoMap
	 */
	public DefaultDBFldMapArgResolverAdatper(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * BizData byte[]를 XML에 정의된 내용으로 파싱하여 반환한다. <br/>
	 * @param bizByte BizData
	 * @param encode 인코딩
	 * @return ElCommandMap Biz 데이터를 포함한 ElCommandMap
	 */
	@Override
	public ElCommandMap unMarshalFld(byte[] bizByte, String encode) throws ElException {
		try {
			// A failed decode for this log line, such as a null or unknown encoding, is only
			// logged and parsing goes on.
			AppLog.debug("DefaultDBFldArgResolverAdatper unMarshalFld bizByte:[" + new String(bizByte, encode) + "]" );
		} catch (Exception e) {
			AppLog.error("unMarshalFld encode", e);
		}
		String serviceId = getServiceId();
		AppLog.debug("- Service Id :[" + serviceId + "]");
		
		ElSvcVo elSvcVo = ElSvcManager.getInstance().getSvcInfo(serviceId);
		if(elSvcVo == null) {
			throw new UserException("ERROR.INF.003", new String[] {serviceId});
		}
		
		String inInfId = elSvcVo.getInInfId();
		if(inInfId == null || "".equals(inInfId)) {
			throw new UserException("ERROR.INF.004", new String[] {inInfId});
		}
		// Surrounding spaces are removed before the id is used for parsing.
		inInfId = inInfId.trim();
		AppLog.debug("- inInfId: [" + inInfId + "]");
		ElCommandMap elCommandMap = ElFldMapConvertUtil.unMarshalFldInfId(bizByte, encode, inInfId);
		return elCommandMap;
	}	

	
	/**
	 * Example: URL "/app/svc/order.do" with context path "/app" becomes "/svc/order.do", then
	 * "svc/order.do", then "svc/order". The context path is used as a regular expression, and an
	 * empty one leaves the URL unchanged. Any exception is logged and gives null.
	 */
	private String getServiceId() {
		String reqUri = ControllerContextUtil.getElHeader().getReqUrl();
		HttpServletRequest request = CommUtil.getHttpServletRequest();
		String contextPath = request.getContextPath();
		try {
			String serviceId = reqUri.replaceFirst(contextPath, "");
			
			if(serviceId.startsWith("/")) {
				serviceId = serviceId.substring(1);
			}
			
			int iSearch = serviceId.lastIndexOf(".");
			// Only a dot after the first character cuts the suffix; a leading dot is kept.
			if(iSearch > 0) {
				serviceId = serviceId.substring(0, iSearch);
			}			
			
			return serviceId;
		} catch (Exception e) {
			AppLog.error("", e);
			return null;
		}
	}
	
}
