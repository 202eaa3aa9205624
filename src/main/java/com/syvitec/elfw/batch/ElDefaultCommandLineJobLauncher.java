/*
 * Runs one Spring Batch job from the command line and ends the JVM with a code taken from the
 * job's exit status. main builds the launcher from the arguments. runMain loads the launcher and
 * job XML contexts and calls init to bind thread contexts, apply settings and build job
 * parameters. It then runs the optional system and business pre-processors, starts an optional
 * job-watching listener by reflection, and runs the job. Finally it calls the post-processors in
 * reverse order. Settings pass between steps through environment variables, database job records
 * and JVM system properties, which later steps read back.
 */
package com.syvitec.elfw.batch;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.batch.process.ElBatchJobProcess;
import com.syvitec.elfw.batch.status.ElBatchJobStatusHandler;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElCoreConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElBatchInfoDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.vo.ElBatchInfoVo;
import com.syvitec.elfw.db.vo.ElBatchParamVo;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ApplicationLogManager;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

import org.springframework.batch.core.ExitStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.converter.DefaultJobParametersConverter;
import org.springframework.batch.core.converter.JobParametersConverter;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.launch.support.ExitCodeMapper;
import org.springframework.batch.core.launch.support.JvmSystemExiter;
import org.springframework.batch.core.launch.support.SimpleJvmExitCodeMapper;
import org.springframework.batch.core.launch.support.SystemExiter;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.StringUtils;

public class ElDefaultCommandLineJobLauncher {

	/**
	 * Turns the key=value properties built in init into the JobParameters handed to the job.
	 */
	private JobParametersConverter jobParametersConverter = new DefaultJobParametersConverter();
	/**
	 * Maps the job's exit-status string to the JVM exit code; by its default mapping COMPLETED
	 * gives 0 and FAILED gives 1.
	 */
	private ExitCodeMapper exitCodeMapper = new SimpleJvmExitCodeMapper();
	private static SystemExiter systemExiter = new JvmSystemExiter();
	private String parameters[] = null;
	private JobParameters jobParameters = null;
	private String jobProcessXml = null;
	private String jobId = null;
	private boolean bBatchDbParamMode = false;
	static final String JOB_REPOSITORY_DB_YN = "JOB_REPOSITORY_DB_YN";
	static final String JOB_PARAM_DUP_ALLOW_YN = "JOB_PARAM_DUP_ALLOW_YN";
	static final String EL_JOB_OP_LISTENER_CLASS_NAME = "EL_JOB_OP_LISTENER_CLASS_NAME";
	private static final String BATCH_JOB_LOG_LEVEL = "BATCH_JOB_LOG_LEVEL";
	private static final String SQL_LOG_TRACE_YN = "SQL_LOG_TRACE_YN";
	private static final String BIZ_PRE_POST_PROCESS = "BIZ_PRE_POST_PROCESS";
	private static final String SYS_PRE_POST_PROCESS = "SYS_PRE_POST_PROCESS";
	private static final String JOB_STATUS_HANDLE_CLASS_NAME = "JOB_STATUS_HANDLE_CLASS_NAME";

	/**
	 * Expects the job context XML path first and the job bean name second; the whole array,
	 * including these two, is kept as the parameter source.
	 */
	public ElDefaultCommandLineJobLauncher(String params[]) {
		jobProcessXml = params[0];
		jobId = params[1];
		parameters = params;
	}

	/**
	 * Order matters: thread-bound contexts are set first, and environment settings are copied into
	 * system properties before the core batch configuration runs. Job parameters are built last,
	 * so database values and value conversion are already applied.
	 */
	public void init(final ApplicationContext context) throws Exception {
		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(context);
		BatchInvocationContext.setCurrent(batchContext);
		ControllerInvocationContext controllerContext = new ControllerInvocationContext();
		ElHeader elHeader = new ElHeader();
		controllerContext.setElHeader(elHeader);
		ControllerInvocationContext.setCurrent(controllerContext);
		setBatchInfo();
		ElCoreConfig.coreBatchConfigProcess();
		// Only elements containing '=' become properties, so the XML path and job name drop out;
		// for example "run.id=5" becomes key "run.id" with value "5".
		final Properties propParams = StringUtils.splitArrayElementsIntoProperties(parameters, "=");
		bBatchDbParamMode = ElConfig.isBatchDbParamMode();
		if (bBatchDbParamMode) {
			setDbParam(propParams);
		}
		initRepositoryOnlyDb(propParams);
		printJobParams(propParams);
		// Conversion happens after printJobParams, so the job sees values as changed by the
		// configured param-value class.
		jobParameters = jobParametersConverter.getJobParameters(propParams);
		batchContext.setJobId(jobId);
		batchContext.setParameters(jobParameters);
		BatchInvocationContext.setCurrent(batchContext);
	}

