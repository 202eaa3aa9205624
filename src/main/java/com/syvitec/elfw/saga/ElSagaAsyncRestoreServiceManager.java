/*
 * Runs saga restore-service calls off the caller's thread through one lazily created pool shared
 * by the process. getInstance builds the pool on first use. callAsyncRestoreService wraps each
 * request in an ElSagaAsyncRestoreServiceTask and queues it. shutdown stops the pool from taking
 * new work.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.PropUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElSagaAsyncRestoreServiceManager {

	private static ElSagaAsyncRestoreServiceManager instance;
	BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
	ThreadPoolExecutor threadPoolExecutor = null;

	
	private ElSagaAsyncRestoreServiceManager(){
		// The queue is unbounded, so tasks beyond the core threads wait in it rather than starting
		// extra threads. A size of 0 or below makes this constructor throw
		// IllegalArgumentException.
		threadPoolExecutor = new ThreadPoolExecutor(getThreadPoolSize(), (getThreadPoolSize() * 2), 24, TimeUnit.HOURS, blockingQueue);
	}
	
	/**
	 * Reads the property on every call. An unset, empty or non-numeric value keeps 30, while "8"
	 * gives a core of 8 and a maximum of 16.
	 */
	public static int getThreadPoolSize() {
		int retSize = 30;
		String size = PropUtil.getMessage("EL_SAGA_ASYNC_RESTORE_SVC_THREAD_POOL_SIZE");
		if(size != null && !"".equals(size)) {
			try {
				retSize = Integer.parseInt(size);
			}catch(Exception e) {}
			
		}
		return retSize;
	}
	
	public static synchronized ElSagaAsyncRestoreServiceManager getInstance() {
		if (instance == null) {
			instance = new ElSagaAsyncRestoreServiceManager();
		}
		return instance;
	}

	public void callAsyncRestoreService(ElHeader elHeader, String gatewayUrl, String appId, String restoreSvcId, String inData, HashMap<String, String> headers, String encode) throws ElException {
		ElSagaAsyncRestoreServiceTask mst = new ElSagaAsyncRestoreServiceTask(elHeader, gatewayUrl, appId, restoreSvcId, inData, headers, encode);
		threadPoolExecutor.execute(mst);
	}
	
	/**
	 * Queued tasks still run. The instance field stays set, so later getInstance calls return this
	 * manager, and its executor rejects further callAsyncRestoreService submissions.
	 */
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}

}
