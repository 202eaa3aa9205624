package com.syvitec.elfw.def;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.exception.ElException;

import java.util.Map;

/**
 * Deferred DATA를 실행하는 시간에 대한 체크를 정의하는 Adapter Class입니다.<br>
 * 기본적으로 EL_DEFERRED_RESTRICTION_START_HOUR_AND_MIN ~ EL_DEFERRED_RESTRICTION_STOP_HOUR_AND_MIN 시간 대 일 때,
 * Return false, 아닌 시간을 return true 입니다.<br>
 * <br>
 * 
 * @see com.syvitec.elfw.def.ElDeferredCheckTimeRangeAdapter
 */

public abstract class ElDeferredCheckTimeRangeAdapter extends Adapter {
    
    /**
     * Subclasses are looked up by class name through AdapterManager, so they must keep this Map
     * constructor.
     */
    public ElDeferredCheckTimeRangeAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }
    /**
     * BackGround에 메시지를 실행 하는 시간 구간에 대한 설정을 하는 함수
     * 
     * @return true : Deferred Service Run, false : Don't Run
     * @throws ElException
     */
    public abstract Boolean checkTimeRange() throws ElException;

}
