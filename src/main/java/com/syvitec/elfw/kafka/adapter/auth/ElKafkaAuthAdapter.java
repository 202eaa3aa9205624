package com.syvitec.elfw.kafka.adapter.auth;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.intercept.service.ElOpenApiHandleAdapter;
import com.syvitec.elfw.kafka.KafkaUtil;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElJwtUtil;

import io.jsonwebtoken.Claims;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;
import org.springframework.util.StringUtils;

/**
 * <pre>
 *  Kafka 간 발송 시 인증을 위한 클래스 형태
 * </pre>
 */
@Deprecated
public class ElKafkaAuthAdapter extends ElOpenApiHandleAdapter {

    /**
     * ElKafkaAuthAdapter Constructor
     * 
     * @param adapterInfoMap adapter에서 사용될 정보들
     */
    public ElKafkaAuthAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    /**
     * 비지니스 처리 시작 전에 Header 체크를 위해 호출
     * 
     * @param request http 요청 객체
     * @param serviceKey 인증 접근 서비스 키
     * @throws UserException 사용자 오류
     */
    public void preHandle(HttpServletRequest request, String serviceKey) throws UserException {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("[ElKafkaAuthAdapter.preHandle]");
        }

        String kafkaToken = request.getHeader("Proworks-Kafka-Auth-Token");
        // The token check runs only when this header is present and non-empty; without it
        // preHandle returns without checking anything.
        if (StringUtils.hasLength(kafkaToken)) {
            // The returned claims are used only for debug logging, so whether the token is
            // accepted depends wholly on what checkJwt does with the key from KafkaUtil and the
            // header value.
            Claims kafkaClaims = ElJwtUtil.checkJwt(KafkaUtil.getAuthKey(), kafkaToken);

            if (AppLog.isDebugEnabled()) {
                AppLog.debug("kafka Claims:" + kafkaClaims.toString());
            }
        }
    }

    /**
     * preBizHandle 비지니스 실행 전
     * 
     * @param request http 요청 객체
     * @param commVO 공통 VO 객체
     * @throws UserException 사용자 오류
     */
    public void preBizHandle(HttpServletRequest request, CommVO commVO) throws UserException {
        // Only a debug trace is written here; the request and commVO are not used.
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("[ElKafkaAuthAdapter.preBizHandle]");
        }

    }

    /**
     * 비지니스 동작 수행 후 처리를 위해 호출
     * 
     * @param model Model 객체
     * @return Model Model 객체
     */
    public Model postHandle(Model model) {
        if (AppLog.isDebugEnabled()) {
            AppLog.debug("[ElKafkaAuthAdapter.postHandle]");
        }

        return null;
    }

}
