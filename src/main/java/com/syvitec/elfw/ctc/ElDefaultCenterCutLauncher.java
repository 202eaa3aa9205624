/*
 * Launches one CenterCut run from the command line. It records or reopens an execution history
 * row, builds signed HTTP headers, and starts worker threads on each online node, which pull input
 * VOs and call the node's service. main builds the launcher from positional arguments and
 * key=value parameters. runMain then runs a fixed order: Spring context and init, main and node
 * lookup, history check, headers, pre-process hook, fetch managers, optional retry of failed rows,
 * new-row workers, final status, post-process hook and exit. The worker threads share one header
 * map, a CountDownLatch, and success and fail counters.
 */
package com.syvitec.elfw.ctc;

import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElCoreConfig;
import com.syvitec.elfw.ctc.process.ElCtcInterceptorProcess;
import com.syvitec.elfw.ctc.rty.ElCtcRetryFetchManager;
import com.syvitec.elfw.ctc.rty.ElCtcRetryServiceTask;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.ctc.vo.ElCtcMainInfo;
import com.syvitec.elfw.ctc.vo.ElCtcNodeInfo;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.db.dao.IELCtcMainDao;
import com.syvitec.elfw.db.dao.IELCtcNodeDao;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.util.FileUtil;
import com.syvitec.elfw.util.StringUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.converter.DefaultJobParametersConverter;
import org.springframework.batch.core.converter.JobParametersConverter;
import org.springframework.batch.core.launch.support.ExitCodeMapper;
import org.springframework.batch.core.launch.support.JvmSystemExiter;
import org.springframework.batch.core.launch.support.SimpleJvmExitCodeMapper;
import org.springframework.batch.core.launch.support.SystemExiter;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.StringUtils;

/**
 * Rawtypes is suppressed for the raw Class and Map used for the input VO class and the token
 * claims.
 */
@SuppressWarnings("rawtypes")
public class ElDefaultCenterCutLauncher {

	/*
	 * 
	 * 종료 처리 관련 소스 - 시작
	 * 
	 */
	private static ExitCodeMapper exitCodeMapper = new SimpleJvmExitCodeMapper();
	/**
	 * Static so that main can exit before any launcher exists; JvmSystemExiter ends the JVM
	 * through System.exit, and the mapper turns Spring Batch codes into numbers (COMPLETED to 0,
	 * FAILED to 1).
	 */
	private static SystemExiter systemExiter = new JvmSystemExiter();
	/*
	 * 
	 * 종료 처리 관련 소스 - 끝
	 * 
	 */	

	private JobParametersConverter jobParametersConverter = new DefaultJobParametersConverter();
	
	/**
	 * Built only from arguments that contain "=", so the three positional arguments never reach it
	 * unless they carry that sign.
	 */
	private JobParameters ctcParameters = null;
	
	private String appId = null;
	
	private String ctcId = null;
	
	private String prcDt = null;
	
	/**
	 * Zero marks a first run and any positive value turns on retry mode in runMain; checkCtcExc
	 * replaces it with the inserted row's number when no history row exists.
	 */
	private int excNo = 0;
	
	private boolean bRetry = false;
	
	private final IElDaoFactory elDaoFactory;

	private final IELCtcExcDao ctcExcDao;

	private final IELCtcMainDao ctcMainDao;

	private final IELCtcNodeDao ctcNodeDao;
	
	private final IELCtcRsltDao ctcRsltDao;

	// Call Header 정보
	private HashMap<String, String> httpHeaders = null;
	
	/**
	 * Same name serves as the environment variable read in init and the system property it is
	 * copied to.
	 */
	private static final String BATCH_JOB_LOG_LEVEL = "BATCH_JOB_LOG_LEVEL";
	
	/**
	 * Converts each element of params of the form key=value into JobParameters and takes the four
	 * DAOs from the shared factory; e.g. params {C1, P, 0, nodeList=N1:4} yield only the nodeList
	 * parameter.
	 */
	public ElDefaultCenterCutLauncher(String ctcId, String prcDt, int excNo, String[] params) {

		this.appId = ElConfig.getRunAppId();
		this.ctcId = ctcId;
		this.prcDt = prcDt;
		this.excNo = excNo;
		
		// 처리 파라미터 설정		
		Properties propParams = StringUtils.splitArrayElementsIntoProperties(params, "=");
		this.ctcParameters = jobParametersConverter.getJobParameters(propParams);		
	

		this.elDaoFactory = ElFactory.getElDaoFactory();
		this.ctcExcDao = elDaoFactory.getELCtcExcDao();
		this.ctcMainDao = elDaoFactory.getELCtcMainDao();
		this.ctcNodeDao = elDaoFactory.getELCtcNodeDao();
		this.ctcRsltDao = elDaoFactory.getELCtcRsltDao();

	}

