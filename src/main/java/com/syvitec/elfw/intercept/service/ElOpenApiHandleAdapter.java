package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.exception.UserException;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.ui.Model;

/**
 *  OpenApi 전후처리 Abstract Class
 */
public abstract class ElOpenApiHandleAdapter extends Adapter{

	/**
	 * Subclasses receive the adapter configuration map and must pass it to the base adapter.
	 */
	public ElOpenApiHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	/**
	 * OpenApi preHandler<br>
	 * @param request
	 * @param apiId
	 * @throws UserException
	 */
	public abstract void preHandle(HttpServletRequest request, String apiId)throws UserException;
		
	/**
	 * OpenApi ReqMsg Biz preHandler<br>
	 * @param request
	 * @param commVO
	 * @throws UserException
	 */
	public abstract void preBizHandle(HttpServletRequest request, CommVO commVO)throws UserException;
	
	/**
	 * OpenApi postHandler<br>
	 * @param resultModel
	 */
	public abstract Model postHandle(Model resultModel);
}
