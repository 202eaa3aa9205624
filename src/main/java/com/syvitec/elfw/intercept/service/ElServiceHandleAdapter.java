package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.UserException;

import java.util.Map;

import org.springframework.ui.Model;

/**
 * EL Service 전후처리 Abstract Class
 */
public abstract class ElServiceHandleAdapter extends Adapter {

    /**
     * Implementations are created with the adapter configuration map, which is passed to the base
     * adapter.
     */
    public ElServiceHandleAdapter(Map<String, Object> adapterInfoMap) {
	    super(adapterInfoMap);
	}

    /**
     * EL Serice preHandler<br>
     * @param elHeader
     * @param userHeader
     * @throws UserException
     */
	public abstract void preHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams) throws UserException;
	
	/**
	 * EL Serice postHandler<br>
	 * @param elHeader
	 * @param userHeader
	 */
	public abstract void postHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams, Model resultModel);
}
