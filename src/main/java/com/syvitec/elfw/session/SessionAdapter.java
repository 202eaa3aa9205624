package com.syvitec.elfw.session;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import io.jsonwebtoken.Claims;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * JWT Token 또는 정보 가공을 통한 정보 조회에 관한 설정된 Adapter 정보를 얻어오도록 하는 클래스이다.
 * 
 */
public abstract class SessionAdapter extends Adapter {

    public SessionAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    /**
     * UserHeader의 정보를 활용한 세션처리를 담당하는 method이다.
     * 
     * @param request
     * @param id
     * @param userHeader
     * @param params
     * @throws AdapterException
     */
    public abstract void setSession(HttpServletRequest request, String id, UserHeader userHeader, Object... params) throws AdapterException;

    /**
     * HttpSession 또는 JWT Token에 설정된 UserHeader 정보를 얻어온다.
     * 
     * @param request
     * @return UserHeader
     * @throws AdapterException
     */
    public abstract UserHeader getSession(HttpServletRequest request) throws AdapterException;

    /**
     * JWT Token 정보를 활용하여 UserHeader를 추출한다.
     * 
     * @param request
     */
    public UserHeader getTokenSessionUserHeader(HttpServletRequest request) {
        // Stays null when token sessions are off, the header is absent, or any step fails.
        UserHeader userHeader = null;
        try {
            // 설정 정보 및 요청된 header의 JWT Token 정보에 대한 유효성 검사를 진행한다.
            if (ElConfig.isTokenSessionUse()) {
                String tokenSession = request.getHeader("Proworks-tKey");
                // The literal text "null" is rejected as well, since a client may send it when it
                // has no token.
                if (tokenSession != null && !"".equals(tokenSession) && !"null".equals(tokenSession)) {

                    String userHeaderClassName = ElConfig.getUserHeaderClassName();
                    Class<?> userHeaderClass = ElBeanUtils.getClass(userHeaderClassName);

                    // JWT Token을 복호화하여 Claims 변환한다.
                    Claims tokenSessionClaims = ElJwtUtil.checkJwtEncrypt(ElConfig.getTokenSessionKey(), tokenSession, true);
                    Map<String, Object> claimsMap = new HashMap<String, Object>(tokenSessionClaims);
                    // The UserHeader is carried as a JSON string under this claim; if the claim is
                    // missing, readTree fails and the method returns null.
                    String tokenSessionUserHeaderJsonStr = (String) claimsMap.get("EL_TOKEN_SESSION_STRING_KEY");

                    // Claims에 담긴 json 문자열을 JsonNode로 읽어온다.
                    ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
                    // This changes the shared jsonMapper bean for all of its users, not only for
                    // this call, so unknown token fields are ignored everywhere.
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                    JsonNode userHeaderNode = mapper.readTree(tokenSessionUserHeaderJsonStr);
                    if (userHeaderNode != null) {
                        // 변환된 json 데이터를 userHeaderClass 형태로 변환처리
                        JsonParser jsonParserHeader = new JsonFactory().createParser(userHeaderNode.toString());
                        // The JSON is mapped to the configured UserHeader subclass, so subclass
                        // fields survive the round trip.
                        userHeader = (UserHeader) mapper.readValue(jsonParserHeader, userHeaderClass);
                    }
                }
            }
        } catch (Exception e) {
            // Errors, including an invalid or expired token, are logged and not thrown, so callers
            // must check for null.
            AppLog.error("SessionAdapter Error - getTokenSessionUserHeader : ", e);
        }
        return userHeader;
    }
}