	/**
	 * Main 함수
	 * 
	 * @param args
	 */
	public static void main(String[] args) {

		// Expects ctcId, prcDt and the execution number as the first three arguments; the whole
		// array, these included, then goes to the constructor as parameters.
		String ctcId = null;

		String prcDt = null;
		
		int exeNo = -1;		

		// A null array or fewer than three arguments exits with -1 before any context is built.
		if (args == null || args.length < 3) {
			System.out.println("There are not enough arguments to run the CenterCut.");
			System.exit(-1);
		}

		ctcId = args[0];
		prcDt = args[1];
		
		try {
			// A non-numeric third argument exits with the FAILED code, 1.
			exeNo = Integer.parseInt(args[2]);
		} catch (Exception e) {
			System.out.println("Execution order is incorrect.");
			systemExiter.exit(exitCodeMapper.intValue(ExitStatus.FAILED.getExitCode()));
		}
		
		ElDefaultCenterCutLauncher obj = new ElDefaultCenterCutLauncher(ctcId, prcDt, exeNo, args);
		obj.runMain();
	}

	/**
	 * Binds the Spring context to the thread's BatchInvocationContext, which voToJson later reads.
	 * It publishes ctcId and any non-empty BATCH_JOB_LOG_LEVEL environment value as system
	 * properties, then runs the core batch setup.
	 */
	public void init(ApplicationContext context) throws Exception {
		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(context);
		BatchInvocationContext.setCurrent(batchContext);

		// 로그 처리 property
		System.setProperty("syvitec.batch.job.id", ctcId);
		
		String batchLogLevel = System.getenv(BATCH_JOB_LOG_LEVEL);
		System.out.println("- LOG_LEVEL : " + batchLogLevel);
		if (batchLogLevel != null && !"".equals(batchLogLevel)) {
			System.setProperty(BATCH_JOB_LOG_LEVEL, batchLogLevel);
		}

		// Batch 환경 초기화
		ElCoreConfig.coreBatchConfigProcess();
	}

	boolean bSucRsltInsert = true;
	
