/*
 * Abstract adapter for source-control clients that defines the checkout operation and the info-map
 * keys subclasses read.
 */
package com.syvitec.elfw.scm;

import com.syvitec.elfw.exception.ElException;

import java.util.Map;

public abstract class ScmClientHandleAdapter extends com.syvitec.elfw.adapter.Adapter {
	/**
	 * Keys under which the adapter info map carries the data source name and application id.
	 */
	public static final String DATA_SOURCE_NAME = "DATA_SOURCE_NAME";
	public static final String APP_ID = "APP_ID";

	public ScmClientHandleAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	public abstract void checkOut(String saveDir) throws ElException;
}
