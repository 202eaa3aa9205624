/*
 * Hooks that log a service call's request before handling and its response after.
 */
package com.syvitec.elfw.log.img;

import java.util.Map;

public abstract class ElAbstractDBImageLogProcess {
	public abstract void preProcess(String serviceKey, String msgType, String msgData);
	public abstract void postProcess(String msgData, Map<String, Object> model);
}
