package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.UserException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

/**
 * System handle adapter object for system(client)
 *
 */
public abstract class ElSystemHandleAdapter extends Adapter{

	/**
	 * Passes the adapter configuration map to the base adapter.
	 */
	public ElSystemHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	/**
	 * EL System preHandler<br>
	 * @param request
	 * @param systemId
	 * @throws UserException
	 */
	public abstract void preHandle(HttpServletRequest request, String systemId)throws UserException;
	
	/**
	 * EL System postHandler<br>
	 * @param elHeader
	 * @param userHeader
	 */
	public abstract void postHandle(ElHeader elHeader, UserHeader userHeader, Object[] serviceParams, Model resultModel);
	
}
