package com.syvitec.elfw.ctc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;
import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

import com.syvitec.elfw.ElMainRun;
import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.ctc.rty.ElCtcRetryFetchManager;
import com.syvitec.elfw.ctc.rty.ElCtcRetryServiceTask;
import com.syvitec.elfw.ctc.vo.ElCtcMainInfo;
import com.syvitec.elfw.ctc.vo.ElCtcNodeInfo;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.web.ElWebSampleVo;

/**
 * The center-cut launcher: its start ends at the licence check; behind the check the pieces runMain
 * joins (fetcher, ElCtcFetchManager and ElCtcServiceTask, then ElCtcRetryFetchManager and
 * ElCtcRetryServiceTask) post each input to the node, the web application of ElWebTestServer, whose
 * ElCenterCutInterceptorProcess records EL_CTC_EXC/EL_CTC_RSLT. The launcher and the node share this
 * JVM and so the web app's elfw.properties: the launcher's DAOs reach the same H2 database through the
 * JNDI name rather than its context's DataSource bean.
 */
class ElDefaultCenterCutLauncherTest {

	static final String CTC = "elCtcTest";
	static final String DT = "20240101";
	static final String APP = "ELFW";

	@Test
	void startEndsAtTheLicenceCheck() throws Exception {
		// Two arguments are too few; the usage exit of -1 shows as 255.
		ElMainRun usage = ElMainRun.run("syvitec/batch/classpath", ElDefaultCenterCutLauncher.class, CTC, DT);
		assertEquals(255, usage.exitCode);
		assertTrue(usage.output.contains("There are not enough arguments to run the CenterCut."), usage.output);
		// A non-numeric execution number ends with exit code 1, not the usage code.
		ElMainRun badExcNo = ElMainRun.run("syvitec/batch/classpath", ElDefaultCenterCutLauncher.class, CTC, DT, "x");
		assertEquals(1, badExcNo.exitCode);
		assertTrue(badExcNo.output.contains("Execution order is incorrect."), badExcNo.output);
		ElMainRun start = ElMainRun.run("syvitec/batch/classpath", ElDefaultCenterCutLauncher.class, CTC, DT, "0");
		assertEquals(255, start.exitCode);
		assertTrue(start.output.contains("License information is incorrect"), start.output);
	}

	@Test
	void nodeListParameterNarrowsTheNodes() {
		// "N2:4,N9,N1" keeps the listed order, drops N9 because no node row has it, and gives N2 4
		// threads while N1 keeps 1, so the total is 4 + 1 = 5.
		ElDefaultCenterCutLauncher launcher = new ElDefaultCenterCutLauncher(CTC, DT, 0, new String[] {"nodeList=N2:4,N9,N1"});
		List<ElCtcNodeInfo> nodes = launcher.getParamNodeList(List.of(node("N1", 1, null), node("N2", 2, null)));
		assertEquals(List.of("N2", "N1"), nodes.stream().map(ElCtcNodeInfo::getNodeId).collect(Collectors.toList()));
		assertEquals(4, nodes.get(0).getNodeThreadNum());
		assertEquals(5, launcher.getTotalThreadCount(nodes));
	}

