/*
 * Writes a summary of a finished job to the info log: its name, parameters, exit code and elapsed
 * time. It then writes each step execution's status, start and end times, read, write and skip
 * counts and summary. It reads only from the arguments it is given and keeps no state.
 */
package com.syvitec.elfw.batch.status;

import com.syvitec.elfw.log.AppLog;

import java.util.Collection;
import java.util.Iterator;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.StepExecution;

/**
 * ElBatchJobStatusHandler Sample 클래스
 *
 */
public class SampBatchJobStatusHandler extends ElBatchJobStatusHandler{

	public SampBatchJobStatusHandler(){
		
	}
	
	@Override
	public void postProcess(String strJobId, JobParameters objJobParamters, JobExecution objJobExcution){
		AppLog.info("##### Job["+strJobId+"] End Info #####");
		AppLog.info(" - jobName=" + objJobExcution.getJobInstance().getJobName());
		AppLog.info(" - jobParamters=" + objJobParamters.toString());
		AppLog.info(" - jobExitCode=" + objJobExcution.getExitStatus().getExitCode());
		// Elapsed seconds are the millisecond difference divided by 1000 as a float. For example,
		// a start of 10000 ms and an end of 12500 ms prints 2.5s. Both times must be set, or
		// getTime() throws.
		AppLog.info(" - jobExecutionTime=" + (((float)(objJobExcution.getEndTime().getTime() - objJobExcution.getStartTime().getTime())) / 1000) + "s");
		AppLog.info("#####  Step End Info #####");
		Collection<StepExecution> objStepCollect = objJobExcution.getStepExecutions();
		Iterator<StepExecution> objIterator = objStepCollect.iterator();
		StepExecution objStepExecution;
		
		// Steps are logged in the order the execution's step collection iterates them.
		while(objIterator.hasNext()) {
			objStepExecution = objIterator.next();
			AppLog.info("===== Step Name : " + objStepExecution.getStepName() + "=======");
			AppLog.info("- Step Status : " + objStepExecution.getStatus());	
			AppLog.info("- Step StartTime : " + objStepExecution.getStartTime());	
			AppLog.info("- Step EndTime : " + objStepExecution.getEndTime());	
			AppLog.info("- Read Count : " + objStepExecution.getReadCount());	
			AppLog.info("- Write Count : " + objStepExecution.getWriteCount());	
			AppLog.info("- Skip Count : " + objStepExecution.getSkipCount());
			AppLog.info("- Summary: " + objStepExecution.getSummary());
		}
	}

}
