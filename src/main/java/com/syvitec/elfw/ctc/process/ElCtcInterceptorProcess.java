/*
 * Contract for a pair of hooks around a run, keyed by app, id, processing date and run number,
 * with job parameters and a retry flag.
 */
package com.syvitec.elfw.ctc.process;

import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;

public abstract class ElCtcInterceptorProcess {
    
    public abstract void preProcess(ApplicationContext applicationContext,String appId, String ctcId, String prcDt, int excNo,JobParameters parameters,boolean bRetry);
    
    /**
     * Receives the same arguments as preProcess plus bSuc, the outcome flag.
     */
    public abstract void postProcess(ApplicationContext applicationContext,String appId, String ctcId, String prcDt, int excNo,JobParameters parameters,boolean bRetry, boolean bSuc);

}
