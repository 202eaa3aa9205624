package com.syvitec.elfw;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.jdbc.core.JdbcTemplate;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.def.ElDeferredThreadPoolExecutor;
import com.syvitec.elfw.meta.ElSysPropManager;

/**
 * Behind the licence check for the deferred, saga and MSA tests: the DataSource, the DAO factory,
 * EL_SYS_PROP rows a test sets for its run (and removes after), and the stop of the deferred pool.
 */
public final class ElAsyncTestSupport {

	public static JdbcTemplate jdbc;

	private ElAsyncTestSupport() {
	}

	public static synchronized JdbcTemplate init() throws Exception {
		if (jdbc == null) {
			jdbc = new JdbcTemplate(ElTestSupport.bindCoreDataSource());
			ElFactory.init();
		}
		ElSysPropManager.getInstance().load();
		return jdbc;
	}

	/** Sets EL_CORE_PROP rows (key, value, key, value...) and reloads the manager. */
	public static void setProps(String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			jdbc.update("MERGE INTO EL_SYS_PROP (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL) KEY (APP_ID, SYS_GROUP_ID, SYS_KEY)"
					+ " VALUES ('ELFW', 'EL_CORE_PROP', ?, ?)", keyValues[i], keyValues[i + 1]);
		}
		ElSysPropManager.getInstance().load();
	}

	/** Removes the rows set by setProps and reloads the manager. */
	public static void clearProps(String... keyValues) {
		for (int i = 0; i < keyValues.length; i += 2) {
			jdbc.update("DELETE FROM EL_SYS_PROP WHERE APP_ID = 'ELFW' AND SYS_GROUP_ID = 'EL_CORE_PROP' AND SYS_KEY = ?",
					keyValues[i]);
		}
		ElSysPropManager.getInstance().load();
	}

	/** POSTs {"userHeader":{},"elData":elData} to the web app as its clients do and returns the JSON answer. */
	public static JsonNode post(String url, String elData) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30)).header("Proworks-Body", "Y")
				.POST(HttpRequest.BodyPublishers.ofString("{\"userHeader\":{},\"elData\":" + elData + "}")).build();
		return new ObjectMapper().readTree(HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body());
	}

	/** Waits until the query's count reaches the expected value, up to the timeout. */
	public static int awaitCount(int expected, long timeoutMs, String sql, Object... args) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		int n;
		while ((n = jdbc.queryForObject(sql, Integer.class, args)) != expected && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		return n;
	}

	/** The deferred pool has no stop of its own: its worker threads are ended and the singleton dropped. */
	public static void stopDeferredPool() throws Exception {
		Field inst = ElDeferredThreadPoolExecutor.class.getDeclaredField("instance");
		inst.setAccessible(true);
		Object pool = inst.get(null);
		if (pool != null) {
			Field tpe = ElDeferredThreadPoolExecutor.class.getDeclaredField("threadPoolExecutor");
			tpe.setAccessible(true);
			ThreadPoolExecutor executor = (ThreadPoolExecutor) tpe.get(pool);
			executor.shutdown();
			executor.awaitTermination(10, TimeUnit.SECONDS);
			inst.set(null, null);
		}
	}
}