	@Test
	void eachInputIsPostedToTheNodeAndARetryReplaysTheError() throws Exception {
		JdbcTemplate jdbc = mainRow(CTC, RetryFix.class.getName());
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"/syvitec/batch/config/context-batch-center-launcher.xml")) {
			// Of Fetcher's three inputs, the empty name fails at the node: 2 SUC, 1 ERR and
			// END_FETCH_ROW 3.
			int excNo = run(context, CTC, 0);
			assertEquals(2, ElCtcExcCountManager.getInstance(0).getSucCount());
			assertEquals(1, ElCtcExcCountManager.getInstance(0).getErrCount());
			assertEquals(3L, ElFactory.getElDaoFactory().getELCtcExcDao().getCtcExcInfo(APP, CTC, DT, excNo).getEndFetchRow());
			// statuses sorts by status text, so ERR and R_SUC come before SUC.
			assertEquals(List.of("ERR", "SUC", "SUC"), statuses(jdbc, CTC, excNo));
			// The ERR row keeps the input as it was posted, with the empty name.
			assertTrue(jdbc.queryForObject("SELECT INPUT_DATA FROM EL_CTC_RSLT WHERE CTC_ID = ? AND EXC_NO = ? AND EXC_STATUS = 'ERR'",
					String.class, CTC, excNo).contains("\"name\":\"\""));

			// the handler gives the retried input the name; the rows fetched before are not served again
			run(context, CTC, excNo);
			assertEquals(1, ElCtcExcCountManager.getInstance(0).getRtySucCount());
			assertEquals(List.of("R_SUC", "SUC", "SUC"), statuses(jdbc, CTC, excNo));
		} finally {
			BatchInvocationContext.clear();
		}
	}

	@Test
	void aReplayWithoutHandlerPostsTheStoredInputAndSkipsTheFetchedRows() throws Exception {
		String ctc = "elCtcNoHandler";
		JdbcTemplate jdbc = mainRow(ctc, null);
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"/syvitec/batch/config/context-batch-center-launcher.xml")) {
			int excNo = run(context, ctc, 0);
			assertEquals(List.of("ERR", "SUC", "SUC"), statuses(jdbc, ctc, excNo));

			// the input of the error row mended in place, then the execution replayed
			jdbc.update("UPDATE EL_CTC_RSLT SET INPUT_DATA = REPLACE(INPUT_DATA, '\"name\":\"\"', '\"name\":\"park\"')"
					+ " WHERE CTC_ID = ? AND EXC_NO = ? AND EXC_STATUS = 'ERR'", ctc, excNo);
			run(context, ctc, excNo);
			assertEquals(List.of("R_SUC", "SUC", "SUC"), statuses(jdbc, ctc, excNo));
		} finally {
			BatchInvocationContext.clear();
		}
	}

	@Test
	void aReplayPostsEachRowPastTheFetchedOnesOnceAcrossTheWorkers() throws Exception {
		List<String> expected = IntStream.rangeClosed(101, 200).mapToObj(i -> String.format("r%03d", i)).collect(Collectors.toList());
		try (ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext(
				"/syvitec/batch/config/context-batch-center-launcher.xml")) {
			for (String handler : Arrays.asList(null, RetryFix.class.getName())) {
				String ctc = handler == null ? "elCtcManyNoHandler" : "elCtcMany";
				JdbcTemplate jdbc = mainRow(ctc, handler, ManyFetcher.class);
				// Four workers on N1 share the rows past 100; each of r101 to r200 must be posted
				// exactly once.
				jdbc.update("UPDATE EL_CTC_NODE SET NODE_THREAD_NUM = 4 WHERE APP_ID = ? AND NODE_ID = 'N1'", APP);
				// an execution that fetched the first 100 rows before, replayed by 4 workers
				int excNo = ElFactory.getElDaoFactory().getELCtcExcDao().insertCtcExc(APP, ctc, DT, ElCtcStatus.EXC.name());
				jdbc.update("UPDATE EL_CTC_EXC SET END_FETCH_ROW = 100 WHERE CTC_ID = ? AND EXC_NO = ?", ctc, excNo);
				run(context, ctc, excNo);
				// Each stored input is cut to its r### message and sorted, so a duplicate or a gap
				// fails the comparison.
				List<String> posted = jdbc.queryForList("SELECT INPUT_DATA FROM EL_CTC_RSLT WHERE CTC_ID = ? AND EXC_NO = ?",
						String.class, ctc, excNo).stream().map(in -> in.replaceAll(".*\"message\":\"(r\\d+)\".*", "$1"))
						.sorted().collect(Collectors.toList());
				assertEquals(expected, posted, handler);
			}
		} finally {
			BatchInvocationContext.clear();
		}
	}

	static JdbcTemplate mainRow(String ctc, String excUpdClsNm) throws Exception {
		return mainRow(ctc, excUpdClsNm, Fetcher.class);
	}

	/** The EL_CTC_MAIN row of the run (the node's echo service, the fetcher, the handler) and the node, the web app. */
	static JdbcTemplate mainRow(String ctc, String excUpdClsNm, Class<?> fetcher) throws Exception {
		// The node row points at the /web application under the base URL that start returns.
		String base = ElWebTestServer.start();
		JdbcTemplate jdbc = new JdbcTemplate(ElTestSupport.bindCoreDataSource());
		jdbc.update("MERGE INTO EL_CTC_MAIN (APP_ID, CTC_ID, CTC_TITLE, SVC_ID, FETCH_CLS_NM, EXC_UPD_CLS_NM) KEY (APP_ID, CTC_ID)"
				+ " VALUES (?, ?, 'center-cut test', 'echo', ?, ?)", APP, ctc, fetcher.getName(), excUpdClsNm);
		jdbc.update("MERGE INTO EL_CTC_NODE (APP_ID, NODE_ID, NODE_NM, NODE_THREAD_NUM, NODE_URL, NODE_USED_YN) KEY (APP_ID, NODE_ID)"
				+ " VALUES (?, 'N1', 'web node', 2, ?, 'Y')", APP, base + "/web");
		// The factory and EL_SYS_PROP are reloaded after the rows are written.
		ElFactory.init();
		ElSysPropManager.getInstance().load();
		return jdbc;
	}

	/**
	 * One launcher run as runMain joins it after init, its managers new as in a new JVM: excNo 0 makes a new
	 * execution (checkCtcExc); a replay of excNo first retries the error rows (R_EXC, RTY tasks), then, as every
	 * run, posts the fetched inputs (NEW tasks), skipping the rows that the execution fetched before.
	 * @return the execution number
	 */
	static int run(ApplicationContext context, String ctc, int excNo) throws Exception {
		// Each manager holds a static instance. Clearing it gives every run new counters and fetch
		// state, so the counts asserted after a run belong to that run alone.
		for (Class<?> manager : List.of(ElCtcFetchManager.class, ElCtcRetryFetchManager.class, ElCtcExcManager.class, ElCtcExcCountManager.class)) {
			Field instance = manager.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(context);
		BatchInvocationContext.setCurrent(batchContext);
		IElDaoFactory dao = ElFactory.getElDaoFactory();
		boolean retry = excNo > 0;
		long skipRow = 0;
		if (retry) {
			// The NEW tasks skip as many fetched rows as the execution recorded in END_FETCH_ROW.
			skipRow = dao.getELCtcExcDao().getCtcExcInfo(APP, ctc, DT, excNo).getEndFetchRow();
		} else {
			excNo = dao.getELCtcExcDao().insertCtcExc(APP, ctc, DT, ElCtcStatus.EXC.name());
		}
		String[] args = {ctc, DT, String.valueOf(excNo), "insertSucRsltYn=Y"};
		ElDefaultCenterCutLauncher launcher = new ElDefaultCenterCutLauncher(ctc, DT, excNo, args);
		ElCtcMainInfo main = dao.getELCtcMainDao().getCtcMainInfo(APP, ctc);
		List<ElCtcNodeInfo> nodes = launcher.getParamNodeList(dao.getELCtcNodeDao().getCtcNodeInfo(APP));
		HashMap<String, String> headers = launcher.getCenterHttpHeader(true, true);
		ElAbstactCenterCutFetcher fetcher = launcher.getCenterCutFetcher(context, main.getFetchClsNm());
		ElCtcFetchManager.getInstance(context, fetcher.fetchCenterCut(ctc, DT, excNo, null), 20);
		int threads = launcher.getTotalThreadCount(nodes);
		// As runMain does before a retry, the execution goes to R_EXC and its error rows are
		// readied for the RTY tasks.
		if (retry) {
			dao.getELCtcExcDao().updateCtcExcStatus(APP, ctc, DT, excNo, ElCtcStatus.R_EXC.name());
			dao.getELCtcRsltDao().updateCtcRsltRdyStatus(APP, ctc, DT, excNo, ElCtcStatus.ERR.name(), ElCtcStatus.RDY.name());
			dao.getELCtcRsltDao().updateCtcRsltRdyStatus(APP, ctc, DT, excNo, ElCtcStatus.ERR.name(), ElCtcStatus.R_ERR.name());
			headers.put("Proworks-CenterCut-ReqGbn", "RTY");
			// The latch is sized to the total thread count, which is the number of tasks the loops
			// start.
			CountDownLatch retried = new CountDownLatch(threads);
			for (ElCtcNodeInfo node : nodes) {
				for (int i = 0; i < node.getNodeThreadNum(); i++) {
					new ElCtcRetryServiceTask(context, retried, new AtomicInteger(), new AtomicInteger(), node.getNodeUrl(), APP,
							main.getSvcId(), ctc, DT, excNo, main.getExcUpdClsNm(), node.getNodeId(), i, 0, headers, null, 100,
							fetcher.getInputVoClass()).start();
				}
			}
			// The retry phase must finish first, because the same header map is switched to NEW
			// next and every task holds that map.
			assertTrue(retried.await(60, TimeUnit.SECONDS));
		}
		headers.put("Proworks-CenterCut-ReqGbn", "NEW");
		CountDownLatch latch = new CountDownLatch(threads);
		for (ElCtcNodeInfo node : nodes) {
			for (int i = 0; i < node.getNodeThreadNum(); i++) {
				new ElCtcServiceTask(context, latch, new AtomicInteger(), new AtomicInteger(), node.getNodeUrl(), APP,
						main.getSvcId(), ctc, DT, excNo, main.getExcUpdClsNm(), node.getNodeId(), i, 0, headers, null,
						retry, skipRow).start();
			}
		}
		assertTrue(latch.await(60, TimeUnit.SECONDS));
		return excNo;
	}

	static List<String> statuses(JdbcTemplate jdbc, String ctc, int excNo) {
		// The status order lets lists compare regardless of the order the workers wrote the rows.
		return jdbc.queryForList("SELECT EXC_STATUS FROM EL_CTC_RSLT WHERE APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ?"
				+ " ORDER BY EXC_STATUS", String.class, APP, ctc, DT, excNo);
	}

	static ElCtcNodeInfo node(String id, int threads, String url) {
		ElCtcNodeInfo node = new ElCtcNodeInfo();
		node.setNodeId(id);
		node.setNodeThreadNum(threads);
		node.setNodeUrl(url);
		return node;
	}

	/** FETCH_CLS_NM of the test run: three inputs for the node's echo service, the second without the name it requires. */
	public static class Fetcher extends ElAbstactCenterCutFetcher {
		public Fetcher(ApplicationContext applicationContext) {
			super(applicationContext);
		}

		@Override
		public Iterator<CommVO> fetchCenterCut(String appId, String ctcId, int excNo, JobParameters ctcParameters) {
			// The second input has an empty name, which the node's echo service rejects.
			return List.<CommVO>of(input("kim"), input(""), input("lee")).iterator();
		}

		@Override
		public Class getInputVoClass() {
			return ElWebSampleVo.class;
		}

		static ElWebSampleVo input(String name) {
			ElWebSampleVo vo = new ElWebSampleVo();
			vo.setName(name);
			return vo;
		}
	}

	/** FETCH_CLS_NM of the replay test: the inputs r001 to r200, each without a name, so that the node stores each input it gets. */
	public static class ManyFetcher extends Fetcher {
		public ManyFetcher(ApplicationContext applicationContext) {
			super(applicationContext);
		}

		@Override
		public Iterator<CommVO> fetchCenterCut(String appId, String ctcId, int excNo, JobParameters ctcParameters) {
			return IntStream.rangeClosed(1, 200).<CommVO>mapToObj(i -> {
				ElWebSampleVo vo = input("");
				// The message tags each input so the test can tell which rows were posted.
				vo.setMessage(String.format("r%03d", i));
				return vo;
			}).iterator();
		}
	}

	/** EXC_UPD_CLS_NM of the test runs: a retried input gets the name the node requires. */
	public static class RetryFix extends ElCtcServiceHandleApapter {
		public RetryFix(Map<String, Object> adapterInfoMap) {
			super(adapterInfoMap);
		}

		@Override
		public CommVO preServiceHandle(ApplicationContext applicationContext, String appId, String svcId, String ctcId,
				CommVO inputVo, String prcDt, String excType, int excNo, long seq, String gatewayUrl, long startTime,
				boolean isRetry) {
			// Only retried inputs get the name, so the first run of an empty name still fails.
			if (isRetry) {
				((ElWebSampleVo) inputVo).setName("park");
			}
			// takes a varying while over each row, as a handler that reads a database would
			LockSupport.parkNanos(ThreadLocalRandom.current().nextLong(10_000_000));
			return inputVo;
		}

		@Override
		public void sucessServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String resJson,
				String gatewayUrl, String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo,
				long currRow, String nodeId, long startTime, HashMap<String, String> headers, String encode, boolean isRetry) {
		}

		@Override
		public void errorServiceHandle(ApplicationContext applicationContext, ElHeader resElHeader, String gatewayUrl,
				String appId, String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, long currRow,
				String nodeId, long startTime, HashMap<String, String> headers, String encode, Exception exception,
				boolean isRetry) {
		}
	}
}
