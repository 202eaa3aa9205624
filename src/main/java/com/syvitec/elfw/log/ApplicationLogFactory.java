/*
 * Builds and holds the named application logs in one cache. init registers the subclass's default
 * log under AppLog's name, then every log from createAllApplicationLogs. An entry in that map with
 * the same name is put afterwards and so replaces the default. Lookups, reloads and clear all go
 * through this cache.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.cache.FullCache;
import com.syvitec.elfw.cache.ICache;

import java.util.Iterator;
import java.util.Map;

public abstract class ApplicationLogFactory {

	private final ICache<String, ApplicationLog> cache = new FullCache<String, ApplicationLog>();

	public void init() {
		ApplicationLog defaultAppLog = getDefaultAppLogImpl();
		if (defaultAppLog != null) {
			cache.put(AppLog.LOG_NAME, defaultAppLog);
		}
		
		Map<String, ApplicationLog> map = createAllApplicationLogs();
		if (map != null) {
			for (Iterator<Map.Entry<String, ApplicationLog>> it = map.entrySet().iterator(); it.hasNext();) {
				Map.Entry<String, ApplicationLog> entry = it.next();
				String logName = entry.getKey();
				ApplicationLog logImpl = entry.getValue();
				cache.put(logName, logImpl);
			}
		}
	}

	protected abstract ApplicationLog getDefaultAppLogImpl();

	protected abstract Map<String, ApplicationLog> createAllApplicationLogs();

	public ApplicationLog getApplicationLog(String logName) {
		return cache.get(logName);
	}

	/**
	 * Each log first detaches its appenders and turns its loggers off, then the cache is emptied.
	 */
	public void clear() {
		for (Iterator<ApplicationLog> it = cache.values().iterator(); it.hasNext();) {
			ApplicationLog applicationLog = (ApplicationLog) it.next();
			applicationLog.clear();
		}
		cache.clear();
	}

	public void applyReloadedProperty() {
		for (Iterator<ApplicationLog> it = cache.values().iterator(); it.hasNext();) {
			ApplicationLog applicationLog = it.next();
			applicationLog.applyReloadedProperty();
		}
	}

	/**
	 * Pushes only level changes to each log, leaving appenders as they are.
	 */
	public void applyReloadedOnlyLevelProperty() {
		for (Iterator<ApplicationLog> it = cache.values().iterator(); it.hasNext();) {
			ApplicationLog applicationLog = it.next();
			applicationLog.applyReloadedOlnyLevelProperty();
		}
	}
}
