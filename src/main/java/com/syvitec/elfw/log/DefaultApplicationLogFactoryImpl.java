/*
 * Factory that hands out a new DefaultAppLogImpl as the default log and returns null for the full
 * log map.
 */
package com.syvitec.elfw.log;

import java.util.Map;

public class DefaultApplicationLogFactoryImpl extends ApplicationLogFactory {
	@Override
	protected ApplicationLog getDefaultAppLogImpl() {
		return new DefaultAppLogImpl();
	}

	@Override
	protected Map<String, ApplicationLog> createAllApplicationLogs() {
		return null;
	}
}
