/*
 * Tests the batch command-line launcher in two ways. As a child process it stops at the licence
 * check. Inside this JVM it runs on one context built before all tests, and private launcher
 * methods are reached by reflection. The static context, JdbcTemplate, temp directory and
 * thread-bound invocation contexts last for the whole class, so database rows written by one test
 * stay visible to the others. launch follows the steps runMain takes after init: database
 * parameters, conversion, thread context, then runBatch.
 */
package com.syvitec.elfw.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.batch.core.BatchStatus;
import org.springframework.batch.core.Job;
import org.springframework.batch.core.JobExecution;
import org.springframework.batch.core.JobParameters;
import org.springframework.batch.core.JobParametersBuilder;
import org.springframework.batch.core.StepContribution;
import org.springframework.batch.core.converter.DefaultJobParametersConverter;
import org.springframework.batch.core.launch.JobLauncher;
import org.springframework.batch.core.repository.JobRepository;
import org.springframework.batch.core.scope.context.ChunkContext;
import org.springframework.batch.core.step.tasklet.Tasklet;
import org.springframework.batch.repeat.RepeatStatus;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.StringUtils;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElMainRun;
import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.batch.io.ElDefaultDelimeterLineMapper;
import com.syvitec.elfw.batch.io.ElDefaultFldLineMapper;
import com.syvitec.elfw.batch.reader.ElCursorItemReader;
import com.syvitec.elfw.core.BatchHeadVO;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.BatchTailVO;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.PropUtil;

/**
 * The batch command-line launcher: its start ends at the licence check; behind the check its context
 * runs a job of the framework's batch pieces, job settings come from EL_BAT_JOB_INFO/EL_BAT_JOB_PARAM
 * as the launcher reads them, and DefaultJobOperatorListener stops an execution marked STOPPING.
 */
@SuppressWarnings("removal")
class ElDefaultCommandLineJobLauncherTest {

	/**
	 * Passed both as the launcher's first argument and as a context resource, so the in-process
	 * context and the launcher's arguments name the same job definitions.
	 */
	static final String JOB_XML = "/batch/elfw-test-job.xml";
	/**
	 * The one resource name the redirecting class loader rewrites; every other name is looked up
	 * unchanged.
	 */
	static final String PROPS = "syvitec/properties/elfw.properties";
	/**
	 * Used as a prefix for PROPS by the redirecting loader and as the directory ElMainRun is given
	 * for child-process runs.
	 */
	static final String BATCH_CLASSPATH = "syvitec/batch/classpath";

	@TempDir
	static Path dir;
	/**
	 * The context class loader that was in place before setup; restore puts it back.
	 */
	static ClassLoader loader;
	static ClassPathXmlApplicationContext context;
	static JdbcTemplate jdbc;

	/**
	 * What runMain sets up behind the licence check, with the launcher's elfw.properties (from
	 * syvitec/batch/classpath, first on its classpath): the launcher's context with the job XML (its
	 * DataSource on the tests' in-memory database), the
	 * thread contexts of init, and what coreBatchConfigProcess loads after ApplicationLogManager.init.
	 */
	@BeforeAll
	static void behindTheCheck() {
		loader = Thread.currentThread().getContextClassLoader();
		// Only getResourceAsStream is overridden, so the redirect reaches code that opens the
		// properties as a stream, not lookups through getResource.
		Thread.currentThread().setContextClassLoader(new ClassLoader(loader) {
			@Override
			public InputStream getResourceAsStream(String name) {
				// Example: syvitec/properties/elfw.properties becomes
				// syvitec/batch/classpath/syvitec/properties/elfw.properties.
				return super.getResourceAsStream(PROPS.equals(name) ? BATCH_CLASSPATH + "/" + name : name);
			}
		});
		// Called once the redirecting loader is in place, and again in restore, so property values
		// gathered under one loader are not kept under the other.
		PropUtil.clearHmProperties();
		// One context from three files: the launcher beans, the test jobs, and the datasource on
		// the in-memory database.
		context = new ClassPathXmlApplicationContext("/syvitec/batch/config/context-batch-job-launcher.xml", JOB_XML,
				"/batch/elfw-test-datasource.xml");
		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(context);
		// Bound to the test thread; launch and the operator listener test later read it back with
		// getCurrent.
		BatchInvocationContext.setCurrent(batchContext);
		ControllerInvocationContext controllerContext = new ControllerInvocationContext();
		// An ElHeader must be present because the file job test reads isDbDataEnc through
		// ControllerContextUtil.
		controllerContext.setElHeader(new ElHeader());
		ControllerInvocationContext.setCurrent(controllerContext);
		// Runs only after both invocation contexts are set, then loads system properties, in the
		// same order as coreBatchConfigProcess.
		ElFactory.init();
		ElSysPropManager.getInstance().load();
		jdbc = new JdbcTemplate(context.getBean("DS_EL_CORE", DataSource.class));
		// IF NOT EXISTS lets setup run against a database that already has the table; column sizes
		// match Row, ID 4 and NAME 8.
		jdbc.execute("CREATE TABLE IF NOT EXISTS EL_BAT_TEST (ID VARCHAR(4) PRIMARY KEY, NAME VARCHAR(8), AMT BIGINT)");
	}

