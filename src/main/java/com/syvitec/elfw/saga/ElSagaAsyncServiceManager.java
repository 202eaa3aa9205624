/*
 * Runs saga service calls asynchronously through one lazily created thread pool shared by the
 * process. callAsyncService wraps each request in an ElSagaAsyncServiceTask and queues it, and
 * shutdown ends intake. The pool is separate from the restore-service pool and is sized from its
 * own property.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.PropUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElSagaAsyncServiceManager {

	private static ElSagaAsyncServiceManager instance;
	BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>();
	ThreadPoolExecutor threadPoolExecutor = null;

	
	private ElSagaAsyncServiceManager(){
		// Tasks beyond the core threads wait in the unbounded queue instead of growing the pool. A
		// size of 0 or below makes this constructor throw IllegalArgumentException.
		threadPoolExecutor = new ThreadPoolExecutor(getThreadPoolSize(), (getThreadPoolSize() * 2), 24, TimeUnit.HOURS, blockingQueue);
	}
	
	/**
	 * An unset, empty or non-numeric EL_SAGA_ASYNC_SVC_THREAD_POOL_SIZE keeps 30, while "12" gives
	 * a core of 12 and a maximum of 24.
	 */
	public static int getThreadPoolSize() {
		int retSize = 30;
		String size = PropUtil.getMessage("EL_SAGA_ASYNC_SVC_THREAD_POOL_SIZE");
		if(size != null && !"".equals(size)) {
			try {
				retSize = Integer.parseInt(size);
			}catch(Exception e) {}
			
		}
		return retSize;
	}
	
	public static synchronized ElSagaAsyncServiceManager getInstance() {
		if (instance == null) {
			instance = new ElSagaAsyncServiceManager();
		}
		return instance;
	}

	public void callAsyncService(ElHeader elHeader, String gatewayUrl, String appId, String svcId, CommVO inVo, HashMap<String, String> headers, String encode) throws ElException {
		ElSagaAsyncServiceTask mst = new ElSagaAsyncServiceTask(elHeader, gatewayUrl, appId, svcId, inVo, headers, encode);
		threadPoolExecutor.execute(mst);
	}
	
	/**
	 * Already queued calls still run. The singleton is not cleared, so later callAsyncService
	 * calls on it are rejected by the executor.
	 */
	public void shutdown() {
		threadPoolExecutor.shutdown();
	}

}
