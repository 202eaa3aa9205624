/*
 * Static holder of the single ApplicationLogFactory that AppLog and other callers reach. init
 * loads the factory class named in ElConfig or given by the caller, and runs only once.
 * applyReloadedProperty re-reads the class name after a configuration reload and either replaces
 * the factory or asks it to reload in place. The lookup methods are not synchronized and return
 * false or do nothing while no factory is set.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElUsedDefaultLoad;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.ElBeanUtils;

import org.apache.logging.log4j.Level;

public class ApplicationLogManager {
	/**
	 * Once true it stays true, so later init calls are ignored even with another class name;
	 * applyReloadedProperty is the path for changing the factory.
	 */
	private static boolean initialized = false;
	private static ApplicationLogFactory factory;

	public synchronized static void init() {
		if (initialized) {
			return;
		}
		String className = ElConfig.getApplicationLogFactoryImpl();
		init(className);
	}

	public synchronized static void init( String className) {
		if (initialized) {
			return;
		}
		ElUsedDefaultLoad.load();
		ApplicationLogFactory newfactory = loadApplicationLogFactory(className);
		if (newfactory != null) {
			newfactory.init();
			factory = newfactory;
		}
		initialized = true;
	}


	/**
	 * Any failure, such as an unknown class, a class that is not an ApplicationLogFactory or one
	 * without a usable no-argument constructor, is printed. An empty name or a failure falls back
	 * to DefaultApplicationLogFactoryImpl, so a factory is always returned.
	 */
	private static ApplicationLogFactory loadApplicationLogFactory(String className) {
		ApplicationLogFactory factory = null;
		if (className != null && !"".equals(className)) {
			try {
				Class<?> retrieverClass = ElBeanUtils.getClass(className);
				factory = (ApplicationLogFactory) retrieverClass.newInstance();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		if (factory == null) {
			factory = new DefaultApplicationLogFactoryImpl();
		}
		return factory;
	}

	/**
	 * Throws ElException if called before init.
	 */
	public synchronized static void applyReloadedProperty() {
		if (!initialized) {
			throw new ElException();
		}
		
		String className = ElConfig.getApplicationLogFactoryImpl();
		ApplicationLogFactory newFactory = loadApplicationLogFactory(className);
		if (newFactory == null) {
			if (factory != null) {
				factory.clear();
				factory = null;
			} 
		} else {
			if (factory == null) {
				newFactory.init();
				factory = newFactory;
			} else {
				// A different class is initialised and installed before the old factory is
				// cleared, so unsynchronized lookups keep finding a working factory throughout.
				// For the same class, the existing factory reloads in place and the newly created
				// one is discarded.
				if (newFactory.getClass() != factory.getClass()) {
					ApplicationLogFactory oldFactory = factory;
					newFactory.init();
					factory = newFactory;
					oldFactory.clear();
				} else {
					factory.applyReloadedProperty();
				}
			}
		}
	}

	/**
	 * Unlike applyReloadedProperty, this does nothing rather than throw when no factory is set.
	 */
	public synchronized static void applyReloadedOnlyLevelProperty() {
		if (factory != null) {
			factory.applyReloadedOnlyLevelProperty();
		}
			
	}

	/**
	 * Uses the exact-match test; isGreaterOrEqual below uses the threshold test.
	 */
	public static boolean isEnabled(String logName, org.apache.logging.log4j.Level level) {
		if (factory != null) {
			AbstractLog logImpl = factory.getApplicationLog(logName);
			if (logImpl != null) {
				return logImpl.isEnabled(level);
			}
		}
		return false;
	}

	public static boolean isGreaterOrEqual(String logName, org.apache.logging.log4j.Level level) {
		if (factory != null) {
			AbstractLog logImpl = factory.getApplicationLog(logName);
			if (logImpl != null) {
				return logImpl.isGreaterOrEqual(level);
			}
		}
		return false;
	}

	public static void log(String logName, org.apache.logging.log4j.Level level, LogData logData) {
		if (factory != null) {
			AbstractLog logImpl = factory.getApplicationLog(logName);
			if (logImpl != null) {
				logImpl.log(level, logData);
			}
		}
	}
}
