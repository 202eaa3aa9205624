package com.syvitec.elfw.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start of the web application as jetty:run makes it (src/main/webapp: web.xml, jetty-env.xml),
 * in a JVM of its own: the root context starts over the container's DS_EL_CORE, the H2 file database
 * that the launchers share, the framework reads EL_SYS_PROP (a failed read would end the start before
 * the check) and the start ends at the licence message with exit -1.
 */
class ElWebAppStartTest {

	/**
	 * The child JVM's entry point. The licence check ends the JVM with -1 during start(), so
	 * stop() is not reached on that path.
	 */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		server.setHandler(new WebAppContext("src/main/webapp", "/"));
		server.start();
		server.stop();
	}

	@Test
	void startEndsAtTheLicenceMessage(@TempDir Path home) throws Exception {
		// the launchers' URL of the shared file database, opened first by this JVM: the start reaches it through this
		// JVM (AUTO_SERVER), its ~ being the start's user.home
		String launcherXml = IOUtils.resourceToString("/syvitec/batch/config/context-batch-center-launcher.xml", StandardCharsets.UTF_8);
		// The URL is taken from the launcher config so that this JVM and the started application
		// open the same H2 file.
		Matcher url = Pattern.compile("jdbc:h2:~[^\"]*").matcher(launcherXml);
		assertTrue(url.find());
		// Use Surefire's test class path when it is set, and java.class.path otherwise.
		String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		File log = File.createTempFile("elfw-web-start", ".log");
		// "~" becomes the temp home, matching the child's user.home. The connection stays open
		// while the child runs.
		try (Connection held = DriverManager.getConnection(url.group().replace("~", home.toString()))) {
			Process process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
					"-Duser.home=" + home, "-cp", classPath, ElWebAppStartTest.class.getName()).redirectErrorStream(true)
					.redirectOutput(log).start();
			try {
				// The wait is bounded so that a start that hangs fails the test instead of
				// blocking the build.
				assertTrue(process.waitFor(120, TimeUnit.SECONDS), "the start did not end");
				String out = FileUtils.readFileToString(log, Charset.defaultCharset());
				assertTrue(out.contains("License information is incorrect"), out);
				// The parent sees exit(-1) as 255, because the exit status is an unsigned byte.
				assertEquals(255, process.exitValue(), out);
			} finally {
				// Kills a child that is still running after a failed wait.
				process.destroyForcibly();
				log.delete();
			}
		}
	}
}
