package com.syvitec.elfw.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.databind.ElCustomJsonConverter;
import com.syvitec.elfw.log.AppLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *  HTTP 서비스 호출 기능
 *  1. 패키지명 : com.syvitec.elfw.util
 *  2. 타입명   : ElHttpSendUtil.java
 * </pre>
 */

public class ElHttpSendUtil {

	/**
	 * <pre>
	 *  1. 메소드명: sendJson
	 *  2. 설명    : 입력한 url 로 서비스를 호출한다. 
	 * </pre>
	 * 
	 * @param url
	 * @param userHeader
	 * @param inVo 
	 * @param outVoClass
	 * @param hmHttpHeader
	 * @return
	 * @throws IOException 
	 */
	public static ElResDataVO sendJson(String url, UserHeader userHeader, CommVO inVo, Class outVoClass, HashMap<String, String> hmHttpHeader) throws IOException {
		
		// When HTTP_SEND_JSON_ENCODE is not configured, UTF-8 is used.
		String encode = ElConfig.getValue("HTTP_SEND_JSON_ENCODE", "UTF-8");
		
		// The request is wrapped as {"userHeader": header, "elData": vo}, and the response is
		// expected in the same shape.
		return sendJson(url, "userHeader", "elData", userHeader, inVo, outVoClass, encode, hmHttpHeader);
		
	}
	
	/**
	 * <pre>
	 *  1. 메소드명: sendJson
	 *  2. 설명    : 입력한 url 로 서비스를 호출한다.
	 * </pre>
	 * 
	 * @param url
	 * @param userHeader
	 * @param inVo
	 * @param outVoClass
	 * @param encode
	 * @param hmHttpHeader
	 * @return
	 * @throws IOException
	 */
	public static ElResDataVO sendJson(String url, UserHeader userHeader, CommVO inVo, Class outVoClass, String encode, HashMap<String, String> hmHttpHeader) throws IOException {
		
		return sendJson(url, "userHeader", "elData", userHeader, inVo, outVoClass, encode, hmHttpHeader);
		
	}

	/**
	 * <pre>
	 *  1. 메소드명: sendJson
	 *  2. 설명    : 입력한 url 로 서비스를 호출한다. 
	 * </pre>
	 * 
	 * @param url
	 * @param userHeaderKey
	 * @param dataKey
	 * @param userHeader
	 * @param inVo 
	 * @param outVoClass
	 * @param encode
	 * @param hmHttpHeader
	 * @return
	 * @throws IOException 
	 */
	public static ElResDataVO sendJson(String url, String userHeaderKey, String dataKey, UserHeader userHeader, CommVO inVo, Class outVoClass, String encode, HashMap<String, String> hmHttpHeader) throws IOException {
		// 객체를 생성한다.
		ElCustomJsonConverter convert = new ElCustomJsonConverter();
		
		// jsonMapper 를 취득한다
		ObjectMapper customMapper = convert.getJsonMapper();
		Map<String, Object> reqMap = new HashMap<String, Object>();
		reqMap.put(userHeaderKey, userHeader);
		reqMap.put(dataKey, inVo);
		
		String inJson = customMapper.writeValueAsString(reqMap);
		AppLog.debug("- input Json : " + inJson);
		
		// The same encoding is used to encode the request and decode the response, so both sides
		// must agree on it.
		byte[] inputData = inJson.getBytes(encode);
		
		byte[] resBytes = ElHttpUtil.sendPostJsonUrlHttpBody(url, inputData, hmHttpHeader);
		
		String outJson = new String(resBytes, encode);

		AppLog.debug("- output Json: " + outJson);
		
		JsonNode paramsNode = customMapper.readTree(outJson);
		// The response must contain both the header key and the data key. get returns null for a
		// missing key, and the toString call that follows then throws NullPointerException.
		JsonNode userHeaderNode = paramsNode.get(userHeaderKey);
		
		JsonParser jsonUserHeaderParser = new JsonFactory().createParser(userHeaderNode.toString());
		// The response header is read back as the runtime class of the request header, so
		// userHeader must not be null and its subclass survives the round trip.
		Class<?> headerClass = userHeader.getClass();
		Object userHeaderObj = customMapper.readValue(jsonUserHeaderParser, headerClass);
		UserHeader resUserHeader = (UserHeader) userHeaderObj;
		
		JsonNode elDataNode = paramsNode.get(dataKey);
		JsonParser jsonElDataParser = new JsonFactory().createParser(elDataNode.toString());
		Object outVoObj = customMapper.readValue(jsonElDataParser, outVoClass);
		CommVO resOutVo = (CommVO) outVoObj;
		
		ElResDataVO resVo = new ElResDataVO();
		resVo.setUserHeader(resUserHeader);
		resVo.setVo(resOutVo);
				
		return resVo;
		
	}
}
