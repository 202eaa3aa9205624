/*
 * Converts value objects to and from JSON with the Jackson mapper fetched as the "jsonMapper"
 * bean. One pair handles a single CommVO. The other pair handles an envelope holding "userHeader"
 * plus the value object under its class name, parsing a tree first and then binding each part to
 * its own class.
 */
package com.syvitec.elfw.util;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;

/**
 * <pre>
 *  vo 와 JSON 간 변환 기능
 *  1. 패키지명 : com.syvitec.elfw.util
 *  2. 타입명   : ElJsonConverter.java
 * </pre>
 */
public class ElJsonConverter {
	
	/**
	 * <pre>
	 *  1. 메소드명: voToJson
	 *  2. 설명    : vo 를 Json 으로 변환한다.
	 * </pre>
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public static String voToJson(CommVO vo) throws Exception{
		ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
		// configure changes the mapper instance returned by getBean, turning off Jackson's failure
		// for beans with no serializable properties.
		elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		
		String str = elJacksonOm.writeValueAsString(vo);
		
		return str; 
	}
	/**
	 * <pre>
	 *  1. 메소드명: jsonToVo
	 *  2. 설명    : JSON 을 vo 로 변환한다.
	 * </pre>
	 * 
	 * @param json
	 * @param cls
	 * @return
	 * @throws Exception
	 */
	public static CommVO jsonToVo(String json, Class cls) throws Exception{
		ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
		// Unknown JSON properties are ignored rather than failing the read, and the result is cast
		// to CommVO, so cls must produce one.
		elJacksonOm.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// Object 형으로 변환
		CommVO commVo = (CommVO)elJacksonOm.readValue(json, cls);
		return commVo;
	}
	public static String voToJson(UserHeader userHeader, CommVO vo) throws Exception{
		ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
		
		HashMap<Object, Object> mp = new HashMap<Object, Object>();
		
		mp.put("userHeader", userHeader);
		// The key is the value object's runtime class name, which the three-argument jsonToVo
		// looks up through voCls.getName(), so both sides must use the same class.
		mp.put(vo.getClass().getName(), vo);
		
		String str = elJacksonOm.writeValueAsString(mp);
		
		return str; 
	}
	public static ElResDataVO jsonToVo(String json, Class headerCls, Class voCls) throws Exception {
		
		ElResDataVO res = new ElResDataVO();
		CommVO vo = null;
		
		ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)ElBeanUtils.getBean("jsonMapper");
		elJacksonOm.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		JsonNode paramsNode = elJacksonOm.readTree(json);
		JsonNode headerNode = paramsNode.get("userHeader");
		JsonParser jsonHeaderParser = new JsonFactory().createParser(headerNode.toString());
		
		final Class<?> paramClass = ElBeanUtils.getClass(headerCls.getName());
		Object userHeaderObj = elJacksonOm.readValue(jsonHeaderParser, paramClass); // Object 형으로 변환
		
		// A bound header that is not a UserHeader is left off the result.
		if(userHeaderObj instanceof UserHeader) {
			res.setUserHeader((UserHeader) userHeaderObj);
		}
		
		JsonNode voNode = paramsNode.get(voCls.getName());
		
		// When there is no entry under the value class's name, the result carries only the header.
		if(voNode != null) {
			JsonParser jsonParser = new JsonFactory().createParser(voNode.toString());
			final Class<?> paramVoClass = ElBeanUtils.getClass(voCls.getName());
			vo = (CommVO) elJacksonOm.readValue(jsonParser, paramVoClass);
			res.setVo(vo);
		}
		
		return res;
	}
}
