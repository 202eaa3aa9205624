package com.syvitec.elfw.tcp;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * TCP Listener 서버 쓰레드(ElFw)
 * Listens on EL_TCL_LISTENER_PORT. Each accepted connection gets the read timeout
 * EL_TCL_LISTENER_SOCKET_TIME_OUT and is handed to a new instance of the class named by
 * EL_TCL_LISTENER_THREAD_CLASS_NAME, which must be a Runnable (e.g. a Thread) with a public
 * (java.net.Socket) constructor; that instance runs on its own thread and owns the socket.
 */
public class ElTcpSocketServer extends Thread {

	private volatile ServerSocket serverSocket = null;
	private volatile boolean bRunning = true;

	public ElTcpSocketServer() {
	}

	@Override
	public void run() {
		int port = ElConfig.getTcpListenerPort();
		int socketTimeOut = ElConfig.getTcpListenerSocketTimeOut();
		String threadClassName = ElConfig.getTcpListenerThreadName();
		try {
			Class<?> cls = ElBeanUtils.getClass(threadClassName);
			// The handler class is resolved before the port is bound, so a bad class name fails
			// without opening the port.
			Constructor<?> constructor = cls.getConstructor(Socket.class);

			serverSocket = new ServerSocket(port);
			AppLog.debug("- ElTcpSocketServer Start [port:" + port + "][thread class:" + threadClassName + "]");

			while (bRunning) {
				Socket socket = null;
				try {
					socket = serverSocket.accept();
					// The timeout is in milliseconds, and 0 means reads wait forever.
					socket.setSoTimeout(socketTimeOut);
					Runnable handler = (Runnable) constructor.newInstance(socket);
					// Each connection gets its own new thread, with no limit on how many.
					new Thread(handler).start();
				} catch (Exception e) {
					// stopServer closes the server socket, so accept ends with an exception here.
					if (!bRunning) {
						break;
					}
					AppLog.error("ElTcpSocketServer Accept Error", e);
					// When accept itself failed, socket is null. The close attempt then throws,
					// and that is ignored.
					try {socket.close();} catch (Exception ignored) {}
				}
			}
		} catch (Exception e) {
			AppLog.error("ElTcpSocketServer Start Error", e);
		} finally {
			// serverSocket is still null if the class lookup failed. That close attempt is ignored
			// too.
			try {serverSocket.close();} catch (Exception ignored) {}
		}
		AppLog.debug("- ElTcpSocketServer Stop [port:" + port + "]");
	}

	/**
	 * 서버를 종료한다. The loop ends and the server socket is closed; connections already handed
	 * to handler threads are left to those threads.
	 */
	public void stopServer() {
		// The flag is cleared before closing, so the resulting accept exception is read as a stop
		// and not logged.
		bRunning = false;
		try {serverSocket.close();} catch (Exception ignored) {}
	}
}
