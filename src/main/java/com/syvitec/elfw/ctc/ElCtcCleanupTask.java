/*
 * Runs on its own thread after a center-cut execution has finished. It logs the final success and
 * error totals from the ElCtcExcCountManager singleton. If that manager's normal-end flag is
 * false, it also runs the optional post-process interceptor named by SYS_PRE_POST_PROCESS, marks
 * the execution INTR_ERR in the DB and may copy the app log. The counters are read without
 * waiting, so they must be final before run starts.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.ctc.process.ElCtcInterceptorProcess;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.FileUtil;

import java.io.File;
import java.lang.reflect.Constructor;

import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;

/**
 * 센터컷의 작업이 종료된 후에 후처리 인터셉터가 정의되어 있으면
 *  후처리 인터셉터를 실행하고, 현 처리상태를 DB에 기록하기 위해 사용하는  클래스이다.
 */
public class ElCtcCleanupTask extends Thread {

	private ApplicationContext applicationContext;

	private String appId;

	private String ctcId;

	private String prcDt;

	private int excNo;

	private JobParameters ctcParameters;

	/**
	 * True when this run retried earlier errors; it selects which totals formula is used.
	 */
	boolean bRetry;

	long traceSucCnt;

	/**
	 * Number of rows already handled before this run resumed; it is the baseline for the retry
	 * totals and for the error update.
	 */
	long skipRow;

	/**
	 * Start time in epoch milliseconds; the elapsed time logged is the current time minus this
	 * value.
	 */
	long loStart;

	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
	private final IELCtcExcDao elCtcExcDao = elDaoFactory.getELCtcExcDao();

	public ElCtcCleanupTask(ApplicationContext applicationContext, String appId, String ctcId, String prcDt, int excNo,
			JobParameters ctcParameters, boolean bRetry, long traceSucCnt, long skipRow, long loStart) {
		super();
		this.applicationContext = applicationContext;
		this.appId = appId;
		this.ctcId = ctcId;
		this.prcDt = prcDt;
		this.excNo = excNo;
		this.ctcParameters = ctcParameters;
		this.bRetry = bRetry;
		this.traceSucCnt = traceSucCnt;
		this.skipRow = skipRow;
		this.loStart = loStart;
	}

	@Override
	public void run() {
		// The argument matters only if the singleton does not exist yet; otherwise the counters
		// filled by the job are returned.
		boolean bNornalEnd = ElCtcExcCountManager.getInstance(traceSucCnt).isbNormalEnd();

		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(applicationContext);

		// The context is registered for this thread before any interceptor is called.
		BatchInvocationContext.setCurrent(batchContext);
		long loEnd = System.currentTimeMillis();

	    AppLog.info("================= 처리 결과 ==================================");
		long excCnt = 0;
		if (!bRetry) {
		    AppLog.info("- 전체 수행 시간 : " + (loEnd - loStart) + " ms");

			long sucCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getSucCount();
			long errCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getErrCount();
		    AppLog.info("- 전체 처리 건수 : 성공(" + sucCnt + "), 에러("	+ errCnt + ")");
			excCnt = sucCnt + errCnt;
		} else {
			long retrySucCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getRtySucCount();
			long retryErrCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getRtyErrCount();

			// Rows before the skip point that were not retried count as earlier successes; for
			// example, skipRow 100 with 10 retry successes and 5 retry errors gives 85.
			long beforeSucCnt = skipRow - (retrySucCnt + retryErrCnt);

		    AppLog.info("- 전체 수행 시간 : " + (loEnd - loStart) + " ms");
			long sucCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getSucCount();
			long errCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getErrCount();
		    AppLog.info("- 전체 처리 건수 : 성공[ 전체:" + (beforeSucCnt + sucCnt + retrySucCnt) + ", 에러 재처리 성공:"
					+ retrySucCnt + ", Skip이후 성공:" + sucCnt + " ], 에러[" + errCnt + "]");
			// Continuing the example with 40 successes and 3 errors after the skip, excCnt is
			// 85+40+10+3=138; retry errors are not added.
			excCnt = beforeSucCnt + sucCnt + retrySucCnt + errCnt;
		}
	    AppLog.info("============================================================");

		// Everything below runs only for an abnormal end; a normal run only logs the totals.
		if (!bNornalEnd) {
			String sysProcessClassName = System.getenv("SYS_PRE_POST_PROCESS");

			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					ElCtcInterceptorProcess sysProcess = getPrePostProcess(sysProcessClassName);
					if (sysProcess != null) {
						// The last argument is passed as false; any exception is logged and does
						// not stop the status update.
						sysProcess.postProcess(applicationContext, appId, ctcId, prcDt, excNo, ctcParameters, bRetry, false);
					}
				} catch (Exception ee) {
					AppLog.error("sysProcess.preProcess ERROR", ee);
				}
			}

			// The fetched-row count is raised to at least skipRow, but it is only logged; the
			// update call below receives skipRow and excCnt.
			long endFetchRowCnt = ElCtcExcManager.getInstance(null).getEndFetchRowCnt();

			if (endFetchRowCnt < skipRow) {
				endFetchRowCnt = skipRow;
			}

		    AppLog.info(" ################## 비정상 종료에 따른 상태 변경 ######################");
		    AppLog.info(" - EXC_STATUS  : ERR");
		    AppLog.info(" - END_FETCH_ROW : "+endFetchRowCnt);
		    AppLog.info(" - EXECUTE_ROW : "+excCnt);
			elCtcExcDao.updateCtcExcStatusForError(appId, ctcId, prcDt, excNo, ElCtcStatus.INTR_ERR.name(), skipRow, excCnt);
		    AppLog.info(" ##############################################################");
			try {
				// A failed log copy is printed, not rethrown, so run still returns normally.
				writeExcLog();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 실행 결과를 log파일로 남기는 메소드
	 * 
	 * @throws Exception
	 */
	private void writeExcLog() throws Exception {
		// Only an exact "Y" enables the copy; with ctcId C1, prcDt D and excNo 3, app/C1/app.log
		// under the log dir is copied to exc/C1/exc_D_3.log, and missing parent directories are
		// created first.
		String batExcLogYn = ElConfig.getValue("EL_CTC_EXC_LOG_WRITE_YN", null);
		if (batExcLogYn != null && "Y".equals(batExcLogYn)) {
			String appLogFile = ElConfig.getApplicationLogDir() + "/app/" + ctcId + "/app.log";
			String excLogFile = ElConfig.getApplicationLogDir() + "/exc/" + ctcId + "/exc_" + prcDt + "_" + excNo
					+ ".log";

			File fExcLogFile = new File(excLogFile);
			if (!fExcLogFile.getParentFile().exists()) {
				fExcLogFile.getParentFile().mkdirs();
			}
			FileUtil.fileCopy(appLogFile, excLogFile);
		}
	}

	/**
	 * Loads the class by name and calls its public no-arg constructor; a missing class, a missing
	 * constructor or a wrong type all return null instead of throwing.
	 */
	public ElCtcInterceptorProcess getPrePostProcess(String className) throws Exception {
		Object obj = null;
		try {
			Class<?> adapterClass = ElBeanUtils.getClass(className);

			Constructor<?> constructor = adapterClass.getConstructor();
			obj = constructor.newInstance();

			return (ElCtcInterceptorProcess) obj;
		} catch (Exception e) {
			return null;
		}
	}

}
