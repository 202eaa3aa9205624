package com.syvitec.elfw.batch.status;

import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;

/**
 * 배치 잡 종료 후 실행 결과에 따른 후처리를 위한 것으로
 * 해당 클래스를 extends하여 구현해야한다.
 *
 */
public abstract class ElBatchJobStatusHandler {

	/**
	 * Called once the job has ended, with the full execution so results and step details can be
	 * inspected.
	 */
	public abstract void postProcess(String strJobId, JobParameters objJobParamters, JobExecution objJobExcution);
}