	private void initRepositoryOnlyDb(Properties propParams) {
		String repDbYn = System.getenv(JOB_REPOSITORY_DB_YN);
		// Runs only when JOB_REPOSITORY_DB_YN is exactly "Y".
		if (repDbYn == null || !"Y".equals(repDbYn)) {
			return;
		}
		String jobParamDupAllowYn = System.getenv(JOB_PARAM_DUP_ALLOW_YN);
		// Unless duplicates are forbidden with "N", a START_TIME parameter holding the current
		// milliseconds is added. Each launch then has a distinct parameter set, and the repository
		// records a new job instance instead of matching an earlier one.
		if (jobParamDupAllowYn == null || !"N".equals(jobParamDupAllowYn)) {
			propParams.put("START_TIME", System.currentTimeMillis() + "");
		}
	}

	/**
	 * Creates a listener only when the repository is database-backed and a class is named in
	 * EL_JOB_OP_LISTENER_CLASS_NAME.
	 */
	private void startJobOperatorListener(final ConfigurableApplicationContext context) throws Exception {
		String repDbYn = System.getenv(JOB_REPOSITORY_DB_YN);
		if (repDbYn == null || !"Y".equals(repDbYn)) {
			return;
		}
		String jobOpListenerClsName = System.getenv(EL_JOB_OP_LISTENER_CLASS_NAME);
		if (jobOpListenerClsName == null || "".equals(jobOpListenerClsName)) {
			return;
		}
		JobRepository jobRepository = (JobRepository)BatchInvocationContext.getCurrent().getApplicationContext()
			.getBean("jobRepository");
		String jobId = BatchInvocationContext.getCurrent().getJobId();
		JobParameters jobParameters = BatchInvocationContext.getCurrent().getParameters();
		// The class needs a public constructor taking (BatchInvocationContext, JobRepository,
		// String, JobParameters), as ElAbstractJobOperatorListener has, and a public no-argument
		// start method.
		Class<?> cls = ElBeanUtils.getClass(jobOpListenerClsName);
		Constructor<?> constructor = cls.getConstructor(BatchInvocationContext.class, JobRepository.class, String.class,
			JobParameters.class);
		Object obj = constructor.newInstance(BatchInvocationContext.getCurrent(), jobRepository, jobId, jobParameters);
		Method method = cls.getMethod("start", null);
		// For a Thread subclass, start returns at once, so the listener polls alongside the job
		// that runBatch launches next.
		method.invoke(obj);
	}

	private void printJobParams(Properties propParams) {
		if (propParams == null) {
			return;
		}
		Enumeration<String> enums = (Enumeration<String>)propParams.propertyNames();
		AppLog.info("#####  Job Parameters #####");
		String batchParamValueClassName = ElConfig.getBatchParamValueCalss();
		while (enums.hasMoreElements()) {
			String key = enums.nextElement();
			String value = propParams.getProperty(key);
			// With a param-value class configured, each value is replaced by its getParamValue
			// result. A null result, including any failure inside getBatchParamValue, removes the
			// parameter entirely.
			if (batchParamValueClassName != null && !"".equals(batchParamValueClassName)) {
				value = getBatchParamValue(batchParamValueClassName, value);
				if (value == null) {
					propParams.remove(key);
				} else {
					propParams.put(key, value);
				}
			}
			// A removed parameter is still logged, with value null.
			AppLog.info("  - " + key + " : " + value);
		}
	}

	private void setBatchInfo() {
		String[] envArr = {BATCH_JOB_LOG_LEVEL, SQL_LOG_TRACE_YN, BIZ_PRE_POST_PROCESS, SYS_PRE_POST_PROCESS,
			JOB_STATUS_HANDLE_CLASS_NAME};
		setEnvToProperty(envArr);
	}

	/**
	 * 환경변수로 설정해서 실행된 경우에는 DB 설정값 보다 환경설정값을 최우선으로 한다.
	 */
	private void setEnvToProperty(String[] envArr) {
		for (String envKey : envArr) {
			String envVal = System.getenv(envKey);
			if (envVal == null || "".equals(envVal)) {
				continue;
			}
			System.setProperty(envKey, envVal);
		}
	}

	private void setDbProperty(String key, String value) {
		if (value == null || "".equals(value)) {
			return;
		}
		AppLog.info("- set DbProperty : key[" + key + "], value[" + value + "]");
		System.setProperty(key, value);
		// A new log level is applied at once, so the rest of the run logs at the level from the
		// database.
		if (key.equals(BATCH_JOB_LOG_LEVEL)) {
			ApplicationLogManager.applyReloadedOnlyLevelProperty();
		}
	}

