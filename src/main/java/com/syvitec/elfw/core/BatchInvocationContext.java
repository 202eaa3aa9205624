/*
 * Carries a batch job's Spring context, job id and parameters, bound to the running thread through
 * a static ThreadLocal so that deeper code can fetch it with getCurrent.
 */
package com.syvitec.elfw.core;

import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;

public class BatchInvocationContext {
	/**
	 * One slot per thread; clear removes the binding so a reused pool thread does not return a
	 * previous job's context.
	 */
	private static ThreadLocal<BatchInvocationContext> current = new ThreadLocal<BatchInvocationContext>(); 
	private ApplicationContext applicationContext;
	private String jobId = null;
	private JobParameters parameters = null;
	
	public static BatchInvocationContext getCurrent() {
		return current.get();
	}
	
	public static void setCurrent(BatchInvocationContext context) {
		current.set(context);
	}
	
	
	public static void clear() {
		if(current != null){
			current.remove();
		}
	}
	
	public ApplicationContext getApplicationContext() {
			// An instance without its own ApplicationContext borrows the one held by the context
			// bound to the calling thread.
			if(applicationContext==null){
				return current.get().applicationContext;
			}else {
				return applicationContext;
			}
	}


	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}
	
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public JobParameters getParameters() {
		return parameters;
	}


	public void setParameters(JobParameters parameters) {
		this.parameters = parameters;
	}

}
