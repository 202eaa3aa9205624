/*
 * Runs saga work on one shared thread pool, built on the first call to getInstance. Core size
 * comes from EL_SAGA_THREAD_POOL_SIZE, and the maximum is twice that.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.PropUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElSagaThreadPoolExecutor {

	private BlockingQueue<Runnable> blockingQueue;
	private final ThreadPoolExecutor threadPoolExecutor;
	private static ElSagaThreadPoolExecutor instance;

	private ElSagaThreadPoolExecutor() {
		blockingQueue = new LinkedBlockingQueue<Runnable>();
		// Size is read through getThreadPoolSize, so the setting must be positive;
		// ThreadPoolExecutor rejects a zero or negative size with IllegalArgumentException.
		threadPoolExecutor = new ThreadPoolExecutor(
				ElSagaThreadPoolExecutor.getThreadPoolSize()		// corePoolSize
				, ElSagaThreadPoolExecutor.getThreadPoolSize() * 2	// maximumPoolSize
				, 10												// keepAliveTime
		    	, TimeUnit.MINUTES									// unit
		    	, blockingQueue										// workQueue
		    );
		AppLog.debug("- ElDeferredThreadPoolExecutor Thread Pool Size : " + getThreadPoolSize());
	}

	/**
	 * Synchronized, so concurrent first calls build only one pool.
	 */
	public synchronized static ElSagaThreadPoolExecutor getInstance() {
		if (null == instance) {
			instance = new ElSagaThreadPoolExecutor();
		}
		return instance;
	}

	public static int getThreadPoolSize() {
		// A missing, empty or unparsable setting leaves the default of 10; for example "4" gives
		// core 4 and maximum 8.
		int threadPoolSize = 10;
		String value = PropUtil.getMessage("EL_SAGA_THREAD_POOL_SIZE");
		if (null != value && !"".equals(value)) {
			try {
				threadPoolSize = Integer.parseInt(value);
			} catch (Exception e) {
			}
		}
		return threadPoolSize;
	}

	public int getActiveCount() {
		return threadPoolExecutor.getActiveCount();
	}

	public void execute(Runnable runnable) {
		threadPoolExecutor.execute(runnable);
	}
}