	/**
	 * CenterCut 메인 실행 함수
	 */
	private void runMain() {
		// Spring Context 및 기본 처리
		ClassPathXmlApplicationContext context = null;

		// CenterCut 실행 이력
		ElCtcExcInfo checkCtcExcInfo = null;

		// CenterCut 실행 이력(입력 VO용)
		ElCtcExcInfo curCtcExc = null;

		// Set when another reprocessing of the same execution is still running
		boolean bReprocessRunning = false;

		// CenterCut ExcStatusListener
		ElCtcExcStatusListener excStautsListener = null;

		// TraceCenterCut에 전송되는 SucCnt 카운트
		long traceSucCnt = 0;
		
		// 초기화
		String sysProcessClassName = null;

		// Every failure in this block, including a UserException for a bad history state, lands in
		// the catch, which marks the history row, runs the post hook and exits with FAILED.
		try {
			// Any positive execution number means reprocessing an existing run.
			if (excNo > 0) {
				this.bRetry = true;
			}

			// 수행 Log start 시간
			long loStart = System.currentTimeMillis();

			// Spring Batch Context 로딩

			String[] springConfig = { "/syvitec/batch/config/context-batch-center-launcher.xml" };

			context = new ClassPathXmlApplicationContext(springConfig);

			// SW Batch Infra 초기화
			init(context);

			// CenterCut 기본 정보 조회
			ElCtcMainInfo ctcMainInfo = ctcMainDao.getCtcMainInfo(this.appId, this.ctcId);

			// CenterCut Node 정보 조회
			List<ElCtcNodeInfo> listCtcNodeInfo = ctcNodeDao.getCtcNodeInfo(this.appId);

			// Narrows the DB node list, and possibly resizes its thread counts, by the nodeList
			// parameter if one is given.
			listCtcNodeInfo = getParamNodeList(listCtcNodeInfo);

			// 입력 VO Fetch Cnt
			int fetchSize = 10;
			// When the configured value does not parse, 10 stays; the default passed to the config
			// lookup is 20.
			try {
				String val = ElConfig.getValue("EL_CTC_FETCH_SIZE", "20");
				fetchSize = Integer.parseInt(val);
			} catch (Exception e) {
				// 기본값 유지
			}
			
			// Same rule here: an unparseable EL_CTC_RETRY_FETCH_SIZE keeps 100.
			int retryFetchSize = 100;
			try {
				String val = ElConfig.getValue("EL_CTC_RETRY_FETCH_SIZE", "100");
				retryFetchSize = Integer.parseInt(val);
			} catch (Exception e) {
				// 기본값 유지
			}
			
			// CenterCut Exc 처리 건수 가산 여부 확인(Default Y)
			boolean bAddExcCnt = true;
			String addExcCntYn = this.ctcParameters.getString("addExcCntYn");
			// Absent, empty, Y or y keep counting on; any other value, such as N or X, turns it
			// off.
			if (addExcCntYn != null && !"".equals(addExcCntYn) && !"Y".equalsIgnoreCase(addExcCntYn)) {
				bAddExcCnt = false;
			} else {
				bAddExcCnt = true;
			}
			
			boolean bInsertSucRslt = false;
			String insertSucRsltYn = this.ctcParameters.getString("insertSucRsltYn");
			// The opposite default: only Y or y turns success-row insertion on.
			if (insertSucRsltYn != null && "Y".equalsIgnoreCase(insertSucRsltYn)) {
				bInsertSucRslt = true;
			} else {
				bInsertSucRslt = false;
			}		

			// CtcExc 이력 처리
			checkCtcExcInfo = checkCtcExc(context);
			System.out.println("-checkCtcExcInfo:" + checkCtcExcInfo);
			
			// Zero for a new run; on retry it takes the end fetch row stored in history and is
			// passed to every new-row task and to the cleanup hook.
			long skipRow = 0;
			// Rety 처리일 경우 이력체크
			if (this.bRetry) {
				if (checkCtcExcInfo == null) {
					throw new UserException("This is a non-existent request. ( ctcId[" + this.ctcId + "], prcDt["
							+ this.prcDt + "],excNo[" + this.excNo + "] )");
				} else {
					skipRow = checkCtcExcInfo.getEndFetchRow();
					// 이력 상태를 체크하여 재처리 가능 여부 판단
					if (ElCtcStatus.R_EXC.name().equals(checkCtcExcInfo.getExcStatus())) {
						// The history was read before checkCtcExc switched it to R_EXC, so an
						// R_EXC seen here belongs to another running reprocess; the flag tells the
						// catch block to leave that row's status as it is.
						bReprocessRunning = true;
						throw new UserException("There is currently a reprocessing running. ( ctcId[" + this.ctcId
								+ "], prcDt[" + this.prcDt + "],excNo[" + this.excNo + "] )");
					}
				}
			}
			
			// Call Header 정보
			httpHeaders = getCenterHttpHeader(bAddExcCnt, bInsertSucRslt);
			
			// Trace 전송 Success 카운트 체크
			String traceSucCntStr = this.ctcParameters.getString("traceSucCnt");
			// traceSucCnt stays 0 when the parameter is absent or not a number.
			try {
				traceSucCnt = Long.parseLong(traceSucCntStr);
			} catch (Exception e) {
				// Nothing to do
			}
			
			// 종료 시 Cleanup 처리
			Runtime.getRuntime().addShutdownHook(new ElCtcCleanupTask(context, appId, ctcId, prcDt, excNo, ctcParameters, bRetry, traceSucCnt, skipRow, loStart));
			
			// The ElCtcCleanupTask registered above gets the run keys, retry flag, traceSucCnt,
			// skipRow and start time, and runs when the JVM shuts down.
			AppLog.info("##### ElDefaultCenterCutLauncher Start ctcId[" + this.ctcId + "], prcDt[" + this.prcDt + "],excNo[" + this.excNo + "]#####");
			AppLog.info("- CenterCut Parameters :" + this.ctcParameters.toProperties());
			
			// preProcess 처리
			sysProcessClassName = System.getenv("SYS_PRE_POST_PROCESS");
			// SYS_PRE_POST_PROCESS names an interceptor class, instantiated anew for each hook; a
			// class that cannot be built, or any exception from the hook, is only logged and the
			// run goes on.
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					ElCtcInterceptorProcess sysProcess = getPrePostProcess(sysProcessClassName);
					if (sysProcess != null) {
						sysProcess.preProcess(context, appId, ctcId, prcDt, excNo, ctcParameters, bRetry);
					}
				} catch (Exception ee) {
					AppLog.error("sysProcess.preProcess ERROR", ee);
				}								
			}			
			
