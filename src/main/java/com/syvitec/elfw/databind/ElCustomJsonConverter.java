package com.syvitec.elfw.databind;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElResDataVO;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts between JSON and VOs or headers using the mapper bean chosen by configuration.
 */
public class ElCustomJsonConverter {

    ObjectMapper jsonMapper;

    public static final String CUSTOM_JSON_MAPPER_ID = "CUSTOM_JSON_MAPPER_ID";
    /**
     * The bean id is read from ElConfig key CUSTOM_JSON_MAPPER_ID once, when the class loads, and
     * defaults to "customJsonMapper".
     */
    public static final String custionMapperId = ElConfig.getValue(CUSTOM_JSON_MAPPER_ID, "customJsonMapper");

    public ElCustomJsonConverter() {

        // If the bean lookup fails, the error is logged and jsonMapper stays null, so every later
        // call throws NullPointerException.
        try {
            jsonMapper = (ObjectMapper) ElBeanUtils.getBean(custionMapperId);
        } catch (Exception e) {
            AppLog.error("ElCustomJsonConverter Init Error", e);
        }
    }

    public ObjectMapper getJsonMapper() {
        return jsonMapper;
    }

    public ElCustomJsonConverter(ObjectMapper jsonMapper) {
        this.jsonMapper = jsonMapper;
    }

    /**
     * CommVO 객체를 JSON 문자열로 변환한다.
     *
     * @param vo
     * @return JSON 문자열
     * @throws IOException
     */
    public String voToJson(CommVO vo) throws IOException {

        String json = jsonMapper.writeValueAsString(vo);

        return json;
    }

    /**
     * JSON String을 VO 객체로 변환한다.
     *
     * @param json 수신된 JSON string
     * @param cls VO 객체 클래스
     * @return
     * @throws IOException
     */
    public <T> T jsonToVo(String json, Class<?> cls) throws IOException {

        // The cast is unchecked; a wrong T fails at the caller's assignment, not here.
        return jsonMapper.readValue(json, (Class<T>) cls);
    }

    public String userHeaderToJson(UserHeader userHeader) throws IOException {

        String json = jsonMapper.writeValueAsString(userHeader);
        return json;
    }

    /**
     * UserHeader 객체와 CommVO 객체를 포함하는 VO 객체를 JSON 문자열로 변환한다. userHeader 는 "userHeader" 로 고정된
     * 이름을 가진다. 그리고, 변환된 문자열에서는 "elData" 이름으로 변환된다.
     *
     * @param userHeader
     * @param vo
     * @return JSON 문자열
     * @throws JsonProcessingException
     */
    public String voToJson(UserHeader userHeader, CommVO vo) throws JsonProcessingException {

        // The output has exactly two keys, "userHeader" and "elData". A HashMap gives no fixed
        // order between them.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userHeader", userHeader);

        map.put("elData", vo);

        String json = jsonMapper.writeValueAsString(map);

        return json;
    }

    /**
     * JSON 문자열을 UserHeader 객체와 CommVO 객체가 포함된 ElResDataVO 객체로 변환한다. userHeader 는 "userHeader"
     * 로 고정된 이름을 가진다.
     *
     * @param json
     * @param headerCls
     * @param voCls
     * @return ElResDataVO 객체
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public ElResDataVO jsonToVo(String json, Class<?> headerCls, Class<?> voCls) throws IOException,
            ClassNotFoundException {

        // Expects the shape written by voToJson(UserHeader, CommVO).
        ElResDataVO res = new ElResDataVO();

        // 전체 JSON 문자열을 JsonNode 형태로 변환한다.
        JsonNode paramsNode = jsonMapper.readTree(json);

        // userHeader json 문자열을 JsonNode 를 이용해서 추출한다.
        JsonNode headerNode = paramsNode.get("userHeader");

        // userHeader 부분만 가지고 JsonParser 를 이용해서 객체로 변환한다.
        JsonParser jsonHeaderParser = (new JsonFactory()).createParser(headerNode.toString());

        // userHeader 정보를 UserHeader 객체로 변환한다.
        Class<?> paramClass = ElBeanUtils.getClass(headerCls.getName());
        // A missing "userHeader" key makes headerNode null, and the line above throws
        // NullPointerException.
        Object userHeaderObj = jsonMapper.readValue(jsonHeaderParser, paramClass);

        // A header class that is not a UserHeader is parsed but then dropped, and the result's
        // header stays unset.
        if (userHeaderObj instanceof UserHeader) {

            res.setUserHeader((UserHeader) userHeaderObj);
        }

        // VO 데이터가 있으면 추출하여 VO 객체로 변환한다.
        JsonNode voNode = paramsNode.get("elData");
        // "elData" is optional. If it is absent, the result has no VO. If it is present, the VO
        // class must extend CommVO or the cast throws ClassCastException.
        if (voNode != null) {

            JsonParser jsonParser = (new JsonFactory()).createParser(voNode.toString());
            Class<?> paramVoClass = ElBeanUtils.getClass(voCls.getName());
            Object vo = jsonMapper.readValue(jsonParser, paramVoClass);

            res.setVo((CommVO) vo);
        }

        return res;
    }
}
