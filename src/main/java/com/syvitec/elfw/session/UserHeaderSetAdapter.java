/*
 * Abstract adapter whose subclasses implement three UserHeader hooks; the map passed in goes
 * straight to Adapter.
 */
package com.syvitec.elfw.session;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;

import java.util.Map;

public abstract class UserHeaderSetAdapter extends Adapter {
    
    public UserHeaderSetAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }
    
    public abstract void setInputUserHeader(UserHeader userHeader) throws AdapterException;

    public abstract UserHeader getOutputUserHeader(String userId, ElHeader elHeader, UserHeader userHeader, Object responseData) throws AdapterException;

    /**
     * Gets only userId and elHeader, with no current header or response data.
     */
    public abstract UserHeader getExceptionOutputUserHeader(String userId, ElHeader elHeader) throws AdapterException;
}
