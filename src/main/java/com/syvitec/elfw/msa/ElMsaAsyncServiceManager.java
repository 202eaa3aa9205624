/*
 * Runs asynchronous remote-service calls on one shared thread pool. getInstance lazily creates the
 * single manager, and its constructor sizes the pool from configuration. callAsyncService wraps
 * its arguments in an ElMsaAsyncServiceTask and queues it, and shutdown stops the pool from
 * accepting new tasks.
 */
package com.syvitec.elfw.msa;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.PropUtil;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElMsaAsyncServiceManager {
    private static ElMsaAsyncServiceManager instance;
    
    BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
    
    ThreadPoolExecutor threadPoolExecutor = null;
    
	private ElMsaAsyncServiceManager() {
	    // The core size is the configured value and the maximum is twice that, for example 20 and
	    // 40. Because the queue is unbounded, extra tasks wait in it instead of starting threads
	    // beyond the core size. The keep-alive is 86400 seconds.
	    threadPoolExecutor = new ThreadPoolExecutor(getThreadPoolSize(), getThreadPoolSize()*2, 1 * 24 * 60 * 60L, TimeUnit.SECONDS, blockingQueue);
	}
	
	public static int getThreadPoolSize() {
	    int size = 100;
        String value = PropUtil.getMessage("EL_MSA_ASYNC_THREAD_POOL_SIZE");
        if(value!=null && !"".equals(value)) {
            // A value that fails to parse, such as "abc", silently keeps the default of 100.
            try{size = Integer.parseInt(value);}catch(Exception e) {}
        }
        return size;
	}
	
	/**
	 * Synchronized so that threads racing on the first call still create only one pool.
	 */
	public static synchronized ElMsaAsyncServiceManager getInstance() {
		if(instance == null) {
			instance = new ElMsaAsyncServiceManager();
		}
		return instance;
	}
	
	public void callAsyncService(
            ElHeader elHeader,
            String gatewayUrl,
            String appId,
            String svcId,
            CommVO inVo,
            HashMap<String, String> headers,
            String encode
                ) throws ElException {
	    ElMsaAsyncServiceTask mst = new ElMsaAsyncServiceTask(elHeader, gatewayUrl, appId, svcId, inVo,
	            headers, encode);
	    // Returns at once, and failures of the remote call happen on a pool thread without
	    // reaching this caller. Once shutdown has run, execute rejects new tasks.
	    threadPoolExecutor.execute(mst);
	}
	
	public void shutdown() {
	    threadPoolExecutor.shutdown();
	}
}
