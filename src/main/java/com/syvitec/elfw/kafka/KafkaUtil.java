/*
 * Shared constants and lazily cached helpers for the Kafka layer: the direction and result codes
 * passed to postHandle, one handler adapter, the Jackson mapper bean, and the check of a JWT sent
 * in a request header. The adapter and the mapper are kept in static fields after their first
 * successful lookup. A lookup that fails is printed and tried again on the next call. Token
 * checking and token lifetime both read ElConfig, with built-in fallback values.
 */
package com.syvitec.elfw.kafka;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.kafka.adapter.ElKafkaHandlerAdapter;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import io.jsonwebtoken.Claims;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;

public class KafkaUtil {
    public static final String GBN_PRODUCER = "P";
    public static final String GBN_CONSUMER = "C";
    public static final String RES_SUCCESS = "S";
    public static final String RES_ERROR = "E";
    /**
     * This has the same value "C" as GBN_CONSUMER. The two are told apart only by which postHandle
     * argument carries them: type or resultCode.
     */
    public static final String RES_CANCLE = "C";

    public static final String HEADER = "header";
    public static final String KEY_SERVICE_KEY = "svcKey";
    public static final String KEY_TRACE_ID = "traceId";
    public static final String KEY_SERVICE_CLASS_NAME = "svcClassName";
    public static final String KEY_ENCODE = "encode";

    public static final String PROTOCOL_HTTP = "http";
    public static final String PROTOCOL_HTTPS = "https";
    private static ElMappingJacksonObjectMapper elKafkaObjectMapper = null;
    /**
     * One field serves both getters. Whichever of getProducerAdapter or getConsumerAdapter runs
     * first fills it, and the other getter then returns that same instance under its own generic
     * cast.
     */
    private static ElKafkaHandlerAdapter<?, ?> elKafkaHandlerAdapter = null;

    public static final String EL_KAFKA_AUTH_KEY = "Proworks-Kafka-Auth-Token";
    
    public static ElKafkaHandlerAdapter<String, CommVO> getProducerAdapter() {
        try {
            if (elKafkaHandlerAdapter == null) {
                elKafkaHandlerAdapter = ElKafkaHandlerAdapter.getProducerAdapter("KAFKA_ADAPTER_CLASS_NAME");
            }
        } catch (Exception e) {
            // If creation throws, the field stays null, null is returned, and the next call tries
            // again.
            e.printStackTrace();
        }
        return (ElKafkaHandlerAdapter<String, CommVO>) elKafkaHandlerAdapter;
    }

    public static ElKafkaHandlerAdapter<String, String> getConsumerAdapter() {
        try {
            if (elKafkaHandlerAdapter == null) {
                elKafkaHandlerAdapter = ElKafkaHandlerAdapter.getConsumerAdapter("KAFKA_ADAPTER_CLASS_NAME");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (ElKafkaHandlerAdapter<String, String>) elKafkaHandlerAdapter;
    }
    
    public static ElMappingJacksonObjectMapper getKafkaObjectMapper() throws Exception {
        try {
            if (elKafkaObjectMapper == null) {
                // If the bean lookup or the cast fails, the exception is printed and null is
                // returned until a later call succeeds.
                elKafkaObjectMapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("kafkaJsonObjectMapper");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return elKafkaObjectMapper;
    }
    
    public static void chkKafkaToken(HttpServletRequest request, String serviceKey) throws UserException {
        String kafkaToken = request.getHeader(EL_KAFKA_AUTH_KEY);
        // When the header is absent or empty, the request passes without any check. Otherwise
        // checkJwt verifies the token against getAuthKey(), and nothing it throws is caught here.
        if (StringUtils.hasLength(kafkaToken)) {
            Claims kafkaClaims = ElJwtUtil.checkJwt(getAuthKey(), kafkaToken);
            
            if (AppLog.isDebugEnabled()) {
                AppLog.debug("kafka Claims:" + kafkaClaims.toString());
            }
        }
    }

    public static String getAuthKey() {
        return ElConfig.getValue("EL_KAFKA_AUTH_KEY", "_KAFKA_AUTH_KEY_");
    }
    
    public static long getAuthTokenExpiredSecond() {
        // 2592000 seconds is 30 days (30 × 86400), kept when no setting is found.
        long iNum = 2592000L;
        String num = ElConfig.getValue("EL_KAFKA_AUTH_TOKEN_EXPIRED_SECOND", null);
        try {
            // A null or non-numeric setting makes parseLong throw NumberFormatException. The empty
            // catch swallows it, so the 30-day default is returned.
            iNum = Long.parseLong(num);
        } catch (Exception e) {
        }
        return iNum;
    }
}
