package com.syvitec.elfw;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.function.Executable;

/**
 * Runs a start (a class's main) in a child JVM on the test classpath, with a classpath folder of the
 * main resources first (e.g. the launchers' syvitec/batch/classpath), and keeps its exit code and
 * output, so a start that ends the JVM can be observed; trapExit does the same in this JVM.
 */
@SuppressWarnings("removal")
public final class ElMainRun {

	/** exitCode of trapExit when the code returned without System.exit. */
	public static final int NO_EXIT = Integer.MIN_VALUE;

	public final int exitCode;
	public final String output;

	private ElMainRun(int exitCode, String output) {
		this.exitCode = exitCode;
		this.output = output;
	}

	public static ElMainRun run(String firstResourceFolder, Class<?> mainClass, String... args) throws Exception {
		String first = new File(ElMainRun.class.getResource("/" + firstResourceFolder).toURI()).getPath();
		// a home of its own: the shared file database (~/elfw) of the start is made there, not in the user's home
		File home = Files.createTempDirectory("elfw-home").toFile();
		List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "java", "-Duser.home=" + home, "-cp", first + File.pathSeparator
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
			FileUtils.deleteDirectory(home);
		}
	}

	/** Runs code in this JVM with System.exit trapped and System.out captured. */
	public static ElMainRun trapExit(Executable code) throws Throwable {
		class ExitTrapped extends SecurityException {
			final int status;

			ExitTrapped(int status) {
				this.status = status;
			}
		}
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		SecurityManager previous = System.getSecurityManager();
		System.setOut(new PrintStream(buf, true));
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped(status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		int status = NO_EXIT;
		try {
			code.execute();
		} catch (ExitTrapped e) {
			status = e.status;
		} finally {
			System.setSecurityManager(previous);
			System.setOut(out);
		}
		return new ElMainRun(status, buf.toString());
	}
}
