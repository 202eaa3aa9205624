/*
 * Keeps one process-wide thread pool for deferred tasks. The pool is created lazily on the first
 * getInstance call and sized from the EL_DEFERRED_THREAD_POOL_SIZE property. Callers submit
 * Runnables through execute and can read the number of active threads.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.PropUtil;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ElDeferredThreadPoolExecutor {


    private BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<Runnable>();
    private static ElDeferredThreadPoolExecutor instance;
    private final ThreadPoolExecutor threadPoolExecutor;

    private ElDeferredThreadPoolExecutor() {
        super();

        int poolsize = getThreadPoolSize();
        // The core size is the configured value and the maximum is twice that. Threads above the
        // core size end after 10 idle minutes. Tasks wait in the linked queue when the core
        // threads are busy.
        threadPoolExecutor = new ThreadPoolExecutor(poolsize, poolsize*2, 10L, TimeUnit.MINUTES, blockingQueue);
        AppLog.debug("- ElDeferredThreadPoolExecutor Thread Pool Size : " + poolsize);
    }


    /**
     * Synchronized so that concurrent first calls build only one pool.
     */
    public synchronized static ElDeferredThreadPoolExecutor getInstance() {

        if (instance == null) {
            instance = new ElDeferredThreadPoolExecutor();
        }

        return instance;
    }


    /**
     * Falls back to 10 when the property is missing, empty or not an integer: for example, "abc"
     * leaves 10.
     */
    public static int getThreadPoolSize() {
        int size = 10;
        String value = PropUtil.getMessage("EL_DEFERRED_THREAD_POOL_SIZE");
        if (value != null && !"".equals(value)) {

            try {
                size = Integer.parseInt(value);
            } catch (Exception e) {

            }
        }

        return size;
    }


    public int getActiveCount() {
        return threadPoolExecutor.getActiveCount();
    }

    public void execute(Runnable runnable) {
        threadPoolExecutor.execute(runnable);
    }

}
