/*
 * Runs the main methods of RemoteHttpClientUtil and ScmHttpClientUtil against a com.sun HttpServer
 * on an ephemeral localhost port, which records each request it sees in calls. Each test clears
 * calls and runs a main through ElMainRun.trapExit to capture its output and exit code. It then
 * checks the order and content of the recorded requests and the files left in the temporary source
 * folder. The server and downloadName are static and shared by both tests, so downloadName is
 * restored in a finally block.
 */
package com.syvitec.elfw.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.syvitec.elfw.ElMainRun;

/**
 * The remote compile clients' mains against an ElAdmin stand-in on localhost: upload the sources,
 * trigger the compile, download and unzip the result.
 */
@SuppressWarnings("removal")
class RemoteCompileClientTest {

	/**
	 * Started once for the class on port 0, so args reads the real port back through getAddress.
	 */
	private static HttpServer server;
	/**
	 * Handlers add entries on server threads while the test thread reads them, hence a
	 * copy-on-write list; each entry is the request kind followed by what the handler parsed.
	 */
	private static final List<String> calls = new CopyOnWriteArrayList<>();
	/**
	 * volatile so that a name set on the test thread is seen by the download handler's thread.
	 */
	private static volatile String downloadName = "result.zip";


	@BeforeAll
	static void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ElAdmin/file/uploadFile.do", ex -> {
			// ISO_8859_1 maps every byte to one char, so a multipart body with binary parts can be
			// searched for its filename without decoding errors.
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(body);
			// Records whether srcPath was in the query and the first filename in the body, e.g.
			// "upload true Hello.java".
			calls.add("upload " + ex.getRequestURI().getQuery().contains("srcPath=") + " " + (file.find() ? file.group(1) : null));
			// The client is expected to carry this header value on to the compile and download
			// requests, as the later asserts check.
			ex.getResponseHeaders().add("remotePath", "/work/upload/u1");
			reply(ex, 200, "ok".getBytes());
		});
		server.createContext("/ElAdmin/devsvr/devsvrCompileRegist.do", ex -> {
			// The whole form body is URL-decoded so the asserts can find appId, compileYn and
			// srcPath in any order.
			calls.add("compile " + URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			reply(ex, 200, "{\"result\":\"OK\"}".getBytes());
		});
		server.createContext("/ElAdmin/file/downloadFile.do", ex -> {
			calls.add("download " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			ByteArrayOutputStream zip = new ByteArrayOutputStream();
			// Builds a one-entry zip in memory; the entry name decides where unzip puts it,
			// classes/Hello.class under the source folder.
			try (ZipOutputStream zos = new ZipOutputStream(zip)) {
				zos.putNextEntry(new ZipEntry("classes/Hello.class"));
				zos.write(new byte[] { (byte) 0xCA, (byte) 0xFE });
			}
			// fileName tells the client what to save the download as; the bad-name test swaps it
			// for a name with a path step.
			ex.getResponseHeaders().add("fileName", downloadName);
			reply(ex, 200, zip.toByteArray());
		});
		// A path under another context that always answers 500, used to make the upload fail.
		server.createContext("/Refusing/file/uploadFile.do", ex -> reply(ex, 500, new byte[0]));
		server.start();
	}

	@AfterAll
	static void stop() {
		server.stop(0);
	}

	private static void reply(HttpExchange ex, int status, byte[] body) throws IOException {
		// sendResponseHeaders takes -1 for no body, whereas 0 would announce a chunked body of
		// unknown length.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		// Closing the exchange ends the response, so the client is not left waiting for more body.
		ex.close();
	}


	/**
	 * Puts host, port, context, app id and source path first, then appends any extra arguments,
	 * e.g. Y, which reaches the server as compileYn=Y.
	 */
	private static String[] args(String ctx, Path src, String... more) {
		String[] base = { "127.0.0.1", String.valueOf(server.getAddress().getPort()), ctx, "APP1", src.toString() };
		String[] all = java.util.Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, all, base.length, more.length);
		return all;
	}

	@Test
	void uploadCompileDownloadAgainstLocalElAdmin(@TempDir Path src) throws Throwable {
		Files.createDirectories(src.resolve("com/x"));
		Files.writeString(src.resolve("com/x/Hello.java"), "class Hello {}");
		Files.writeString(src.resolve("com/x/World.java"), "class World {}");
		Files.writeString(src.resolve("Main.java"), "class Main {}");
		Files.writeString(src.resolve("notes.txt"), "not uploaded");
		calls.clear();
		// each upload is answered with a body: the third must not wait for a connection of the first two
		ElMainRun r = assertTimeoutPreemptively(Duration.ofSeconds(60), () -> ElMainRun.trapExit(() -> RemoteHttpClientUtil.main(args("ElAdmin", src, "Y"))));
		assertEquals(ElMainRun.NO_EXIT, r.exitCode);
		assertTrue(r.output.contains("{\"result\":\"OK\"}"), r.output);
		// Five requests are expected: three uploads, one per .java file in any order with
		// notes.txt skipped, then one compile and one download.
		assertEquals(5, calls.size(), calls.toString());
		assertEquals(Set.of("upload true Hello.java", "upload true World.java", "upload true Main.java"), Set.copyOf(calls.subList(0, 3)));
		assertTrue(calls.get(3).matches("compile (?=.*appId=APP1)(?=.*compileYn=Y)(?=.*srcPath=/work/upload/u1).*"), calls.get(3));
		// The download body carries the remote path taken from the upload header, form-encoded.
		assertEquals("download srcPath=%2Fwork%2Fupload%2Fu1", calls.get(4));
		// The zip entry is unpacked into the source folder and result.zip itself does not remain.
		assertTrue(Files.exists(src.resolve("classes/Hello.class")));
		assertFalse(Files.exists(src.resolve("result.zip")));

		calls.clear();
		// ScmHttpClientUtil uploads nothing: it makes a single compile request with the local
		// source path as srcPath.
		r = ElMainRun.trapExit(() -> ScmHttpClientUtil.main(args("ElAdmin", src)));
		assertTrue(r.output.contains("{\"result\":\"OK\"}"), r.output);
		assertEquals(1, calls.size());
		assertTrue(calls.get(0).matches("compile (?=.*appId=APP1)(?=.*srcPath=" + src + ").*"), calls.get(0));
	}

	@Test
	void usageRefusedUploadAndBadDownloadName(@TempDir Path src) throws Throwable {
		// Too few arguments, two and then none, must end both mains with exit -1 and the usage
		// line.
		for (Executable main : List.<Executable>of(() -> RemoteHttpClientUtil.main(new String[] { "h", "1" }), () -> ScmHttpClientUtil.main(new String[0]))) {
			ElMainRun r = ElMainRun.trapExit(main);
			assertEquals(-1, r.exitCode);
			assertTrue(r.output.startsWith("* Five arguments are required."), r.output);
		}
		Files.writeString(src.resolve("A.java"), "class A {}");
		// A 500 answer to the upload ends RemoteHttpClientUtil with exit -1.
		assertEquals(-1, ElMainRun.trapExit(() -> RemoteHttpClientUtil.main(args("Refusing", src))).exitCode);
		// A fileName containing ../ must make downloadFile throw IOException, and the finally puts
		// the shared name back.
		downloadName = "../escape.zip";
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ElAdmin/file/downloadFile.do";
			assertThrows(IOException.class, () -> RemoteHttpClientUtil.downloadFile(url, src.toString()));
		} finally {
			downloadName = "result.zip";
		}
		// Nothing was written into the parent of the source folder.
		assertFalse(Files.exists(src.getParent().resolve("escape.zip")));
	}
}
