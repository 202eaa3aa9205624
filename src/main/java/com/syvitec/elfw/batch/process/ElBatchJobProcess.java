package com.syvitec.elfw.batch.process;

import org.springframework.batch.core.JobParameters;

/**
 * 
 * 배치잡 실행 흐름 추가 작업 구현시 사용자가 해당 클래스를 extends하여 구현해야함. 
 */
public abstract class ElBatchJobProcess {

	/**
	 * Called before the job runs, with the job id and its parameters.
	 */
	public abstract void preProcess(String strJobId, JobParameters objJobParamters);
	
	/**
	 * Called after the job runs, with an integer status or result code for the execution.
	 */
	public abstract void postProcess(String strJobId, JobParameters objJobParamters, int nJobExecutionStatus);
}
