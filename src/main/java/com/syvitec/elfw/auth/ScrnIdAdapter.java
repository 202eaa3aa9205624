package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**************************************************************************
 * Class Name : [ScrnIdAdapter]
 * Program Summary : [메뉴 ID Adapter]
 **************************************************************************/

public abstract class ScrnIdAdapter extends Adapter {

    public ScrnIdAdapter(Map<String, Object> adapterInfoMap) {
    	super(adapterInfoMap);
    }

    /**
     * HttpServletRequest 에서 Menu 아이디를 추출하여 반환
     * @param request
     * @return String ID
     * @throws AdapterException 
     */	
    public abstract String getScrnId(HttpServletRequest request) throws AdapterException;

}
