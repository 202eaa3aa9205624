/*
 * Decides whether deferred data may be run at the current moment. checkTimeRange returns the
 * negation of isRestrictionTime. isRestrictionTime reads the restriction start and stop times as
 * "HH:mm" from ElConfig on each call and compares them with LocalTime.now().
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * Deferred DATA를 실행하는 시간에 대한 체크를 정의하는 Adapter Class입니다.<br>
 * 기본적으로 EL_DEFERRED_RESTRICTION_START_HOUR_AND_MIN ~ EL_DEFERRED_RESTRICTION_STOP_HOUR_AND_MIN 시간 대 일 때,
 * Return false, 아닌 시간을 return true 입니다.<br>
 * <br>
 * 
 * @see com.syvitec.elfw.def.DefaultDeferredCheckTimeRangeAdapter
 */

public class DefaultDeferredCheckTimeRangeAdapter extends ElDeferredCheckTimeRangeAdapter {
    
    /**
     * DateTimeFormatter is immutable and thread-safe, so this one instance can be shared by
     * concurrent calls.
     */
    private final DateTimeFormatter timeFormatter = DateTimeFormatter.ofPattern("HH:mm");
    
    public DefaultDeferredCheckTimeRangeAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }
    
    @Override
    public Boolean checkTimeRange() throws ElException {
        AppLog.debug("[DefaultDeferredCheckTimeRangeAdapter-checkTimeRange]...");
        
        return !isRestrictionTime();
    }
    
    public boolean isRestrictionTime() {
        String restrictionStartTime = ElConfig.getValue("EL_DEFERRED_RESTRICTION_START_HOUR_AND_MIN", null);
        String restrictionEndTime = ElConfig.getValue("EL_DEFERRED_RESTRICTION_STOP_HOUR_AND_MIN", null);
        
        LocalTime currentTime = LocalTime.now();
        LocalTime startTime;
        LocalTime endTime;
        
        try {
            startTime = LocalTime.parse(restrictionStartTime, timeFormatter);
            endTime = LocalTime.parse(restrictionEndTime, timeFormatter);
        } catch (Exception e) {
            // A missing bound (null from getValue makes LocalTime.parse throw) or a malformed one
            // means no restriction, so checkTimeRange then returns true.
            return false;
        }
        
        // The window wraps past midnight. With start 22:00 and stop 06:00, 23:30 is not before the
        // start and 05:00 is not after the stop, so both are restricted, while 12:00 is allowed.
        if (startTime.isAfter(endTime)) {
            return !currentTime.isBefore(startTime) || !currentTime.isAfter(endTime);
        } else {
            // Same-day window. With 09:00 to 18:00, 12:00 is restricted, but 18:00:30 already
            // counts as after the stop because the current time keeps its seconds. When the two
            // bounds are equal, only that exact instant is restricted.
            return !currentTime.isBefore(startTime) && !currentTime.isAfter(endTime);
        }
    }
}
