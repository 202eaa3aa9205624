/*
 * Tests the deferred-service jobs end to end. A request defers calls, the rows appear in EL_DEF,
 * and a listener posts them back to the web app. Further tests cover retry counting against a
 * closed port, the limit on how many rows one claim takes, and the date-based purge. start points
 * EL_DEFERRED_HTTP_BASE_URL at the test server and shortens the listener's sleeps and timer. clean
 * empties EL_DEF after every test, and stop halts the image logger and the deferred pool, then
 * restores the properties. Rows inserted with ROW vary only in app id, sequence and status.
 */
package com.syvitec.elfw.def;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.util.DateUtil;
import com.syvitec.elfw.util.PropUtil;

/**
 * Deferred services with the web app as the HTTP peer: a service defers calls, the rows reach
 * EL_DEF after the request, ElDeferredListener (started as ElContextLoaderListener starts it)
 * posts them to EL_DEFERRED_HTTP_BASE_URL; then the retry count and the daily purge.
 */
class ElDeferredJobTest {

	private static final String ROW = "INSERT INTO EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, SVC_ID, DEF_DATA, RETRY_COUNT) VALUES (?, ?, ?, 'x', '{}', 0)";
	private static String base;
	private static String[] props;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void start() throws Exception {
		base = ElWebTestServer.start();
		jdbc = ElAsyncTestSupport.init();
		// Name/value pairs; the short sleeps and 1 s timer let the listener pick up rows within
		// the tests' 15 s waits.
		props = new String[] { "EL_DEFERRED_HTTP_BASE_URL", base + "/def", "EL_DEFERRED_NOT_FOUND_SLEEP_SECOND", "0",
				"EL_DEFERRED_NOT_FOUND_SLEEP_MILLI_SECOND", "200", "EL_DEFERRED_DATA_TIMER_SECOND", "1" };
		ElAsyncTestSupport.setProps(props);
	}

	@AfterEach
	void clean() {
		jdbc.update("DELETE FROM EL_DEF");
	}

	@AfterAll
	static void stop() throws Exception {
		DeferredDBImageLogger.getInstance().stop();
		ElAsyncTestSupport.stopDeferredPool();
		ElAsyncTestSupport.clearProps(props);
	}

	@Test
	void deferredCallsRunAfterTheRequest() throws Exception {
		JsonNode res = ElAsyncTestSupport.post(base + "/def/enqueue.pwkjson", "{\"name\":\"kim\"}");
		assertTrue(res.at("/elHeader/resSuc").asBoolean(), res.toString());
		String seq = res.at("/elData/deferredSeq").asText();
		// TRACE_ID_SEQ_SQL keys: yyyyMMddHHmmss + 8-digit sequence + 4-digit index
		assertTrue(seq.matches(DateUtil.getNow("yyyyMMdd") + "\\d{18}"), seq);
		// Both deferred rows are written after the response has gone out, so the test polls until
		// two INS rows exist.
		assertEquals(2, ElAsyncTestSupport.awaitCount(2, 15000, "SELECT COUNT(*) FROM EL_DEF WHERE DEF_STATUS = 'INS'"));

		ElDeferredListener listener = null;
		// Starts a listener of its own only when deferred use is on.
		if (ElDeferredListener.isDeferredUsed()) {
			listener = new ElDeferredListener();
			listener.start();
		}
		try {
			// The target's row ends as SUC with a completion time. The failing row has been
			// retried at least once and keeps the ERROR.SYS.021 message.
			assertEquals(1, ElAsyncTestSupport.awaitCount(1, 15000,
					"SELECT COUNT(*) FROM EL_DEF WHERE SVC_ID = 'defTarget' AND DEF_SEQ = ? AND DEF_STATUS = 'SUC' AND COMPLETE_TIME > 0", seq));
			assertEquals(1, ElAsyncTestSupport.awaitCount(1, 15000, "SELECT COUNT(*) FROM EL_DEF WHERE SVC_ID = 'defFail'"
					+ " AND DEF_STATUS IN ('RTY', 'ERR') AND RETRY_COUNT > 0 AND ERROR_MSG LIKE '%ERROR.SYS.021%'"));
		} finally {
			// Stops the listener and waits up to 10 s for it to end before RECEIVED is checked.
			listener.stopDeffered();
			listener.join(10000);
		}
		// Exactly one call reached the target, carrying the name sent and the sequence that
		// enqueue returned.
		assertEquals(List.of("kim/" + seq), List.copyOf(ElDefTestController.RECEIVED));
	}