	private String getBatchParamValue(String batchParamValueClassName, String value) {
		try {
			Class<?> cls = ElBeanUtils.getClass(batchParamValueClassName);
			// A fresh instance of the converter class is created for every value.
			java.lang.reflect.Constructor<?> constructor = cls.getConstructor();
			Object obj = constructor.newInstance();
			Method methodImg = cls.getMethod("getParamValue", String.class);
			return (String)methodImg.invoke(obj, value);
		} catch (Exception e) {
			AppLog.error("getBatchParamValue[" + batchParamValueClassName + ":" + value + "] Error:", e);
		}
		return null;
	}

	private void setDbParam(Properties propParams) {
		IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
		IElBatchInfoDao iElBatchInfoDao = elDaoFactory.getElBatchInfoDao();
		ElBatchInfoVo batchJobInfo = iElBatchInfoDao.getBatchInfo(jobId);
		if (batchJobInfo == null) {
			return;
		}
		setDbProperty(BATCH_JOB_LOG_LEVEL, batchJobInfo.getJobLogLevel());
		setDbProperty(SQL_LOG_TRACE_YN, batchJobInfo.getJobSqlLogYn());
		setDbProperty(SYS_PRE_POST_PROCESS, batchJobInfo.getJobSysPrePostClass());
		setDbProperty(BIZ_PRE_POST_PROCESS, batchJobInfo.getJobBizPrePostClass());
		// A disabled job ends the JVM with -1 here, after the logging settings were applied but
		// before any parameters are loaded.
		if ("N".equalsIgnoreCase(batchJobInfo.getJobUseYn())) {
			System.out
				.println("- This batch JOB[" + jobId + " : " + batchJobInfo.getJobNm() + "] is set to disabled.");
			System.exit(-1);
		}
		ArrayList<ElBatchParamVo> paramList = iElBatchInfoDao.getBatchParamList(jobId);
		if (paramList == null || paramList.size() <= 0) {
			return;
		}
		AppLog.info("## Set Job[" + jobId + "(" + batchJobInfo.getJobNm() + ")] Param From DB ##");
		for (ElBatchParamVo paramVo : paramList) {
			String value = paramVo.getJobParamVal();
			// Database parameters go into the same properties, so a key also given on the command
			// line takes the database value.
			propParams.put(paramVo.getJobParamKey(), value);
		}
		return;
	}

	public static void main(String[] args) {
		// With fewer than two arguments the JVM exits with -1 before any context is loaded.
		if (args == null || args.length < 2) {
			System.out.println("There are not enough arguments to run the batch.");
			System.exit(-1);
		}
		ElDefaultCommandLineJobLauncher obj = new ElDefaultCommandLineJobLauncher(args);
		obj.runMain();
	}

	private void runMain() {
		ClassPathXmlApplicationContext context = null;
		String bizProcessClassName = null;
		ElBatchJobProcess bizProcess = null;
		String sysProcessClassName = null;
		ElBatchJobProcess sysProcess = null;
		int iReturn = -1;
		try {
			System.out.println("##### ElDefaultCommandLineJobLauncher Start Job[" + jobId + "] #####");
			// The launcher's own context file is loaded first, followed by the job's XML.
			String[] springConfig = {"/syvitec/batch/config/context-batch-job-launcher.xml", jobProcessXml};

			// The job id is published as a system property before the context is created, so it is
			// already set while the XML files load.
			System.setProperty("syvitec.batch.job.id", jobId);
			context = new ClassPathXmlApplicationContext(springConfig);

			init(context);
			// Read after init, because init may have set these from the environment or the
			// database.
			bizProcessClassName = System.getProperty(BIZ_PRE_POST_PROCESS);
			sysProcessClassName = System.getProperty(SYS_PRE_POST_PROCESS);

			AppLog.info("##### ElDefaultCommandLineJobLauncher Init Job[" + jobId + "] #####");

			// The system processor runs before the business one here; after the job the order is
			// reversed.
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					sysProcess = getPrePostProcess(sysProcessClassName);
					sysProcess.preProcess(jobId, jobParameters);
				} catch (Exception ee) {
					AppLog.error("sysProcess.preProcess ERROR", ee);
				}
			}
			if (bizProcessClassName != null && !"".equals(bizProcessClassName.trim())) {
				try {
					bizProcess = getPrePostProcess(bizProcessClassName);
					bizProcess.preProcess(jobId, jobParameters);
				} catch (Exception ee) {
					AppLog.error("bizProcess.preProcess ERROR", ee);
				}
			}
			UserHeader userHeader = ControllerContextUtil.getUserHeader();
			// A blank UserHeader is bound if none exists, so code reading it during the job finds
			// an object.
			if (userHeader == null) {
				ControllerContextUtil.setUserHeader(new UserHeader());
			}
			CommUtil.checkMemory();
			startJobOperatorListener(context);

			// runBatch returns the mapped exit code, which both post-processors receive.
			iReturn = runBatch(context);

