package com.syvitec.elfw.def;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Deferred DATA를 실행을 했을 때, 실행 후처리를 정의하는 Adapter Class입니다.<br>
 * 별도의 처리 없이 로그만 남깁니다.<br>
 * <br>
 * 
 * @see com.syvitec.elfw.def.DummyDeferredServiceHandleAdapter
 */
public class DummyDeferredServiceHandleAdapter extends ElDeferredServiceHandleApapter {

    public DummyDeferredServiceHandleAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }

    /* (non-Javadoc)
     * @see com.syvitec.elfw.def.ElDeferredServiceHandleApapter#errorServiceHandle(com.syvitec.elfw.core.ElHeader, com.syvitec.elfw.db.vo.ElDefVo, java.lang.String, java.util.HashMap, java.lang.String, java.lang.Exception)
     */
    @Override
    public void errorServiceHandle(ElHeader resElHeader, ElDefVo inElDefVo, String gatewayUrl, HashMap<String, String> headers, String encode, Exception ex)
        throws ElException {
        // This handler only logs and rethrows nothing, so a failed record gets no extra handling
        // here.
        AppLog.error(" - DummyDeferredServiceHandleAdapter errorServiceHandle : " + inElDefVo.toString(), ex);

    }
    /* (non-Javadoc)
     * @see com.syvitec.elfw.def.ElDeferredServiceHandleApapter#sucessServiceHandle(com.syvitec.elfw.core.ElHeader, com.syvitec.elfw.db.vo.ElDefVo, java.lang.String, java.util.HashMap, java.lang.String)
     */
    @Override
    public void sucessServiceHandle(ElHeader resElHeader, ElDefVo inElDefVo, String gatewayUrl, HashMap<String, String> headers, String encode)
        throws ElException {
        // Logged at debug level only, so successes are invisible at the default level.
        AppLog.debug(" - DummyDeferredServiceHandleAdapter sucessServiceHandle : " + inElDefVo.toString());

    }

}
