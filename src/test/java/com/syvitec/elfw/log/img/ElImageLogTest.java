package com.syvitec.elfw.log.img;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElContextLoaderListener;
import com.syvitec.elfw.core.ElHeader;

/**
 * Image log: request and response entries written to EL_IMG_LOG by the logger thread, and the stop that
 * ElContextLoaderListener.contextDestroyed sends to the running logger.
 */
class ElImageLogTest {

	private static final String ROWS = "SELECT INOUT_GBN || '|' || COALESCE(RES_SUC, '-') || '|' || SVC_ID || '|' || MSG_TYPE || '|' || TRACE_ID"
			+ " || '|' || COALESCE(C_TRACE_ID, '-') || '|' || TRACE_DATA AS R FROM EL_IMG_LOG WHERE TRACE_ID = ? ORDER BY INOUT_GBN";

	/**
	 * Kept so that unset clears exactly the keys the last imageLog call set.
	 */
	private static String[] props;

	@BeforeAll
	static void init() throws Exception {
		ElAsyncTestSupport.init();
	}

	@AfterAll
	static void stop() {
		// the Gt writer, if the tests ran without the one that stops it
		DefaultDBImageGtLogger.getInstance().stop();
	}

	@AfterEach
	void unset() {
		// The Gt test binds a header to this thread; without this it would carry into the next
		// test.
		ControllerInvocationContext.clear();
		ElAsyncTestSupport.clearProps(props);
	}

	/** Image logging on with the given logger and process class and timer, as EL_SYS_PROP rows. */
	private static void imageLog(Class<?> logger, Class<?> process, String timerSec) {
		props = new String[] { "IMAGE_LOG_USE_YN", "Y", "IMAGE_LOG_TIMER_SEC", timerSec, "IMAGE_LOGGER_CLS_NAME", logger.getName(),
				"IMAGE_LOG_PROCESS_CLS_NAME", process.getName() };
		ElAsyncTestSupport.setProps(props);
	}

	private static List<String> rows(String traceId) {
		return ElAsyncTestSupport.jdbc.queryForList(ROWS, String.class, traceId);
	}