			// Status Manager 설정
			curCtcExc = getCurrentElCtcExcInfo();
			// Built after checkCtcExc so that it carries the possibly reassigned excNo, as do the
			// headers built above; the listener thread runs until stopStatus in finally.
			excStautsListener = new ElCtcExcStatusListener(context, curCtcExc);
			excStautsListener.start();					
			
			// 입력VO Fetch 처리
			ElAbstactCenterCutFetcher centerCutFetcher = getCenterCutFetcher(context, ctcMainInfo.getFetchClsNm());
			// The fetcher class named in the main info needs a public constructor taking
			// ApplicationContext; if it cannot be loaded, the run aborts through the catch block.
			Class inpuVoCls = centerCutFetcher.getInputVoClass();
			
			// Tasks are not given this iterator; it is registered with ElCtcFetchManager just
			// below, and a second manager is set up for retry rows with retryFetchSize.
			Iterator<CommVO> iter = centerCutFetcher.fetchCenterCut(this.ctcId, this.prcDt, this.excNo, this.ctcParameters);

			// 입력 VO 전송 처리
			ElCtcFetchManager.getInstance(context, iter, fetchSize);
			
			// 재처리 입력 VO 전송 처리
			ElCtcRetryFetchManager.getInstance(context, 
													this.appId, this.ctcId, this.prcDt, this.excNo,
													retryFetchSize);

			// Node 별 총 Thread 카운트 조회
			int totalThreadCount = getTotalThreadCount(listCtcNodeInfo);			
			
			// Reprocess 처리
			if (this.bRetry) {
				
				// Retry tasks share this header map marked RTY; retryErrorExecute waits on its
				// latch before returning, so the map is switched to NEW only after that wait.
				httpHeaders.put("Proworks-CenterCut-ReqGbn", "RTY");
				
				this.ctcRsltDao.updateCtcRsltRdyStatus(appId, ctcId, prcDt, excNo, 
												ElCtcStatus.ERR.name(), ElCtcStatus.RDY.name());
				this.ctcRsltDao.updateCtcRsltRdyStatus(appId, ctcId, prcDt, excNo, 
												ElCtcStatus.ERR.name(), ElCtcStatus.R_ERR.name());
				
				// 재처리 실행
				retryErrorExecute(context, ctcMainInfo, totalThreadCount, 
						listCtcNodeInfo, traceSucCnt, retryFetchSize, inpuVoCls);
				
				AppLog.info("- Skip Row : " + skipRow);
			}			

			// Sized to the total thread count over all nodes, so await returns only after one
			// countDown per task started below; a total of 0 makes await return at once.
			CountDownLatch latch = new CountDownLatch(totalThreadCount);
			AtomicInteger sucessCount = new AtomicInteger();// 성공 카운트
			AtomicInteger failCount = new AtomicInteger(); // 실패 카운트

			// 신규 건이 존재하면 Node별 별도 쓰레드 생성하여 처리 - NODE별 설정된 Thread 개수 만큼 Task별로 처리

			if (listCtcNodeInfo == null || listCtcNodeInfo.size() == 0) {
				// Also reached when nodeList names no known node, because getParamNodeList then
				// returns an empty list.
				throw new UserException("Online target node does not exist.");
			}

			httpHeaders.put("Proworks-CenterCut-ReqGbn", "NEW");

			AppLog.info("=============== Running Node ===================");
			ElCtcServiceTask ctcTask = null;
			for (ElCtcNodeInfo nodeInfo : listCtcNodeInfo) { // 노드별 반복 처리
				
				int threadCount = nodeInfo.getNodeThreadNum();
				
				AppLog.info("- Node ID[" + nodeInfo.getNodeId() + "] Thread num :" + threadCount);
				
				// Each task gets its node's URL and id, its index i within the node, and the
				// shared latch, counters and header map.
				for (int i = 0; i < threadCount; i++) {
					ctcTask = new ElCtcServiceTask(
							context, latch,
							sucessCount, failCount, 
							nodeInfo.getNodeUrl(), appId, ctcMainInfo.getSvcId(), ctcId,
							prcDt, excNo,
							ctcMainInfo.getExcUpdClsNm(), nodeInfo.getNodeId(), i, traceSucCnt,
							httpHeaders, null, bRetry, skipRow);
					// 쓰레드 시작
					ctcTask.start();
				}
			}
			AppLog.info("================================================");

