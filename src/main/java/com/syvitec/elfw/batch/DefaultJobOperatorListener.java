/*
 * Checks the job-execution table and stops a batch job execution that is marked to stop. On each
 * call from the base listener's polling loop, process reads STATUS and EXIT_CODE for the given
 * execution id. When that row shows STARTED with exit code STOPPING, it asks the JobOperator bean
 * to stop that execution. Each check opens and closes its own connection.
 */
package com.syvitec.elfw.batch;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.log.AppLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.launch.JobOperator;
import org.springframework.batch.core.repository.JobRepository;

public class DefaultJobOperatorListener extends ElAbstractJobOperatorListener {

	private String jobId = null;

	public DefaultJobOperatorListener(BatchInvocationContext batchContext, JobRepository jobRepository, String jobId,
		JobParameters jobParameters) {
		super(batchContext, jobRepository, jobId, jobParameters);
		this.jobId = jobId;
	}

	@Override
	public void process(long jobExecutionId) throws Exception {
		try {
			// Any failure inside the check is logged there and reported as false, so a database
			// error never stops the job from here.
			boolean bStopping = checkJobStopping(jobExecutionId);
			if (bStopping) {
				AppLog.debug("- DefaultJobOperatorListener JOB[jobId:" + jobId + "][jobExecutionId:" + jobExecutionId
						+ "] STOP Start ..........");
				JobOperator jobOperator = super.getJobOperator();
				jobOperator.stop(jobExecutionId);
				AppLog.debug("- DefaultJobOperatorListener JOB[jobId:" + jobId + "][jobExecutionId:" + jobExecutionId
						+ "] STOP END ..........");
			}
		} catch (Exception e) {
			// Errors are logged and swallowed so the base class's polling loop keeps running and
			// calls again after the next sleep.
			AppLog.error("DefaultJobOperatorListener process Error", e);
		}
	}

	protected boolean checkJobStopping(long jobExecutionId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// With the default prefix the query reads BATCH_JOB_EXECUTION.
			String batchTablePrefix = ElConfig.getValue("BATCH_TABLE_PREFIX", "BATCH_");
			String query = "SELECT  STATUS, EXIT_CODE FROM " + batchTablePrefix
					+ "JOB_EXECUTION WHERE JOB_EXECUTION_ID = ? ";
			con = getBatchConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(query);
			ps.setLong(1, jobExecutionId);
			rs = ps.executeQuery();
			if (rs.next()) {
				String status = rs.getString("STATUS");
				String exitCode = rs.getString("EXIT_CODE");
				// Only the pair STATUS=STARTED and EXIT_CODE=STOPPING counts; a missing row or any
				// other combination falls through to false.
				if (status != null && "STARTED".equals(status) && "STOPPING".equals(exitCode)) {
					return true;
				}
			}
		} catch (Exception e) {
			AppLog.error("DefaultJobOperatorListener process Error", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return false;
	}
}
