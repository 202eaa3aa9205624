/*
 * Holds one process-wide IElDaoFactory, created when the class is first loaded. Creation reads a
 * class name from ElConfig, loads that class through ElBeanUtils and instantiates it by
 * reflection. It logs to the console in local dev mode and to AppLog otherwise. Any failure is
 * rethrown as ElException, so the factory field is never left null after a load that succeeds.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

public class ElFactory {
	
	// 전역변수
	private static IElDaoFactory elDaoFactory = null;
	
	///////////////////////////////////////////////
	// 초기화
	
	static {
		// Runs on first use of the class. Because ElException is thrown here without a throws
		// clause, it is unchecked, and a failure makes class initialization fail.
		init();
	}
	
	/**
	 * Can be called again later. Each call builds a new instance and replaces the stored factory.
	 */
	public static void init() {
		// elDao
		initDaoFactory();
	}
	
	private static void initDaoFactory() {
		String elDaoFactoryName = ElConfig.getElDaoFactoryClassName();
		try {
			Class<?> elDaoFactoryClass = ElBeanUtils.getClass(elDaoFactoryName);
			// Uses the no-argument constructor. A class that is not an IElDaoFactory fails the
			// cast and is reported through the same catch.
			elDaoFactory = (IElDaoFactory) elDaoFactoryClass.newInstance();
		} catch ( Exception e ) {
			if ( ElConfig.isLocalDevMode() == true ) {
				System.out.println(" - [ERROR] Unable to create El DAO factory " + elDaoFactoryName + ".");
				e.printStackTrace();
			} else {
				AppLog.error(" - [ERROR] Unable to create El DAO factory " + elDaoFactoryName + ".", e);
			}
			throw new ElException(e);
		}
		
		if ( ElConfig.isLocalDevMode() == true ) {
			System.out.println(" - El DAO Factory " + elDaoFactoryName + " has been created...");
		} else {
			AppLog.info(" - El DAO Factory " + elDaoFactoryName + " has been created.");
		}
	}
	
	///////////////////////////////////////////////
	// 전역변수
	
	public static IElDaoFactory getElDaoFactory() {
		return elDaoFactory;
	}
	
}
