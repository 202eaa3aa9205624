/*
 * Posts orders over HTTP to an embedded web server, which also serves as the MSA gateway for the
 * service calls the order makes. Setup starts the server, initialises the async test support and
 * sets the gateway properties. Teardown shuts down the async pool before it clears those
 * properties. The single test first runs a successful order and waits for the asynchronous notify
 * call. It then runs a failing order and checks that only the stock call was restored.
 */
package com.syvitec.elfw.msa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.ElWebTestServer;

/**
 * MSA calls with the web app as the HTTP peer and gateway: synchronous calls, an asynchronous call
 * on the ElMsaAsyncServiceManager pool, and ElMsaRestoreServiceProcess restoring on failure.
 */
class ElMsaJobTest {

	private static String base;
	private static String[] props;

	@BeforeAll
	static void start() throws Exception {
		base = ElWebTestServer.start();
		ElAsyncTestSupport.init();
		// These are key/value pairs. The gateway URL ends with a slash so a service path can be
		// appended to it. The async pool is switched on, and service calls use the pwkjson
		// extension that the posted URLs use.
		props = new String[] { "EL_MSA_GATEWAY_URL", base + "/", "EL_MSA_ASYNC_THREAD_POOL_YN", "Y", "EL_MSA_SERVICE_EXT_NAME", "pwkjson" };
		ElAsyncTestSupport.setProps(props);
	}

	@AfterAll
	static void stop() {
		ElMsaAsyncServiceManager.getInstance().shutdown();
		ElAsyncTestSupport.clearProps(props);
	}

	@Test
	void callsThroughTheGatewayAndRestoresOnFailure() throws Exception {
		JsonNode res = ElAsyncTestSupport.post(base + "/msa/order.pwkjson", "{\"name\":\"kim\"}");
		assertTrue(res.at("/elHeader/resSuc").asBoolean(), res.toString());
		assertEquals("stocked kim", res.at("/elData/message").asText(), res.toString());
		// The notify call runs on the async pool and can arrive after the response. The loop polls
		// for up to ten seconds before the full list is checked.
		long end = System.currentTimeMillis() + 10000;
		while (!ElMsaTestController.CALLS.contains("notify:kim") && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		// CALLS is a concurrent queue filled in arrival order. Sorting it makes the comparison
		// independent of thread timing.
		assertEquals(List.of("notify:kim", "pay:kim", "stock:kim"), ElMsaTestController.CALLS.stream().sorted().toList());

		// The queue is cleared so the failing run is judged on its own calls. A late notify is
		// filtered out in the check below.
		ElMsaTestController.CALLS.clear();
		res = ElAsyncTestSupport.post(base + "/msa/order.pwkjson", "{\"name\":\"fail\"}");
		assertFalse(res.at("/elHeader/resSuc").asBoolean(), res.toString());
		assertEquals("ERROR.SYS.021", res.at("/elHeader/resCode").asText(), res.toString());
		// stock succeeded and has a restore service: it is restored; pay failed and is not
		assertEquals(List.of("restore:fail", "stock:fail"),
				ElMsaTestController.CALLS.stream().filter(c -> !c.startsWith("notify")).sorted().toList());
	}
}