	@Test
	void unreachableTargetRetriesUpToTheMaxCountThenFails() throws Exception {
		// One claimable row for ELFW and one for another app, which no claim for ELFW may touch.
		jdbc.update(ROW, "ELFW", "1", "INS");
		jdbc.update(ROW, "OTHER", "1", "INS");
		String url;
		// Binds a free port and closes it at once, leaving a URL nobody listens on, so every POST
		// fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			url = "http://127.0.0.1:" + closed.getLocalPort();
		}
		IElDefDao dao = ElFactory.getElDaoFactory().getElDefDao();
		String[] expected = { "RTY", "RTY", "ERR" };
		for (int i = 0; i < 3; i++) {
			// The first pass claims the INS row and later passes claim the RTY row; each claim
			// must return the single ELFW row.
			List<ElDefVo> claimed = dao.getElDefRunList("ELFW", i == 0 ? "INS" : "RTY", 5);
			assertEquals(1, claimed.size());
			// run is called directly, so the task finishes on this thread before the row is
			// checked.
			new ElDeferredServiceTask(url, claimed.get(0), ElDeferredListener.getHttpHeader(), "UTF-8").run();
			// Status and retry count after each failed post: RTY/1, RTY/2, then ERR/3. The map
			// from queryForMap keeps the selected column order, so the list compares positionally.
			assertEquals(List.of(expected[i], i + 1), List.copyOf(jdbc.queryForMap(
					"SELECT DEF_STATUS, RETRY_COUNT FROM EL_DEF WHERE APP_ID = 'ELFW'").values()));
		}
		// A row in ERR is no longer claimable as RTY.
		assertEquals(0, dao.getElDefRunList("ELFW", "RTY", 5).size());
		// The other app's row is still INS.
		assertEquals("INS", jdbc.queryForObject("SELECT DEF_STATUS FROM EL_DEF WHERE APP_ID = 'OTHER'", String.class));
	}

	@Test
	void aClaimTakesNoMoreRowsThanTheReadCount() {
		jdbc.update(ROW, "ELFW", "1", "INS");
		jdbc.update(ROW, "ELFW", "2", "INS");
		// A read count of 1 claims one of the two rows; the count below shows that the claimed row
		// left the INS status.
		assertEquals(1, ElFactory.getElDaoFactory().getElDefDao().getElDefRunList("ELFW", "INS", 1).size());
		assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM EL_DEF WHERE DEF_STATUS = 'INS'", Integer.class));
	}

	@Test
	void purgeDeletesThisAppsRowsOlderThanTheSaveDays() {
		int saveDay = Integer.parseInt(PropUtil.getMessage("EL_DEFERRED_TB_DATA_SAVE_DAY"));
		// Sequences begin with the day, as the old and kept values are built here. old lies one
		// day beyond the save period and kept one day inside it; with a saveDay of 7, they are 8
		// and 6 days back.
		String old = DateUtil.getBeforeDay(saveDay + 1) + "235959000000010000";
		String kept = DateUtil.getBeforeDay(saveDay - 1) + "000000000000020000";
		jdbc.update(ROW, "ELFW", old, "SUC");
		jdbc.update(ROW, "ELFW", kept, "SUC");
		jdbc.update(ROW, "OTHER", old, "SUC");
		// Purges synchronously. Only ELFW's old row goes, while the other app's equally old row
		// stays.
		new ElDeferredDeleteTask(saveDay).run();
		assertEquals(List.of("ELFW" + kept, "OTHER" + old),
				jdbc.queryForList("SELECT APP_ID || DEF_SEQ FROM EL_DEF ORDER BY APP_ID", String.class));
	}
}
