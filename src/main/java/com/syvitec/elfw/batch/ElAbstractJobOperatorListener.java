/*
 * Runs as a background thread that watches one Spring Batch job execution and passes its id to the
 * subclass hook process at a set interval. After each sleep it looks up, in the JobRepository, the
 * last execution for the job id and parameters given at construction. It remembers that id and
 * keeps calling process until the execution is gone or no longer running. Subclasses reach the
 * JobOperator and JDBC connections through helpers that pull beans from the application context
 * held in the BatchInvocationContext.
 */
package com.syvitec.elfw.batch;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.sql.Connection;

import javax.sql.DataSource;

import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.context.ApplicationContext;

public abstract class ElAbstractJobOperatorListener extends Thread {

	private BatchInvocationContext batchContext = null;
	private JobRepository jobRepository = null;
	private String jobId = null;
	private JobParameters jobParameters = null;

	public ElAbstractJobOperatorListener(BatchInvocationContext batchContext, JobRepository jobRepository, String jobId,
		JobParameters jobParameters) {
		this.batchContext = batchContext;
		this.jobRepository = jobRepository;
		this.jobId = jobId;
		this.jobParameters = jobParameters;
	}

	public void run() {
		startListener();
	}

	private void startListener() {
		long jobExecutionId = -1;
		// The loop ends when no execution is found, or after the last poll once the known
		// execution is no longer running.
		while (true) {
			// The interval is re-read on every pass, so a changed setting applies from the next
			// sleep.
			long sleepMs = getJobOperatorListenerSleepTimeMs();
			try {
				Thread.sleep(sleepMs);
				if (jobExecutionId == -1) {
					JobExecution jobExecution = getJobExecutionId();
					// If nothing is recorded yet after the first sleep, the listener ends without
					// ever calling process.
					if (jobExecution == null) {
						break;
					}
					jobExecutionId = jobExecution.getId();
				}
				if (jobExecutionId != -1) {
					JobExecution current = getJobExecutionId();
					// finished is decided before process runs, so process still gets one last call
					// for an execution that has just ended.
					boolean finished = current == null || !current.isRunning();
					process(jobExecutionId);
					if (finished) {
						break;
					}
				}
			} catch (Exception e) {
				// Exceptions are only logged; the loop carries on with the next sleep.
				AppLog.error("ElAbstractJobOperatorListener startListener Error", e);
				e.printStackTrace();
			}
		}
	}

	public long getJobOperatorListenerSleepTimeMs() {
		long loSleepMs = 1000;
		String sSleepMs = ElConfig.getValue("EL_JOB_OP_LISTEN_SLEEP_MS", null);
		try {
			// When the key is unset or not a number, parsing throws and the 1000 ms default is
			// kept.
			loSleepMs = Long.parseLong(sSleepMs);
		} catch (Exception e) {
		}
		return loSleepMs;
	}

	public JobExecution getJobExecutionId() {
		JobExecution jobExecution = jobRepository.getLastJobExecution(jobId, jobParameters);
		return jobExecution;
	}

	public JobOperator getJobOperator() throws Exception {
		return (JobOperator)batchContext.getApplicationContext().getBean("jobOperator");
	}

	public Connection getBatchConnection(String dataSourceName) {
		DataSource dataSource = null;
		try {
			ApplicationContext applicationContext = batchContext.getApplicationContext();
			dataSource = (DataSource)applicationContext.getBean(dataSourceName);
			// A JDK dynamic proxy around the data source is unwrapped to its target before a
			// connection is taken; the caller must close the connection.
			dataSource = getTargetObject(dataSource, DataSource.class);
			return dataSource.getConnection();
		} catch (Exception e) {
			AppLog.error("getBatchConnection Error:", e);
			// Any lookup or connection failure is rethrown as ElException with code ERROR.SYS.001.
			throw new ElException("ERROR.SYS.001", e);
		}
	}

	public <T> T getTargetObject(Object proxy, Class<T> targetClass) {
		try {
			if (AopUtils.isJdkDynamicProxy(proxy)) {
				// For a JDK proxy the Advised target is returned; for any other object, or when
				// unwrapping fails, the argument itself comes back.
				return (T) ((Advised)proxy).getTargetSource().getTarget();
			} else {
				return (T)proxy;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T)proxy;
	}

	public abstract void process(long jobExecutionId) throws Exception;

	public BatchInvocationContext getBatchContext() {
		return batchContext;
	}

	public JobRepository getJobRepository() {
		return jobRepository;
	}

	public String getJobId() {
		return jobId;
	}

	public JobParameters getJobParameters() {
		return jobParameters;
	}

}
