/*
 * Defines the user-control adapter contract. load builds a map from service key to control info at
 * loading time, and control applies a check for one entry and reports a rejection by throwing
 * UserException.
 */
package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.exception.UserException;

import java.util.HashMap;
import java.util.Map;

/**
 * UserControl Info 처리를 위한 Abstract Class<br>
 * 로딩 시점에 hashmap에 값을 설정<br>
 * 
 */
public abstract class ElServiceUserControlAdapter extends Adapter {

    public ElServiceUserControlAdapter(Map<String, Object> adapterInfoMap) {
        super(adapterInfoMap);
    }
    
    /**
     * The manager accepts a null return and leaves its table empty.
     */
    public abstract HashMap<String , ElServiceUserControlInfo> load() throws AdapterException;
    
    public abstract void control(ElServiceUserControlInfo info) throws UserException;
    
    
}
