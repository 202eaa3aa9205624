/*
 * Starts a JDK HttpServer on a free localhost port that serves pod lists for namespaces ns1 and
 * bad and answers 404 for others, then points PAAS_INFO_HTTP_URL and PAAS_SSL_TOKEN at it. The
 * tests check KuberChecker's CPU sum, its failure codes and the bearer header it sends.
 */
package com.syvitec.elfw.cloud.kuber;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;
import com.syvitec.elfw.ElAsyncTestSupport;

/**
 * KuberChecker reads the pod list of a namespace from PAAS_INFO_HTTP_URL (an API stand-in on
 * localhost, named by an EL_SYS_PROP row) and sums the CPU of the framework's running pods.
 */
class KuberCheckerTest {

	private static HttpServer server;
	/**
	 * Written by server threads and read by the test thread, hence volatile.
	 */
	private static volatile String auth;

	private static String pod(String name, String phase, String env, String cpu) {
		// With no cpu the resources block is left out, as for pod c.
		String limits = cpu == null ? "" : "\"resources\":{\"limits\":{\"cpu\":\"" + cpu + "\"}},";
		return "{\"metadata\":{\"name\":\"" + name + "\"},\"spec\":{\"containers\":[{" + limits
				+ "\"env\":[{\"name\":\"" + env + "\",\"value\":\"-Xmx1g -Dinswave.server.id=" + name + "\"}]}]},"
				+ "\"status\":{\"phase\":\"" + phase + "\"}}";
	}

	@BeforeAll
	static void start() throws Exception {
		ElAsyncTestSupport.init();
		// Port 0 asks the system for a free port; the real one is read back when the URL is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/v1/namespaces/", ex -> {
			auth = ex.getRequestHeaders().getFirst("Authorization");
			String path = ex.getRequestURI().getPath();
			// ns1 lists five pods covering running, pending, other env and missing limit; bad
			// lists one pod with cpu "0.5"; any other path gets no body.
			String body = path.equals("/api/v1/namespaces/ns1/pods")
					? "{\"kind\":\"PodList\",\"items\":[" + pod("a", "Running", "JAVA_OPTS", "500m") + ","
							+ pod("b", "Running", "JAVA_OPTS", "2") + "," + pod("c", "Running", "JAVA_OPTS", null) + ","
							+ pod("d", "Pending", "JAVA_OPTS", "4") + "," + pod("e", "Running", "OTHER", "4") + "]}"
					: path.equals("/api/v1/namespaces/bad/pods") ? "{\"items\":[" + pod("x", "Running", "JAVA_OPTS", "0.5") + "]}" : null;
			ex.getResponseHeaders().add("Content-Type", "application/json");
			byte[] b = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer the response has no body.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		ElAsyncTestSupport.setProps("PAAS_INFO_HTTP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/namespaces",
				"PAAS_SSL_TOKEN", "test-token");
	}

	@AfterAll
	static void stop() {
		// Clears the two properties before the server stops, so later tests do not reach a closed
		// port.
		ElAsyncTestSupport.clearProps("PAAS_INFO_HTTP_URL", "", "PAAS_SSL_TOKEN", "");
		server.stop(0);
	}

	@Test
	void sumsCpuOfRunningFrameworkPods() throws Exception {
		// a 500m + b 2 cores + c without limit (2 cores); d is pending, e has no JAVA_OPTS
		assertEquals(4500, new KuberChecker("ns1").getSumCpuRunningNum());
		// The token from PAAS_SSL_TOKEN is sent as a Bearer Authorization header.
		assertEquals("Bearer test-token", auth);
	}

	@Test
	void unknownNamespaceAndUnreadableCpuAreFailureCodes() throws Exception {
		// -1 follows the 404 for an unknown namespace; -2 follows the "0.5" CPU value.
		assertEquals(-1, new KuberChecker("nope").getSumCpuRunningNum());
		assertEquals(-2, new KuberChecker("bad").getSumCpuRunningNum());
		// outside a pod there is no namespace file
		assertFalse(new KuberChecker("ns1").checkNamespace());
	}
}
