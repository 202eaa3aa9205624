package com.syvitec.elfw;

import com.syvitec.elfw.intercept.ElRereadableRequestFilter;
import com.syvitec.elfw.web.ElWebUserHeaderSetAdapter;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.EnumSet;

import javax.servlet.DispatcherType;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.h2.tools.RunScript;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The web application as an HTTP peer for tests: an embedded Jetty on a free 127.0.0.1 port joined
 * as web.xml joins it (request filter, root context from the project's root XML, DispatcherServlet
 * with the project's dispatcher XML, which scans @Controller classes under com.syvitec), but behind
 * the licence check: instead of ElContextLoaderListener it does what ElCoreConfig.coreConfigProcess
 * does after the check. Started once per JVM and shared; stopped by stop() or at JVM exit.
 */
public final class ElWebTestServer {

	/** contextConfigLocation of web.xml. */
	static final String ROOT_CONTEXT = "classpath:syvitec/spring/context-syvitec.xml classpath:syvitec/spring/context-validator.xml"
			+ " classpath:syvitec/spring/context-kafka.xml";

	/** The DispatcherServlet mappings of web.xml. */
	static final String[] EXTENSIONS = { "pwkjson", "pwkxml", "fld", "sitejson", "xform", "test" };

	private static Server server;
	private static String baseUrl;

	private ElWebTestServer() {
	}

	/**
	 * Starts the server unless it runs.
	 * @return the base URL, e.g. http://127.0.0.1:40123 (services are baseUrl + "/web/echo.pwkjson")
	 */
	public static synchronized String start() throws Exception {
		if (server != null) {
			return baseUrl;
		}
		// the framework user's FLD header adapter and services, then what coreConfigProcess loads after the licence check
		try (Connection con = ElTestSupport.bindCoreDataSource().getConnection();
				PreparedStatement ps = con.prepareStatement("MERGE INTO EL_SYS_PROP (APP_ID, SYS_GROUP_ID, SYS_KEY, SYS_VAL)"
						+ " KEY (APP_ID, SYS_GROUP_ID, SYS_KEY) VALUES (?, 'EL_CORE_PROP', 'HEADER_SET_ADAPTER_CLASS_NAME', ?)")) {
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, ElWebUserHeaderSetAdapter.class.getName());
			ps.executeUpdate();
			RunScript.execute(con, new InputStreamReader(ElWebTestServer.class.getResourceAsStream("/syvitec/db/elfw-h2-web-test-data.sql"), StandardCharsets.UTF_8));
		}
		ElTestSupport.loadMetadata();

		Server s = new Server();
		ServerConnector connector = new ServerConnector(s);
		connector.setHost("127.0.0.1");
		s.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setResourceBase("src/main/webapp");
		context.setInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, ROOT_CONTEXT);
		context.addEventListener(new ContextLoaderListener());
		ServletHolder dispatcher = new ServletHolder("dispatcher", DispatcherServlet.class);
		dispatcher.setInitParameter(ContextLoader.CONFIG_LOCATION_PARAM, "/WEB-INF/config/syvitec/springmvc/dispatcher-servlet.xml");
		dispatcher.setInitOrder(1);
		for (String extension : EXTENSIONS) {
			context.addFilter(ElRereadableRequestFilter.class, "*." + extension, EnumSet.of(DispatcherType.REQUEST));
			context.addServlet(dispatcher, "*." + extension);
		}
		s.setHandler(context);
		s.setStopAtShutdown(true);
		s.start();
		server = s;
		baseUrl = "http://127.0.0.1:" + connector.getLocalPort();
		return baseUrl;
	}

	public static synchronized void stop() throws Exception {
		if (server != null) {
			server.stop();
			server = null;
		}
	}
}