	@AfterAll
	static void restore() {
		// Closes the context first, then drops the thread-bound state, then restores the loader
		// and clears properties so later test classes read their own.
		context.close();
		BatchInvocationContext.clear();
		ControllerInvocationContext.clear();
		Thread.currentThread().setContextClassLoader(loader);
		PropUtil.clearHmProperties();
	}

	@Test
	void startEndsAtTheLicenceCheck() throws Exception {
		ElMainRun noArgs = ElMainRun.run(BATCH_CLASSPATH, ElDefaultCommandLineJobLauncher.class);
		// A child process ending with System.exit(-1) reports 255, because only the low 8 bits of
		// the status reach the parent.
		assertEquals(255, noArgs.exitCode);
		assertTrue(noArgs.output.contains("There are not enough arguments to run the batch."), noArgs.output);
		// With a job XML, a job id and one parameter, the launcher prints its start line before
		// failing the licence check.
		ElMainRun start = ElMainRun.run(BATCH_CLASSPATH, ElDefaultCommandLineJobLauncher.class, JOB_XML, "elFileJob", "inFile=x");
		assertEquals(255, start.exitCode);
		assertTrue(start.output.contains("Start Job[elFileJob]"), start.output);
		assertTrue(start.output.contains("License information is incorrect"), start.output);
	}

	@Test
	void fileJobRunsThroughTheLauncherContextWithDatabaseParameters() throws Exception {
		List<String> lines = List.of("A001|apple|1200", "A002|banana|35", "A003|cherry|7");
		Path in = Files.write(dir.resolve("in.txt"), lines);
		// H2's MERGE ... KEY upserts, so reruns do not hit the primary key; JOB_USE_YN 'Y' keeps
		// the job enabled.
		jdbc.update("MERGE INTO EL_BAT_JOB_INFO (APP_ID, JOB_ID, JOB_NM, JOB_USE_YN) KEY (APP_ID, JOB_ID) VALUES ('ELFW', 'elFileJob', 'file job', 'Y')");
		jdbc.update("MERGE INTO EL_BAT_JOB_PARAM (APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL) KEY (APP_ID, JOB_ID, JOB_PARAM_KEY) VALUES ('ELFW', 'elFileJob', 'outDir', ?)", dir.toString());

		// The argument says outDir=/no/such/dir, but the outputs still land in the temp directory,
		// so the database value replaces the command-line one when setDbParam runs.
		assertEquals(0, launch("elFileJob", "inFile=" + in, "outDir=/no/such/dir"));

		assertEquals(3, jdbc.queryForObject("SELECT COUNT(*) FROM EL_BAT_TEST", Integer.class));
		assertEquals(35L, jdbc.queryForObject("SELECT AMT FROM EL_BAT_TEST WHERE ID = 'A002'", Long.class));
		// Fixed-width output: id 4 characters, name padded to 8, amount zero-padded to 7, e.g. 35
		// becomes 0000035.
		assertEquals(List.of("A001apple   0001200", "A002banana  0000035", "A003cherry  0000007"),
				Files.readAllLines(dir.resolve("out.fld")));
		// The backup and delimited outputs both reproduce the input lines unchanged.
		assertEquals(lines, Files.readAllLines(dir.resolve("back.txt")));
		assertEquals(lines, Files.readAllLines(dir.resolve("out.txt")));
		assertFalse(ControllerContextUtil.getElHeader().isDbDataEnc());
	}

