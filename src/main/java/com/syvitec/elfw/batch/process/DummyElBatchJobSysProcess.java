package com.syvitec.elfw.batch.process;

import com.syvitec.elfw.log.AppLog;

import org.springframework.batch.core.JobParameters;

public class DummyElBatchJobSysProcess extends ElBatchJobProcess{
	
	public DummyElBatchJobSysProcess(){
		super();
	}
	
	@Override
	public void preProcess(String strJobId, JobParameters objJobParamters) {
		// Calling toString() on the parameters here throws if a null JobParameters is passed.
		AppLog.debug("- DummyElBatchJobSysProcess preProcess Params : " + objJobParamters.toString());	
	}
	
	@Override
	public void postProcess(String strJobId, JobParameters objJobParamters, int nResultCode){
		AppLog.debug("- DummyElBatchJobSysProcess postProcess Result : " + nResultCode);
	}

}