			CommUtil.checkMemory();
			if (bizProcessClassName != null && !"".equals(bizProcessClassName.trim())) {
				try {
					bizProcess.postProcess(jobId, jobParameters, iReturn);
				} catch (Exception ee) {
					AppLog.error("bizProcess.postProcess ERROR", ee);
				}
			}
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					sysProcess.postProcess(jobId, jobParameters, iReturn);
				} catch (Exception ee) {
					AppLog.error("sysProcess.postProcess ERROR", ee);
				}
			}
			systemExiter.exit(iReturn);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure before or during the run lands here. iReturn is still -1 if the job
			// never returned, and that value goes to the post-processors, while the exit code is
			// the one mapped from FAILED.
			AppLog.error("##### ElDefaultCommandLineJobLauncher Job[" + jobId + "] Error #####", e);
			AppLog.warn(" - jobExit Fail Code=" + ExitStatus.FAILED.getExitCode());
			CommUtil.checkMemory();
			if (bizProcessClassName != null && !"".equals(bizProcessClassName.trim())) {
				try {
					bizProcess.postProcess(jobId, jobParameters, iReturn);
				} catch (Exception ee) {
					AppLog.error("bizProcess.postProcess ERROR", ee);
				}
			}
			if (sysProcessClassName != null && !"".equals(sysProcessClassName.trim())) {
				try {
					sysProcess.postProcess(jobId, jobParameters, iReturn);
				} catch (Exception ee) {
					AppLog.error("sysProcess.postProcess ERROR", ee);
				}
			}
			systemExiter.exit(exitCodeMapper.intValue(ExitStatus.FAILED.getExitCode()));
		} finally {
			if (context != null) {
				((ConfigurableApplicationContext)context).close();
			}
			// Clears the thread-bound batch context set in init.
			BatchInvocationContext.setCurrent(null);
		}
	}

	private int runBatch(ApplicationContext context) throws Exception {
		JobLauncher jobLauncher = (JobLauncher)context.getBean("jobLauncher");
		// The job bean is looked up by the job id given as the second argument.
		Job job = (Job)context.getBean(jobId);
		JobExecution jobExecution = jobLauncher.run(job, jobParameters);
		AppLog.info("##### ElDefaultCommandLineJobLauncher Job[" + jobId + "] End Info #####");
		AppLog.info(" - jobName=" + jobExecution.getJobInstance().getJobName());
		AppLog.info(" - jobParamters=" + jobParameters.toString());
		AppLog.info(" - jobExitCode=" + jobExecution.getExitStatus().getExitCode());
		// Elapsed time in seconds as a float: an execution that ends 1500 ms after it starts
		// prints 1.5s.
		AppLog.info(" - jobExecutionTime="
			+ (jobExecution.getEndTime().getTime() - jobExecution.getStartTime().getTime()) / 1000f + "s");

		String statusHandleClassName = System.getProperty(JOB_STATUS_HANDLE_CLASS_NAME);
		// A named status handler sees the full JobExecution; its errors are logged and do not
		// change the exit code.
		if (statusHandleClassName != null && !"".equals(statusHandleClassName.trim())) {
			try {
				ElBatchJobStatusHandler satusHandler = getBatchJobStatusHandler(statusHandleClassName);
				satusHandler.postProcess(jobId, jobParameters, jobExecution);
			} catch (Exception ee) {
				AppLog.error("ElBatchJobStatusHandler.postProcess ERROR", ee);
			}

		}
		return exitCodeMapper.intValue(jobExecution.getExitStatus().getExitCode());
	}

	/**
	 * Builds the processor through its public no-argument constructor. A missing class or
	 * constructor, or a class that is not an ElBatchJobProcess, propagates to runMain, which logs
	 * it and skips that preProcess.
	 */
	public ElBatchJobProcess getPrePostProcess(String className) throws Exception {
		Object obj = null;
		try {
			AppLog.debug(" - PrePost Process Call : [" + className + "]");
			Class<?> adapterClass = ElBeanUtils.getClass(className);
			Constructor<?> constructor = adapterClass.getConstructor();
			obj = constructor.newInstance();
			return (ElBatchJobProcess)obj;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Uses the same reflective construction as getPrePostProcess, for the status handler named in
	 * JOB_STATUS_HANDLE_CLASS_NAME.
	 */
	public ElBatchJobStatusHandler getBatchJobStatusHandler(String className) throws Exception {
		Object obj = null;
		try {
			AppLog.debug(" - JobStatusHandler Call : [" + className + "]");
			Class<?> adapterClass = ElBeanUtils.getClass(className);
			Constructor<?> constructor = adapterClass.getConstructor();
			obj = constructor.newInstance();
			return (ElBatchJobStatusHandler)obj;
		} catch (Exception e) {
			throw e;
		}
	}
}
