/*
 * No-op implementation of the interceptor hooks, each of which only writes a debug log line and
 * ignores every argument.
 */
package com.syvitec.elfw.ctc.process;

import com.syvitec.elfw.log.AppLog;

import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;

public class DummyCtcInterceptorProcess extends ElCtcInterceptorProcess {

    /**
     * Does nothing before the run beyond logging, so the retry flag and job parameters have no
     * effect here.
     */
    public void preProcess(ApplicationContext applicationContext, String appId, String ctcId, String prcDt, int excNo, JobParameters parameters, boolean bRetry) {
        AppLog.debug("DummyCtcInterceptorProcess preProcess Start ...");
    }

    /**
     * The success flag is ignored as well, so a failed run and a successful run log the same line.
     */
    public void postProcess(ApplicationContext applicationContext, String appId, String ctcId, String prcDt, int excNo, JobParameters parameters, boolean bRetry,
            boolean bSuc) {
        AppLog.debug("DummyCtcInterceptorProcess postProcess Start ...");

    }

}