			try {
				// An interrupt while waiting is printed and the run goes on to the fail-count
				// check.
				latch.await();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
			// A worker that stopped on a fetch error left rows unread, so the run ends in error.
			if (failCount.get() > 0) {
				throw new UserException("Reading the rows failed in " + failCount.get() + " worker(s). ( ctcId[" + this.ctcId
						+ "], prcDt[" + this.prcDt + "],excNo[" + this.excNo + "] )");
			}

			// CenterCut 종료
			
			String curStatus = ElCtcExcManager.getInstance(getCurrentElCtcExcInfo()).getCtcStatus();

			// A STOP status from the execution manager gives STOP_SUC; otherwise a new run with no
			// prior history gives SUC and a reopened one gives R_SUC.
			if (curStatus != null && ElCtcStatus.STOP.name().equals(curStatus)) {
				ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.STOP_SUC.name());								
			} else {
			
				if (checkCtcExcInfo == null) {
					ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.SUC.name());
				} else {
					// 재처리 Status
					ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.R_SUC.name());
				}
			
			}
			
			// 종료 상태 설정
			ElCtcExcCountManager.getInstance(traceSucCnt).setbNormalEnd(true);			
			
			// postProcess 처리
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					ElCtcInterceptorProcess sysProcess = getPrePostProcess(sysProcessClassName);
					if (sysProcess != null) {
						sysProcess.postProcess(context, appId, ctcId, prcDt, excNo, ctcParameters, bRetry, true);
					}
				} catch (Exception ee) {
					AppLog.error("sysProcess.postProcess ERROR", ee);
				}								
			}
			
			try {
				// The exc log is copied here before exiting, since the exit call below does not
				// return.
				writeExcLog();
			} catch (Exception e3) {
				e3.printStackTrace();
			}

			// System.exit does not return, so the finally block is not reached on this path and
			// remaining cleanup falls to the registered shutdown hooks.
			systemExiter.exit(exitCodeMapper.intValue(ExitStatus.COMPLETED.getExitCode()));
		}

		catch (Exception e) {

			e.printStackTrace();

			AppLog.error("##### ElDefaultCenterCutLauncher ERROR ctcId[" + this.ctcId + "], prcDt[" + this.prcDt + "],excNo[" + this.excNo + "] Error #####", e);
			AppLog.warn(" - jobExit Fail Code=" + ExitStatus.FAILED.getExitCode());
			
			// Error path mapping: a STOP request gives STOP_ERR, and anything else gives ERR.
			// The history of a reprocessing that is still running is kept as it is.
			String curStatus = ElCtcExcManager.getInstance(getCurrentElCtcExcInfo()).getCtcStatus();
			if (bReprocessRunning) {
				// 실행 중인 재처리 이력 유지
			} else if (curStatus != null && ElCtcStatus.STOP.name().equals(curStatus)) {
				ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.STOP_ERR.name());
			} else {
				ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.ERR.name());
			}
			
			// 메모리 현황 기록
			CommUtil.checkMemory();
			
			// 종료 상태 설정(에러건 발생)
			ElCtcExcCountManager.getInstance(traceSucCnt).setbNormalEnd(true);
			
			
			// postProcess 처리
			sysProcessClassName = System.getenv("SYS_PRE_POST_PROCESS");
			// Read again because sysProcessClassName is still null when the failure came before
			// the pre-process step; the hook is passed false to mark failure.
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					ElCtcInterceptorProcess sysProcess = getPrePostProcess(sysProcessClassName);
					if (sysProcess != null) {
						sysProcess.postProcess(context, appId, ctcId, prcDt, excNo, ctcParameters, bRetry, false);
					}
				} catch (Exception ee) {
					AppLog.error("sysProcess.postProcess ERROR", ee);
				}								
			}			
			
			try {
				writeExcLog();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			
			// Exit code 1, from FAILED.
			systemExiter.exit(exitCodeMapper.intValue(ExitStatus.FAILED.getExitCode()));

		}

		finally {
			// Runs only when neither exit call was reached, for instance when a status update
			// inside the catch block throws.
			try {
				writeExcLog();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
			// Status 쓰레드 종료
			if (excStautsListener != null) {
				excStautsListener.stopStatus();
			}
			// Spring Context 종료
			if (context != null) {
				((ConfigurableApplicationContext) context).close();
			}
			// Unbinds the context that init set for this thread.
			BatchInvocationContext.setCurrent(null);
		}
	}
	
	/**
	 * Copies <logDir>/app/<ctcId>/app.log to <logDir>/exc/<ctcId>/exc_<prcDt>_<excNo>.log, only
	 * when EL_CTC_EXC_LOG_WRITE_YN is exactly Y (case-sensitive); e.g. ctcId C1, prcDt P and excNo
	 * 3 give exc/C1/exc_P_3.log.
	 */
	private void writeExcLog() throws Exception {
		String batExcLogYn = ElConfig.getValue("EL_CTC_EXC_LOG_WRITE_YN", null);
		if (batExcLogYn != null && "Y".equals(batExcLogYn)) {		
			// app 로그를 exc 로그 파일로 복사
			String appLogFile = ElConfig.getApplicationLogDir() + "/app/" + this.ctcId + "/app.log";
			String excLogFile = ElConfig.getApplicationLogDir() + "/exc/" + this.ctcId + "/exc_" + this.prcDt + "_" + this.excNo + ".log";
			
			File fExcLogFile = new File(excLogFile);
			// Creates the per-ctcId exc directory on first use.
			if (!fExcLogFile.getParentFile().exists()) {
				fExcLogFile.getParentFile().mkdirs();
			}
			FileUtil.fileCopy(appLogFile, excLogFile);
		}		
	}

	/**
	 * Starts one ElCtcRetryServiceTask per configured thread on each node, with its own latch and
	 * counters plus the retry fetch size and input VO class. It blocks until the latch reaches
	 * zero, then logs the elapsed time and the retry success and error totals kept by
	 * ElCtcExcCountManager.
	 */
	private void retryErrorExecute(ApplicationContext context, ElCtcMainInfo ctcMainInfo,
							int totalThreadCount,
							List<ElCtcNodeInfo> listCtcNodeInfo, long traceSucCnt,
							int fetchSize, Class inputVoCls) {
		
		CountDownLatch latch = new CountDownLatch(totalThreadCount);
		AtomicInteger sucessCount = new AtomicInteger();// 성공 카운트
		AtomicInteger failCount = new AtomicInteger(); // 실패 카운트
		
		long loStart = System.currentTimeMillis();
		
		// An empty node list throws before any task starts, sending runMain to its error path.
		if (listCtcNodeInfo == null || listCtcNodeInfo.size() == 0) {
			throw new UserException("Online target node does not exist.");
		}		

		AppLog.info("=============== Retry Running Node ===================");
		for (ElCtcNodeInfo nodeInfo : listCtcNodeInfo) { // 노드별 반복 처리
			
			int threadCount = nodeInfo.getNodeThreadNum();
			
			AppLog.info("- Node ID[" + nodeInfo.getNodeId() + "] Thread num :" + threadCount );
			
			for (int i = 0; i < threadCount; i++) {
				ElCtcRetryServiceTask ctcTask = new ElCtcRetryServiceTask(
						context, latch,
						sucessCount, failCount, 
						nodeInfo.getNodeUrl(), this.appId, ctcMainInfo.getSvcId(), this.ctcId,
						this.prcDt, this.excNo,
						ctcMainInfo.getExcUpdClsNm(), nodeInfo.getNodeId(), i, traceSucCnt,
						this.httpHeaders, null, fetchSize, inputVoCls);
				// 쓰레드 시작
				ctcTask.start();
			}
		}
		AppLog.info("================================================");

		try {
			latch.await();
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		
		long loEnd = System.currentTimeMillis();
		
		AppLog.info("--------------------- Reprocessing results ---------------------------");
		AppLog.info("- Reprocessing time : " + ( loEnd - loStart ) + " ms");

		long retrySucCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getRtySucCount();
		long retryErrCnt = ElCtcExcCountManager.getInstance(traceSucCnt).getRtyErrCount();
		
		AppLog.info("- Number of reprocessing cases : Sucess(" + retrySucCnt + "), Fail(" + retryErrCnt + ")");
		AppLog.info("-----------------------------------------------------------");
		
	}
	
	/**
	 * With no history for the current keys, inserts a row with status EXC and adopts the returned
	 * number as excNo; with an existing row, marks it R_EXC. Returns the row as read before either
	 * write, or null for a new run, which runMain uses to choose SUC or R_SUC.
	 */
	private ElCtcExcInfo checkCtcExc(ApplicationContext applicationContext) {

		ElCtcExcInfo ctcExcInfo = ctcExcDao.getCtcExcInfo(appId, ctcId, prcDt, excNo);

		if (ctcExcInfo == null) { // 신규 수행인 경우
			this.excNo = ctcExcDao.insertCtcExc(appId, ctcId, prcDt, ElCtcStatus.EXC.name());
		} else {

			ctcExcDao.updateCtcExcStatus(appId, ctcId, prcDt, excNo, ElCtcStatus.R_EXC.name());
		}

		return ctcExcInfo;
	}

	
	/**
	 * A fresh key-only VO from the current fields on each call, so it reflects excNo as set by
	 * checkCtcExc.
	 */
	private ElCtcExcInfo getCurrentElCtcExcInfo() {
		ElCtcExcInfo excInfo = new ElCtcExcInfo();
		excInfo.setAppId(this.appId);
		excInfo.setCtcId(this.ctcId);
		excInfo.setPrcDt(this.prcDt);
		excInfo.setExcNo(this.excNo);
		return excInfo;
	}
	
	/**
	 * Node 별 CenterCut 처리 쓰레드 갯수의 합계를 조회 함.
	 * 
	 * @param listCtcNodeInfo
	 * @return
	 */
	public int getTotalThreadCount(List<ElCtcNodeInfo> listCtcNodeInfo) {
		
		// Sums nodeThreadNum over the list; e.g. nodes with 4 and 2 threads give 6, and an empty
		// list gives 0.
		int count = 0;
		for (ElCtcNodeInfo nodeInfo : listCtcNodeInfo) {
			
			int threadCount = nodeInfo.getNodeThreadNum();
			count = count + threadCount;
		}
		
		return count;
	}

	/**
	 * With nodeList N1:4,N2,N3:x, keeps only matching DB nodes, in parameter order: N1 gets 4
	 * threads, and N2 and N3 keep their DB counts, since missing, non-numeric or non-positive
	 * counts are ignored. Unknown ids are dropped, a repeated id is added twice, and matched node
	 * objects are changed in place. Without the parameter, the list comes back unchanged.
	 */
	public List<ElCtcNodeInfo> getParamNodeList(List<ElCtcNodeInfo> listCtcNodeInfo) {
		
		String nodeList = this.ctcParameters.getString("nodeList");
		if (nodeList != null && !"".equals(nodeList)) {
			List<ElCtcNodeInfo> paramNodeList = new ArrayList<ElCtcNodeInfo>();
			String[] paramNodeArr = StringUtil.getTokenizer(nodeList, ",");
			for (String paramNode : paramNodeArr) {
				
				String paramNodeId;
				int paramNodeThreadNum = 0;
				
				int iSearch = paramNode.indexOf(":");
				
				if (iSearch != -1) {
					paramNodeId = paramNode.substring(0, iSearch);
					String paramNodeThreadNumStr = paramNode.substring(iSearch + 1);
					try {
						paramNodeThreadNum = Integer.parseInt(paramNodeThreadNumStr);
					} catch (Exception ee) {
						// Nothing to do
					}
				} else {
					paramNodeId = paramNode;
				}
				
				for (ElCtcNodeInfo ctcNodeInfo : listCtcNodeInfo) {
					if (ctcNodeInfo.getNodeId().equals(paramNodeId)) {
						
						if (paramNodeThreadNum > 0) {
							ctcNodeInfo.setNodeThreadNum(paramNodeThreadNum);
						}
						
						paramNodeList.add(ctcNodeInfo);
						
					}
				}
			}
			return paramNodeList;
		}
		

		return listCtcNodeInfo;
	}

	/**
	 * Bean 정보를 JSON으로 변환 함.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public String voToJson(CommVO vo) throws Exception {
		/*
		 * 단계 설명 1)Spring Container 에서 jsonMapper Bean을 찾아서 설정 2)jsonMapper Bean을 이용하여 데이터 매핑
		 * 수행
		 */
		ApplicationContext context = BatchInvocationContext.getCurrent().getApplicationContext();
		/* 1)Spring Container 에서 jsonMapper Bean을 찾아서 설정 */
		ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper) context.getBean("jsonMapper");
		// Each call sets this flag on the shared jsonMapper bean so that beans with no properties
		// serialize instead of failing; the context comes from the thread binding made in init.
		elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		/* 2)jsonMapper Bean을 이용하여 데이터 매핑 수행 */
		String str = elJacksonOm.writeValueAsString(vo);
		return str;
	}
	
	
	/**
	 * CenterCut Fetch 클래스 LOAD
	 * 
	 * @param applicationContext
	 * @param className
	 * @throws Exception
	 */
	public ElAbstactCenterCutFetcher getCenterCutFetcher(ApplicationContext applicationContext, String className) throws Exception {
		
		// Any load, constructor or cast failure is rethrown unchanged to the caller.
		Object obj = null;
		try {
			AppLog.info(" - getCenterCutFetcher Call : [" + className + "]");
			final Class<?> adapterClass = ElBeanUtils.getClass(className);
			final Constructor<?> constructor = adapterClass.getConstructor(new Class[] { ApplicationContext.class });
			obj = constructor.newInstance(applicationContext);
			return (ElAbstactCenterCutFetcher) obj;
		} catch (Exception e) {
			throw e;
		}

	}	
	
	
	/**
	 * Call Header 정보 조회
	 * 
	 * @param bAddExcCnt
	 * @param bInsertSucRslt
	 */
	public HashMap<String, String> getCenterHttpHeader(boolean bAddExcCnt, boolean bInsertSucRslt) {		
		
		// Built once per run; runMain later adds the ReqGbn entry, first RTY and then NEW, to this
		// same map.
		HashMap<String, String> hmHttpHeader = new HashMap<String, String>();		

		// 인증 정보 처리
		long expiredSecond = ElCtcConfig.getCenterCutAuthTokenExpiredSecond();

		Map map = new HashMap();
		map.put("CenterCut_ID", ctcId);
		// The token carries a CenterCut_ID claim set to ctcId, is signed with the configured
		// CenterCut key and is valid for the configured number of seconds.
		String token = ElJwtUtil.createToken(ElCtcConfig.getCenterCutAuthKey(), expiredSecond, map);

		// 인증 Token
		hmHttpHeader.put("Proworks-CenterCut-Auth-Token", token);
		// App Id
		hmHttpHeader.put("Proworks-CenterCut-AppId", this.appId);
		// Ctc Id
		hmHttpHeader.put("Proworks-CenterCut-CtcId", this.ctcId);
		// Prc Date
		hmHttpHeader.put("Proworks-CenterCut-PrcDt", this.prcDt);
		// Exc Number
		hmHttpHeader.put("Proworks-CenterCut-ExcNo", String.valueOf(this.excNo));
		
		// Exc Count 가산여부(Default : true)
		if (bAddExcCnt) {
			// The flags go out as Y or N strings.
			hmHttpHeader.put("Proworks-CenterCut-Add-Exc-Cnt-Yn", "Y");
		} else {
			hmHttpHeader.put("Proworks-CenterCut-Add-Exc-Cnt-Yn", "N");
		}
		
		// Success 결과 입력 여부(Default : false)
		if (bInsertSucRslt) {
			hmHttpHeader.put("Proworks-CenterCut-Insert-Sucess_Rslt-Yn", "Y");
		} else {
			hmHttpHeader.put("Proworks-CenterCut-Insert-Sucess_Rslt-Yn", "N");
		}
		
		return hmHttpHeader;
	}	
	
	
	/**
	 * 배치 처리 전후 Interceptor 처리
	 * 
	 * @param className
	 * @throws Exception
	 */
	public ElCtcInterceptorProcess getPrePostProcess(String className) throws Exception {
		
		// Needs a public no-argument constructor; any failure, including a class that is not an
		// ElCtcInterceptorProcess, is printed and gives null, which callers skip.
		Object obj = null;
		try {
			final Class<?> adapterClass = ElBeanUtils.getClass(className);
			final Constructor<?> constructor = adapterClass.getConstructor(new Class[] { });
			obj = constructor.newInstance();
			return (ElCtcInterceptorProcess) obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}	
	
}
