package com.syvitec.elfw;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a start (a class's main) in a child JVM on the test classpath, with a classpath folder of the
 * main resources first (e.g. the launchers' syvitec/batch/classpath), and keeps its exit code and
 * output, so a start that ends the JVM can be observed.
 */
public final class ElMainRun {

	public final int exitCode;
	public final String output;

	private ElMainRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static ElMainRun run(String firstResourceFolder, Class<?> mainClass, String... args) throws Exception {
		String first = new File(ElMainRun.class.getResource("/" + firstResourceFolder).toURI()).getPath();
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-cp", first + File.pathSeparator
						+ System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
				mainClass.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = File.createTempFile("elfw-main", ".out");
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		try {
			if (!p.waitFor(120, TimeUnit.SECONDS)) {
				throw new IllegalStateException(mainClass.getName() + " did not end");
			}
			return new ElMainRun(p.exitValue(), new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
		} finally {
			p.destroyForcibly();
			out.delete();
		}
	}
}
