/*
 * Runs ElTcpSocketServer in-process with a small echo handler and talks to it through ElTcpUtil's
 * length-framed client. Before each test, the listener keys and a fresh free port are written
 * straight into the cached elfw.properties object that PropUtil holds. After each test the server
 * is stopped and the keys are removed, so the next test starts clean. The tests cover replies to
 * several concurrent clients, refusal after stopServer, an idle connection closed by the socket
 * timeout, and a handler class that cannot be loaded.
 */
package com.syvitec.elfw.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ElTestSupport;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.util.ElTcpUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.TypeConversionUtil;

/**
 * The TCP listener job: ElTcpSocketServer started and stopped as ElContextLoaderListener does, with
 * the EL_TCL_LISTENER_* keys of elfw.properties set, and ElTcpUtil as the client.
 */
class ElTcpSocketServerTest {

	/** The handler named by EL_TCL_LISTENER_THREAD_CLASS_NAME: one length-framed message in, "OK:" + it out. */
	public static class EchoHandler extends Thread {
		private final Socket socket;

		public EchoHandler(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			try (Socket s = socket) {
				InputStream in = s.getInputStream();
				// The 4-byte header holds the body length as digits, as the reply "0008OK:hello"
				// shows.
				int len = TypeConversionUtil.bytesToInt(ElTcpUtil.getStreamBytesFixLen(in, 4, 4), 0, 4, "UTF-8");
				byte[] res = ("OK:" + new String(ElTcpUtil.getStreamBytesFixLen(in, 16, len), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
				OutputStream out = s.getOutputStream();
				// Writes the reply header first: intToBytes(res.length, 4) gives 8 for "OK:hello".
				// The body follows.
				out.write(TypeConversionUtil.intToBytes(res.length, 4));
				out.write(res);
				out.flush();
			} catch (Exception e) {
				// a read timeout or a closed client ends the connection
			}
		}
	}

	private Properties settings;
	private int port;
	private ElTcpSocketServer server;

	@BeforeAll
	static void behindTheLicenceCheck() throws Exception {
		ElTestSupport.bindCoreDataSource();
		ElFactory.init();
	}

	@BeforeEach
	void settings() throws Exception {
		// Reads one key so PropUtil has loaded and cached elfw.properties before the cache is read
		// through reflection.
		PropUtil.getMessage("EL_RUNTIME_APP_ID");
		Field cache = PropUtil.class.getDeclaredField("HM_PROP");
		cache.setAccessible(true);
		// The cached Properties object itself is edited, so ElConfig sees the test values without
		// a reload. This is why stop must remove the keys again.
		settings = (Properties) ((Map<?, ?>) cache.get(null)).get("syvitec/properties/elfw.properties");
		// Binding port 0 yields a free port number. The socket is closed right away so the server
		// can bind that same number.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		settings.setProperty("EL_TCL_LISTENER_PORT", String.valueOf(port));
		// A 500 ms read timeout keeps the idle-connection test short.
		settings.setProperty("EL_TCL_LISTENER_SOCKET_TIME_OUT", "500");
		settings.setProperty("EL_TCL_LISTENER_THREAD_CLASS_NAME", EchoHandler.class.getName());
	}

	@AfterEach
	void stop() throws Exception {
		// Stays null when a test never started the server.
		if (server != null) {
			server.stopServer();
			server.join(5000);
		}
		settings.remove("EL_TCL_LISTENER_PORT");
		settings.remove("EL_TCL_LISTENER_SOCKET_TIME_OUT");
		settings.remove("EL_TCL_LISTENER_THREAD_CLASS_NAME");
	}

	/** ElContextLoaderListener.contextInitialized: started only when the thread class is set. */
	private void startAsTheListenerDoes() {
		// Only a non-empty handler class name starts the server, just as the listener does.
		String threadClassName = ElConfig.getTcpListenerThreadName();
		if (threadClassName != null && !"".equals(threadClassName)) {
			server = new ElTcpSocketServer();
			server.start();
		}
	}

	private String send(String msg) throws Exception {
		// Prepends a "0000" slot for the header. The reply comes back with its own header, for
		// example "0008OK:hello".
		byte[] res = ElTcpUtil.sendLengthTcp("127.0.0.1", port, ("0000" + msg).getBytes(StandardCharsets.UTF_8), 4, 16, "UTF-8", 5000);
		return new String(res, StandardCharsets.UTF_8);
	}

	@Test
	void clientsGetTheHandlersReplyUntilStopServer() throws Exception {
		startAsTheListenerDoes();
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			String first = null;
			// The server thread may not be listening yet, so sends are retried every 50 ms. The
			// outer 20 s timeout bounds the retries.
			while (first == null) {
				try {
					first = send("hello");
				} catch (UserException notYetListening) {
					Thread.sleep(50);
				}
			}
			// 8 is the length of "OK:hello".
			assertEquals("0008OK:hello", first);

			List<CompletableFuture<String>> replies = new ArrayList<>();
			for (int i = 0; i < 5; i++) {
				String msg = "msg-" + i;
				// Runs five concurrent clients. A failure comes back as text, so the assertion
				// below reports it as the mismatched reply.
				replies.add(CompletableFuture.supplyAsync(() -> {
					try {
						return send(msg);
					} catch (Exception e) {
						return e.toString();
					}
				}));
			}
			for (int i = 0; i < 5; i++) {
				assertEquals("0008OK:msg-" + i, replies.get(i).get());
			}

			// Stopping here checks that the thread ends and that the port no longer accepts
			// connections. The @AfterEach stop then runs on a server that is already stopped.
			server.stopServer();
			server.join(5000);
			assertFalse(server.isAlive());
			assertThrows(UserException.class, () -> send("after stop"));
		});
	}

	@Test
	void idleConnectionIsClosedAfterTheSocketTimeOut() throws Exception {
		startAsTheListenerDoes();
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			Socket socket = null;
			while (socket == null) {
				try {
					socket = new Socket("127.0.0.1", port);
				} catch (java.io.IOException notYetListening) {
					Thread.sleep(50);
				}
			}
			try (Socket s = socket) {
				// The 10 s client timeout is well above the handler's 500 ms, so read returning -1
				// means the server closed the connection.
				s.setSoTimeout(10000);
				// nothing is sent: the handler's read times out after 500 ms and closes the socket
				assertEquals(-1, s.getInputStream().read());
			}
		});
	}

	@Test
	void unknownHandlerClassEndsTheServerWithoutListening() throws Exception {
		// With a handler class that cannot be loaded, the server thread ends by itself and nothing
		// listens on the port.
		settings.setProperty("EL_TCL_LISTENER_THREAD_CLASS_NAME", "com.syvitec.elfw.tcp.NoSuchHandler");
		startAsTheListenerDoes();
		// join returns once the thread has died. isAlive then confirms that this happened within 5
		// s.
		server.join(5000);
		assertFalse(server.isAlive());
		assertThrows(UserException.class, () -> send("hello"));
	}
}
