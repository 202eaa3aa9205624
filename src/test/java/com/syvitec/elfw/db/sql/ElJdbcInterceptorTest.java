/*
 * Tests ElJdbcInterceptor as AOP advice in two setups: inside the running web app, where a sample
 * controller's DAO calls pass through it, and on a DataSource proxy built here with ProxyFactory.
 * The advised proxy returns wrapped connections and statements. After each statement, the current
 * service's elapsed time is compared with its svcTimeOut, both taken from the thread's
 * ControllerInvocationContext. When the timeout is exceeded, ERROR.SYS.018 is raised.
 * serviceRunning sets that context, and clear removes it after every test so no later test
 * inherits it.
 */
package com.syvitec.elfw.db.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.aop.framework.ProxyFactory;
import org.springframework.core.NestedExceptionUtils;
import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.h2.ElSysPropDao;
import com.syvitec.elfw.db.sql.impl.ElSqlHandlerInterceptorImpl;
import com.syvitec.elfw.db.sql.impl.ElSqlInjectionPatternInterceptorImpl;
import com.syvitec.elfw.db.sql.p6spy.ElCallableStatement;
import com.syvitec.elfw.db.sql.p6spy.ElConnection;
import com.syvitec.elfw.db.sql.p6spy.ElPreparedStatement;
import com.syvitec.elfw.db.sql.p6spy.ElStatement;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.meta.ElSvcCtrManager;
import com.syvitec.elfw.meta.ElSysPropManager;

/**
 * ElJdbcInterceptor as advice on the DataSource: in the web app through its Spring XML, then the wrapping
 * and the handler's service timeout check on their own.
 */
class ElJdbcInterceptorTest {

	/** CONTROLLER_TIME_OUT >= 0 lets EL_SVC_CTR.SVC_TIME_OUT apply. */
	private static final String[] TIMEOUT_ON = { "CONTROLLER_TIME_OUT", "0" };
	/**
	 * The slow sample service; the web app test gives it a 100 ms SVC_TIME_OUT for the length of
	 * the test.
	 */
	private static final String SLOW = "jdbc.ElJdbcSampleController.slowUser";

	/**
	 * The proxied DataSource shared by the tests that run outside the web app.
	 */
	private static DataSource advised;

	@BeforeAll
	static void advise() throws Exception {
		ElTestSupport.bindCoreDataSource();
		ElFactory.init();
		ElSysPropManager.getInstance().load();
		ElJdbcInterceptor interceptor = new ElJdbcInterceptor();
		interceptor.setSqlHandlerInterceptor(new ElSqlHandlerInterceptorImpl());
		interceptor.setSqlInjectionPatternInterceptor(new ElSqlInjectionPatternInterceptorImpl());
		// Called by hand, as Spring would call it after injecting the two handlers, because the
		// interceptor is not a bean here.
		interceptor.afterPropertiesSet();
		// Proxies the same bound DataSource; every method called on the proxy, getConnection
		// included, passes through the interceptor.
		ProxyFactory pf = new ProxyFactory(ElTestSupport.bindCoreDataSource());
		pf.addAdvice(interceptor);
		advised = (DataSource) pf.getProxy();
	}

	@AfterEach
	void clear() {
		ControllerInvocationContext.clear();
	}

	/**
	 * Fakes a service that started elapsedMs ago by back-dating its start time. For example,
	 * (5_000, 1_000) is already 4 s past its timeout.
	 */
	private static void serviceRunning(long elapsedMs, long svcTimeOut) {
		ElHeader h = new ElHeader();
		h.setServiceKey("sample.SampleController.hello");
		h.setStartTime(System.currentTimeMillis() - elapsedMs);
		h.setSvcTimeOut(svcTimeOut);
		ControllerInvocationContext ctx = new ControllerInvocationContext();
		ctx.setElHeader(h);
		ControllerInvocationContext.setCurrent(ctx);
	}

