package com.syvitec.elfw.intercept;

import com.syvitec.elfw.adapter.Adapter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * ElTraceIdAdapter
 */
public abstract class ElTraceIdAdapter extends Adapter {
    /**
     * Constructor
     * @param adapterInfoMap adapterInfoMap
     */
	public ElTraceIdAdapter(Map<String, Object> adapterInfoMap) {
		// Subclasses derive a trace id from the incoming HttpServletRequest; the adapter settings
		// go to the base Adapter.
		super(adapterInfoMap);
	}

    /**
     * @param request request
     * @return trace id
     */
	public abstract String getTraceId(HttpServletRequest request);

}