	/** The logger's writer thread, once it waits for entries. */
	private static Thread writerOf(ElAbstractDBImageLogger logger) throws Exception {
		// imageLoggerThread is private, so it is read by reflection.
		Field f = ElAbstractDBImageLogger.class.getDeclaredField("imageLoggerThread");
		f.setAccessible(true);
		Thread writer = (Thread) f.get(logger);
		// Waits at most 5 seconds, and the thread is returned even if it never reached
		// TIMED_WAITING.
		long end = System.currentTimeMillis() + 5_000;
		while (writer.getState() != Thread.State.TIMED_WAITING && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		return writer;
	}

	/** The stop of the web app; under a class loader of its own, so ContextLoader keeps the shared web app's root context. */
	private static void contextDestroyed() throws InterruptedException {
		Thread stopper = new Thread(() -> new ElContextLoaderListener().contextDestroyed(new ServletContextEvent(new MockServletContext())));
		stopper.setContextClassLoader(new URLClassLoader(new URL[0], ElImageLogTest.class.getClassLoader()));
		stopper.start();
		// The join is bounded, so a stop that hangs fails the assertions below instead of blocking
		// the test.
		stopper.join(10_000);
	}

	@Test
	void requestAndResponseOfAServiceAreLogged() throws Exception {
		String base = ElWebTestServer.start();
		imageLog(DefaultDBImageLogger.class, DefaultDBImageLogProcess.class, "1");
		// created as ElContextLoaderListener.contextInitialized creates it
		Thread writer = writerOf(DefaultDBImageLogger.getInstance());

		JsonNode res = ElAsyncTestSupport.post(base + "/web/echo.pwkjson", "{\"name\":\"img\"}");
		String traceId = res.at("/elHeader/traceId").asText();
		// The writer thread inserts asynchronously on its timer, so this polls up to 10 seconds
		// for both rows.
		ElAsyncTestSupport.awaitCount(2, 10_000, "SELECT COUNT(*) FROM EL_IMG_LOG WHERE TRACE_ID = ?", traceId);
		List<String> rows = rows(traceId);
		assertEquals(2, rows.size(), rows.toString());
		assertEquals("I|-|web/echo|pwkjson|" + traceId + "|-|{\"userHeader\":{},\"elData\":{\"name\":\"img\"}}", rows.get(0));
		// The response row carries the controller's service key, not the request path, and S for a
		// successful result.
		assertTrue(rows.get(1).startsWith("O|S|web.ElWebSampleController.echo|pwkjson|" + traceId + "|-|{"), rows.get(1));
		assertTrue(rows.get(1).contains("elData=ElWebSampleVo[message=hello img,name=img,"), rows.get(1));

		contextDestroyed();
		writer.join(5_000);
		assertFalse(writer.isAlive());
	}

	@Test
	void gtLoggerWritesAndContextDestroyedStopsItsThread() throws Exception {
		// a long timer: the thread writes the first entry at once, the next one only on stop
		imageLog(DefaultDBImageGtLogger.class, DefaultDBImageLogGtProcess.class, "60");
		ElHeader h = new ElHeader();
		h.setTraceId("GT-C1");
		h.setgTraceId("GT-G1");
		h.setServiceKey("sample.SampleController.hello");
		h.setReqUrl("/elfw/sample.SampleController.hello.pwkjson");
		h.setResSuc(false);
		ControllerInvocationContext ctx = new ControllerInvocationContext();
		ctx.setElHeader(h);
		ControllerInvocationContext.setCurrent(ctx);
		Thread writer = writerOf(DefaultDBImageGtLogger.getInstance());

		DefaultDBImageLogGtProcess process = new DefaultDBImageLogGtProcess();
		// The &quot; entities are stored as plain quotes, as the row asserted below expects.
		process.preProcess("sample.SampleController.hello", "pwkjson", "{&quot;in&quot;:1}");
		ElAsyncTestSupport.awaitCount(1, 10_000, "SELECT COUNT(*) FROM EL_IMG_LOG WHERE TRACE_ID = 'GT-G1'");
		assertEquals(List.of("I|-|sample.SampleController.hello|pwkjson|GT-G1|GT-C1|{\"in\":1}"), rows("GT-G1"));

		process.postProcess("{\"out\":2}", Map.of("elHeader", h));
		contextDestroyed();
		// This is read only after the stop because, with the 60-second timer, the stop is what
		// writes the response entry.
		assertEquals("O|E|sample.SampleController.hello|pwkjson|GT-G1|GT-C1|{\"out\":2}", rows("GT-G1").get(1));
		writer.join(5_000);
		assertFalse(writer.isAlive());
	}

	@Test
	void eachDateIsWrittenInItsOwnPassAndAFailedPassIsSkipped() throws Exception {
		imageLog(DefaultDBImageGtLogger.class, DefaultDBImageLogGtProcess.class, "60");
		Object[] entries = new Object[3];
		// The first two entries fall on the same day and the third on the next day; the second has
		// no trace data.
		String[][] data = { { "20240101235959998", "D1-A" }, { "20240101235959999", null }, { "20240102000000000", "D2" } };
		for (int i = 0; i < 3; i++) {
			DefaultElImageLogVo vo = new DefaultElImageLogVo();
			vo.setTraceId("SPLIT-" + i);
			vo.setTraceData(data[i][1]);
			entries[i] = new java.util.Hashtable<>(Map.of("argDoc", vo, "dateTime", data[i][0]));
		}
		// the null trace data fails the first date's pass (both rows); the next date is still written
		DefaultDBImageGtLogger.getInstance().insertImageLog(entries);
		// Neither entry of the failed pass remains, only the later day's entry.
		assertEquals(List.of("SPLIT-2"), ElAsyncTestSupport.jdbc.queryForList(
				"SELECT TRACE_ID FROM EL_IMG_LOG WHERE TRACE_ID LIKE 'SPLIT-%'", String.class));
	}
}