	@Test
	void webAppDaoStatementsRunThroughTheHooks() throws Exception {
		String base = ElWebTestServer.start();
		JdbcTemplate jdbc = ElAsyncTestSupport.init();
		ElAsyncTestSupport.setProps(TIMEOUT_ON);
		// MERGE on APP_ID and SVC_ID leaves exactly one row with a 100 ms timeout, even if an
		// earlier run left a row behind. The manager is reloaded afterwards so it picks the row
		// up.
		jdbc.update("MERGE INTO EL_SVC_CTR (APP_ID, SVC_ID, SVC_TIME_OUT) KEY (APP_ID, SVC_ID) VALUES ('ELFW', ?, '100')", SLOW);
		ElSvcCtrManager.getInstance().load();
		try {
			JsonNode res = ElAsyncTestSupport.post(base + "/jdbc/user.pwkjson", "{\"name\":\"webuser\"}");
			// The message is the connection's simple class name followed by the user's group
			// number, so "ElConnection 1" shows that the web app's dataSource hands out wrapped
			// connections.
			assertEquals("ElConnection 1", res.at("/elData/message").asText(), res.toString());

			res = ElAsyncTestSupport.post(base + "/jdbc/slowUser.pwkjson", "{\"name\":\"webuser\"}");
			// slowUser sleeps 300 ms, past its 100 ms timeout, so its DAO read fails with the
			// timeout code.
			assertEquals("ERROR.SYS.018", res.at("/elHeader/resCode").asText(), res.toString());
			// The controller kept the failure it rethrew; the most specific cause under the DAO
			// layer's wrapping is the interceptor's ElException.
			Throwable cause = NestedExceptionUtils.getMostSpecificCause(ElJdbcSampleController.slowFailure);
			assertEquals("ERROR.SYS.018", ((ElException) cause).getMessageKey());
		} finally {
			// Deletes the timeout row and reloads, so other tests see no timeout for this service.
			jdbc.update("DELETE FROM EL_SVC_CTR WHERE APP_ID = 'ELFW' AND SVC_ID = ?", SLOW);
			ElSvcCtrManager.getInstance().load();
			ElAsyncTestSupport.clearProps(TIMEOUT_ON);
		}
	}

	@Test
	void connectionsAndStatementsAreWrapped() throws Exception {
		// A service 10 ms into a 60 s timeout, so no statement in this test trips the check.
		serviceRunning(10, 60_000);
		try (Connection con = advised.getConnection()) {
			assertInstanceOf(ElConnection.class, con);
			// A DAO reading through the wrapped connection still gets ordinary results.
			assertEquals("REAL", new ElSysPropDao().getList(con, "ELFW").get("SERVER_MODE").getSysVal());
			try (Statement st = con.createStatement(); PreparedStatement ps = con.prepareStatement("SELECT 1");
					CallableStatement cs = con.prepareCall("CALL 2")) {
				assertInstanceOf(ElStatement.class, st);
				assertInstanceOf(ElPreparedStatement.class, ps);
				assertInstanceOf(ElCallableStatement.class, cs);
				// Runs "CALL 2" through the callable wrapper and expects the single value 2 back.
				try (ResultSet rs = cs.executeQuery()) {
					assertTrue(rs.next());
					assertEquals(2, rs.getInt(1));
				}
			}
		}
	}

	@Test
	void serviceOverItsTimeoutIsStoppedAfterTheStatement() throws Exception {
		try (Connection con = advised.getConnection(); Statement st = con.createStatement()) {
			// Runs while no service context is set, so no timeout check applies to the table
			// creation.
			st.executeUpdate("CREATE TABLE IF NOT EXISTS JDBC_ICP_T (N INT)");
			serviceRunning(5_000, 1_000);
			// The insert has already run when the check throws, as the count of 1 below confirms.
			ElException e = assertThrows(ElException.class, () -> st.executeUpdate("INSERT INTO JDBC_ICP_T VALUES (1)"));
			assertEquals("ERROR.SYS.018", e.getMessageKey());
			// the statement ran before the check; a failing one reports the timeout in place of its error
			assertThrows(ElException.class, () -> st.executeQuery("SELECT * FROM NO_SUCH_T"));
			// With a timeout of 0, the 5 s elapsed time raises nothing, so the count can be read.
			serviceRunning(5_000, 0);
			try (ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM JDBC_ICP_T")) {
				assertTrue(rs.next());
				assertEquals(1, rs.getInt(1));
			}
			// With no context there is no service to time, so the missing table surfaces as its
			// own SQLException.
			ControllerInvocationContext.clear();
			assertThrows(SQLException.class, () -> st.executeQuery("SELECT * FROM NO_SUCH_T"));
		}
	}

	@Test
	void aWrappedConnectionOrOtherResultPassesUnchanged() throws Throwable {
		ElJdbcInterceptor interceptor = new ElJdbcInterceptor();
		// An interceptor with no handlers set, advising a Function proxy rather than a DataSource.
		interceptor.afterPropertiesSet();
		try (Connection con = advised.getConnection()) {
			ProxyFactory pf = new ProxyFactory(new java.util.function.Function<Integer, Object>() {
				public Object apply(Integer i) {
					return i == 0 ? con : "text";
				}
			});
			pf.addAdvice(interceptor);
			@SuppressWarnings("unchecked")
			java.util.function.Function<Integer, Object> f = (java.util.function.Function<Integer, Object>) pf.getProxy();
			// A connection that is already an ElConnection comes back as the same instance, not
			// wrapped a second time.
			assertSame(con, f.apply(0));
			// A result that is not a JDBC object passes through unchanged.
			assertEquals("text", f.apply(1));
		}
	}
}
