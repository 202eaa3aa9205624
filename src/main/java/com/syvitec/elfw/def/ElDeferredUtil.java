/*
 * Registers deferred service requests during a controller call. addDeferred builds an ElDefVo with
 * the service id, the user header and data serialized as JSON, the trace id, app id, server id and
 * a new sequence. It attaches the record to the current ElHeader and stores that header back in
 * the invocation context. Nothing runs here: the record is marked INS for later processing, or RDY
 * with execDirect set when the caller asks for direct execution.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElTraceIdUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ElDeferredUtil {

    public static final String PROWORKS_DEF_SEQ = "proworks.def.seq";

    /**
     * Defaults to delayed execution, so the record starts as INS.
     */
    public static String addDeferred(String svcId, ElDeferredVo inDefVo) throws Exception {
        return addDeferred(svcId, inDefVo, false);
    }


    /**
     * Needs a current controller context, since the ElHeader, UserHeader and invocation context
     * are all read from it. The returned sequence is also written into inDefVo.
     */
    public static String addDeferred(String svcId, ElDeferredVo inDefVo, boolean executeDirect) throws Exception {

        // defSeq : (yyyyMMddHHmmss + sequence) 또는 UUID + 4자리 index
        String defSeq = getDefSeq();
        inDefVo.setDeferredSeq(defSeq);

        ElHeader elHeader = ControllerContextUtil.getElHeader();
        UserHeader userHeader = ControllerContextUtil.getUserHeader();


        // ELFW_DEF테이블에 저장하기위해 elDefVo생성
        ElDefVo elDefVo = new ElDefVo();

        // 즉시 또는 지연 요청수행
        // true:즉시, false:지연 -> default
        if (!executeDirect) {
            elDefVo.setDefStatus(ElDeferredStatus.INS.name());
            elDefVo.setExecDirect(false);
        } else {
            elDefVo.setDefStatus(ElDeferredStatus.RDY.name());
            elDefVo.setExecDirect(true);
        }

        elDefVo.setSvcId(svcId);

        String jsonDefData = voToJson(userHeader, inDefVo);
        elDefVo.setDefData(jsonDefData);

        elDefVo.setTraceId(elHeader.getTraceId());
        elDefVo.setDefSeq(defSeq);
        elDefVo.setInsertDt(DateUtil.getNow("yyyyMMdd"));
        // New records start with zero retries. The task adds one per failed attempt and compares
        // the result with the configured maximum.
        elDefVo.setRetryCount(0);
        elDefVo.setAppId(ElConfig.getRunAppId());
        elDefVo.setServerId(System.getProperty("syvitec.server.id"));
        elDefVo.setInsertTime(System.currentTimeMillis());

        // The record only travels on the header, and the header is stored back in the current
        // invocation context so the added record is kept there.
        elHeader.addAlDeferred(elDefVo);
        // 변경된 헤더를 이용하여 초기화
        ControllerInvocationContext.getCurrent().setElHeader(elHeader);

        return defSeq;
    }


    /**
     * Uses a random UUID unless TRACE_ID_SEQ_SQL is configured. In that case it uses the current
     * yyyyMMddHHmmss time plus the next trace sequence padded to 8 digits, so 42 gives 00000042.
     * The appended 4-digit index is 0, so every key ends in 0000.
     */
    private static String getDefSeq() {
        String preDefSeq = UUID.randomUUID().toString();
        String value = PropUtil.getMessage("TRACE_ID_SEQ_SQL");
        if (value != null && !"".equals(value)) {
            int iNextSeq = ElTraceIdUtil.getNextTraceSeq();
            String nexSeq = StringUtil.lPadInt(iNextSeq, 8, '0');
            preDefSeq = DateUtil.getNow("yyyyMMddHHmmss") + nexSeq;
        }

        int index = 0;
        String defSeq = preDefSeq + StringUtil.lPadInt(index, 4, '0');
        return defSeq;
    }


    /**
     * Serializes a map with the keys userHeader and elData through the jsonMapper bean. The result
     * is the defData that the task later posts unchanged.
     */
    @SuppressWarnings("unchecked")
    private static String voToJson(UserHeader userHeader, CommVO vo) throws Exception {

        // 1. Request Header / Request Data
        // 2. Request Header / Request Data를 serviceId.json에 populating
        ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");

        @SuppressWarnings("rawtypes")
        Map paramMaps = new HashMap<String, Object>();;
        paramMaps.put("userHeader", userHeader);
        paramMaps.put("elData", vo);

        String json = elJacksonOm.writeValueAsString(paramMaps);

        return json;

    }



}
