package com.syvitec.elfw.intercept;

import com.syvitec.elfw.adapter.Adapter;

import java.util.Map;

import org.aopalliance.intercept.MethodInvocation;

/**
 * ElControllerInterceptionHandleAdapter
 */
public abstract class ElControllerInterceptionHandleAdapter extends Adapter {

    /**
     * Constructor
     * @param adapterInfoMap adapterInfoMap
     */
	public ElControllerInterceptionHandleAdapter(Map<String, Object> adapterInfoMap) {
		// Subclasses implement preHandle and postHandle; each receives the intercepted
		// MethodInvocation, and the adapter settings go to the base Adapter.
		super(adapterInfoMap);
	}

    /**
     * Service Before Handle
     * @param methodInvocation methodInvocation
     */
	public abstract void preHandle(MethodInvocation methodInvocation) ;

    /**
     * Service After Handle
     * @param methodInvocation methodInvocation
     */
	public abstract void postHandle(MethodInvocation methodInvocation) ;

}