	@Test
	void jobSettingsRowsDecideTheRun() throws Throwable {
		Properties props = new Properties();
		props.put("k", "v");
		// elNoRowJob has no EL_BAT_JOB_INFO row, so setDbParam adds nothing and the k=v entry is
		// left as it was.
		call(new ElDefaultCommandLineJobLauncher(new String[] {JOB_XML, "elNoRowJob"}), "setDbParam", props);
		assertEquals(Map.of("k", "v"), props);

		// A lower-case 'n' is enough to mark the job disabled.
		jdbc.update("MERGE INTO EL_BAT_JOB_INFO (APP_ID, JOB_ID, JOB_NM, JOB_USE_YN) KEY (APP_ID, JOB_ID) VALUES ('ELFW', 'elOffJob', 'off job', 'n')");
		// trapExit catches the exit in this JVM, so the code is reported as -1, not the 255 a
		// child process shows.
		ElMainRun run = ElMainRun.trapExit(() -> call(new ElDefaultCommandLineJobLauncher(new String[] {JOB_XML, "elOffJob"}), "setDbParam", new Properties()));
		assertEquals(-1, run.exitCode);
		assertTrue(run.output.contains("This batch JOB[elOffJob : off job] is set to disabled."), run.output);
	}

	@Test
	void operatorListenerStopsAnExecutionMarkedStopping() throws Exception {
		// A nanoTime value makes each run a new job instance, so an earlier execution in the
		// repository does not block this one.
		JobParameters params = new JobParametersBuilder().addLong("run", System.nanoTime()).toJobParameters();
		JobLauncher jobLauncher = context.getBean("jobLauncher", JobLauncher.class);
		Job job = context.getBean("elStopJob", Job.class);
		AtomicReference<JobExecution> ran = new AtomicReference<>();
		// The launch runs on its own thread because jobLauncher.run blocks until the Loop tasklet
		// ends.
		Thread runner = new Thread(() -> {
			try {
				ran.set(jobLauncher.run(job, params));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		runner.start();
		DefaultJobOperatorListener listener = new DefaultJobOperatorListener(BatchInvocationContext.getCurrent(),
				context.getBean("jobRepository", JobRepository.class), "elStopJob", params);
		JobExecution execution = null;
		// Polls every 25 ms, up to 400 times (about 10 s), until the execution is STARTED; if it
		// never is, getId below fails.
		for (int i = 0; i < 400 && (execution == null || execution.getStatus() != BatchStatus.STARTED); i++) {
			Thread.sleep(25);
			execution = listener.getJobExecutionId();
		}
		long id = execution.getId();
		// Without the STOPPING mark, process leaves the job running, which the 200 ms wait and
		// isAlive check confirm.
		listener.process(id);
		Thread.sleep(200);
		assertTrue(runner.isAlive());

		// The stop request is signalled through the EXIT_CODE column of the repository table.
		jdbc.update("UPDATE BATCH_JOB_EXECUTION SET EXIT_CODE = 'STOPPING' WHERE JOB_EXECUTION_ID = ?", id);
		listener.process(id);
		runner.join(30000);
		// Left alone, Loop would finish with COMPLETED after about 10 s, so STOPPED shows the
		// listener ended it.
		assertEquals(BatchStatus.STOPPED, ran.get().getStatus());
	}

	@Test
	void lineMappersPickHeadBodyAndTail() throws Exception {
		ElDefaultDelimeterLineMapper<CommVO> delimited = new ElDefaultDelimeterLineMapper<>();
		delimited.setVo(Row.class.getName());
		delimited.setVoHead(Head.class.getName());
		delimited.setVoTail(Tail.class.getName());
		delimited.setDelimiter("|");
		delimited.setHeaderLine(1);
		delimited.setTailPrefix("T");
		assertInstanceOf(Head.class, delimited.mapLine("T|002", 1));
		assertEquals("banana", ((Row) delimited.mapLine("A002|banana|35", 2)).name);
		assertInstanceOf(Tail.class, delimited.mapLine("T", 3));

		// The head's cnt field tells after how many body lines the tail begins.
		ElDefaultFldLineMapper<CommVO> fixed = new ElDefaultFldLineMapper<>();
		fixed.setVo(Row.class.getName());
		fixed.setVoHead(Head.class.getName());
		fixed.setVoTail(Tail.class.getName());
		fixed.setHeadPrefix("H");
		fixed.setTailLineOfHeadFieldName("cnt");
		fixed.setTailLineIncludeHeadLine(true);
		assertEquals("002", ((Head) fixed.mapLine("H002", 1)).cnt);
		// The seven-character field 0001200 is read as the long 1200.
		assertEquals(1200L, ((Row) fixed.mapLine("A001apple   0001200", 2)).amt);
		assertInstanceOf(Row.class, fixed.mapLine("A002banana  0000035", 3));
		assertInstanceOf(Tail.class, fixed.mapLine("A003cherry  0000007", 4));
	}

	/**
	 * runMain after init's licence check: DB settings and parameters (EL_BATCH_DB_PARAM_MODE_YN),
	 * parameter conversion, and runBatch on the launcher's context.
	 */
	static int launch(String jobId, String... params) throws Exception {
		// Argument layout: [job XML, job id, key=value parameters...].
		String[] args = new String[params.length + 2];
		args[0] = JOB_XML;
		args[1] = jobId;
		System.arraycopy(params, 0, args, 2, params.length);
		ElDefaultCommandLineJobLauncher launcher = new ElDefaultCommandLineJobLauncher(args);
		// Spring skips elements with no '=', so the job XML and job id do not become properties.
		Properties props = StringUtils.splitArrayElementsIntoProperties(args, "=");
		if (ElConfig.isBatchDbParamMode()) {
			call(launcher, "setDbParam", props);
		}
		JobParameters jobParameters = new DefaultJobParametersConverter().getJobParameters(props);
		// Set on the private field so the launcher instance holds the same parameters the thread
		// context gets.
		Field field = ElDefaultCommandLineJobLauncher.class.getDeclaredField("jobParameters");
		field.setAccessible(true);
		field.set(launcher, jobParameters);
		BatchInvocationContext.getCurrent().setJobId(jobId);
		BatchInvocationContext.getCurrent().setParameters(jobParameters);
		// runBatch's return value is the exit code; 0 means the job succeeded.
		return (Integer) call(launcher, "runBatch", context);
	}

	/**
	 * Searches only the target class's own declared methods, takes the first whose name matches
	 * and passes one argument; the cause of an InvocationTargetException is rethrown so tests see
	 * the launcher's own exception.
	 */
	static Object call(Object target, String name, Object arg) throws Exception {
		for (Method method : target.getClass().getDeclaredMethods()) {
			if (method.getName().equals(name)) {
				method.setAccessible(true);
				try {
					return method.invoke(target, arg);
				} catch (InvocationTargetException e) {
					throw (Exception) e.getCause();
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** A record of the test files and of table EL_BAT_TEST. */
	@ElDto(FldYn = "Y", delimeterYn = "Y")
	public static class Row extends CommVO {
		/**
		 * The lengths 4, 8 and 7 give the column widths checked in out.fld.
		 */
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 4, dotLen = 0)
		String id;
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 8, dotLen = 0)
		String name;
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 7, dotLen = 0)
		long amt;
	}

	public static class Head extends BatchHeadVO {
		/**
		 * gbn takes the first character (H or T), cnt the next three.
		 */
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 1, dotLen = 0)
		String gbn;
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 3, dotLen = 0)
		String cnt;

		/**
		 * The only getter on these records; setTailLineOfHeadFieldName names this field.
		 */
		public String getCnt() {
			return cnt;
		}
	}

	/**
	 * The delimited tail line "T" fills only this one field.
	 */
	public static class Tail extends BatchTailVO {
		@ElDtoField(fldYn = "Y", delimeterYn = "Y", length = 1, dotLen = 0)
		String gbn;
	}

	/** The job's own reader over the framework's cursor reader. */
	public static class RowCursorReader extends ElCursorItemReader<Row> {
		@Override
		protected void doOpen() throws Exception {
			// The parent opens first; then the statement id elBatchTest.select is set as the
			// cursor query.
			super.doOpen();
			setSelectCursor("elBatchTest.select", null);
		}
	}

	/** Repeats until the step is stopped, at most about ten seconds. */
	public static class Loop implements Tasklet {
		@Override
		public RepeatStatus execute(StepContribution contribution, ChunkContext chunkContext) throws Exception {
			Thread.sleep(20);
			// Each call sleeps 20 ms; continueIf keeps repeating while commits stay under 500, so
			// about 500 × 20 ms.
			return RepeatStatus.continueIf(chunkContext.getStepContext().getStepExecution().getCommitCount() < 500);
		}
	}
}
