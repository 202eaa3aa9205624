/*
 * Tests saga compensation end to end. An order call through the embedded web server records master
 * and sub rows in EL_MSA_SAGA, and a background ElSagaListener daemon later acts on them. Setup
 * turns saga transactions on with no start delay and a one-second sleep when no rows are found, so
 * the daemon reacts quickly. Each test starts its own daemon and stops and joins it in a finally
 * block. The table is emptied after every test so rows never carry over.
 */
package com.syvitec.elfw.saga;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;

/**
 * Saga compensation with the web app as the HTTP peer: calls through ElSagaInvokeServiceUtil are
 * recorded in EL_MSA_SAGA, and when a called service fails ElSagaListener (started as
 * ElContextLoaderListener starts it) runs the restore service of the one that succeeded.
 */
class ElSagaJobTest {

	/**
	 * Formats each row as SVC_ID, CALL_GBN, STATUS and RUN_SVC_CNT. Rows are ordered by call depth
	 * and then by service, so the depth-0 master row comes first.
	 */
	private static final String ROWS = "SELECT SVC_ID || ' ' || CALL_GBN || ' ' || STATUS || ' ' || RUN_SVC_CNT FROM EL_MSA_SAGA ORDER BY CALL_DEPTH, SVC_ID";
	private static String base;
	private static String[] props;
	private static JdbcTemplate jdbc;

	@BeforeAll
	static void start() throws Exception {
		base = ElWebTestServer.start();
		jdbc = ElAsyncTestSupport.init();
		// Direct restore is set to N, so compensation is left to the daemon. The first test checks
		// this through RESTORED being empty right after the call.
		props = new String[] { "EL_SAGA_TRAN_USED_YN", "Y", "EL_SAGA_GATEWAY_URL", base + "/", "EL_SAGA_RESTORE_SVC_DIRECTLY_YN", "N",
				"EL_SAGA_DAEMON_START_DELAY_SECOND", "0", "EL_SAGA_NOT_FOUND_SLEEP_SECOND", "1", "EL_SAGA_TIMEOUT_ENDTIME_PLUS_MS", "5000" };
		ElAsyncTestSupport.setProps(props);
	}

	@AfterEach
	void clean() {
		jdbc.update("DELETE FROM EL_MSA_SAGA");
	}

	@AfterAll
	static void stop() {
		ElAsyncTestSupport.clearProps(props);
	}

	/**
	 * Starts a daemon only when both saga transactions and the daemon are enabled, and returns
	 * null otherwise. The tests call stopSaga on the result, so they rely on the properties making
	 * it non-null.
	 */
	static ElSagaListener startDaemon() {
		if (ElSagaConfig.isSagaTranUsed() && ElSagaConfig.isSagaDaemonUsed()) {
			ElSagaListener daemon = new ElSagaListener();
			daemon.start();
			return daemon;
		}
		return null;
	}

	@Test
	void failedCalleeIsCompensatedByTheDaemon() throws Exception {
		ElSagaListener daemon = startDaemon();
		try {
			// the daemon polls while the saga runs; it takes the master row once its timeout end has passed
			JsonNode res = ElAsyncTestSupport.post(base + "/saga/order.pwkjson", "{\"name\":\"kim\"}");
			assertFalse(res.at("/elHeader/resSuc").asBoolean(), res.toString());
			// Right after the failed call, the stock sub row is still END and the master is ERROR.
			// Nothing has been restored yet.
			assertEquals(List.of("saga.order M ERROR 0", "sagaPay S ERROR 0", "sagaStock S END 0"), jdbc.queryForList(ROWS, String.class));
			assertTrue(ElSagaTestController.RESTORED.isEmpty());
			// Waits up to 15 s for the daemon to run the stock restore and mark that row R_END.
			assertEquals(1, ElAsyncTestSupport.awaitCount(1, 15000,
					"SELECT COUNT(*) FROM EL_MSA_SAGA WHERE SVC_ID = 'sagaStock' AND STATUS = 'R_END'"));
		} finally {
			daemon.stopSaga();
			daemon.join(10000);
		}
		assertEquals(List.of("kim"), List.copyOf(ElSagaTestController.RESTORED));
		// After compensation the master's CALL_GBN changes from M to R. sagaPay has no restore
		// key, so it stays ERROR.
		assertEquals(List.of("saga.order R ERROR 0", "sagaPay S ERROR 0", "sagaStock S R_END 0"), jdbc.queryForList(ROWS, String.class));
	}

	@Test
	void daemonDropsFinishedSagasAndLeavesRunningOnes() throws Exception {
		// Inserts three sagas of two rows each. The END_RN and ERROR masters have a timeout end of
		// 0, which is already past. The START master's timeout end is ten minutes ahead.
		String row = "INSERT INTO EL_MSA_SAGA (GLOBAL_TRACE_ID, APP_TRACE_ID, SVC_ID, CALL_GBN, STATUS, TIMEOUT_END_TM, CALL_DEPTH, RUN_SVC_CNT)"
				+ " VALUES (?, ?, ?, ?, ?, ?, ?, 0)";
		long future = System.currentTimeMillis() + 600000;
		jdbc.update(row, "ok", "ok", "m1", "M", "END_RN", 0, 0);
		jdbc.update(row, "ok", "c1", "s1", "S", "END", 0, 1);
		jdbc.update(row, "err", "err", "m2", "M", "ERROR", 0, 0);
		jdbc.update(row, "err", "c2", "s2", "S", "ERROR", 0, 1);
		jdbc.update(row, "run", "run", "m3", "M", "START", future, 0);
		jdbc.update(row, "run", "c3", "s3", "S", "END", 0, 1);
		ElSagaListener daemon = startDaemon();
		try {
			// Waits until two rows remain, which means the daemon has deleted the finished "ok"
			// and "err" sagas together with their sub rows.
			assertEquals(2, ElAsyncTestSupport.awaitCount(2, 15000, "SELECT COUNT(*) FROM EL_MSA_SAGA"));
		} finally {
			daemon.stopSaga();
			daemon.join(10000);
		}
		// The still-running saga, master m3 and its sub row s3, is left untouched.
		assertEquals(List.of("m3 M START 0", "s3 S END 0"), jdbc.queryForList(ROWS, String.class));
	}
}
