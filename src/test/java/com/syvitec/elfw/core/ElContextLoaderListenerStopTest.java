/*
 * Starts the deferred and saga daemon threads by hand with short timing properties and hands them
 * to an ElContextLoaderListener through its fields. It then calls contextDestroyed on a separate
 * thread and checks that both daemons end within the join timeouts. The finally block stops both
 * and clears the properties even after a failed assertion.
 */
package com.syvitec.elfw.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.net.URLClassLoader;

import javax.servlet.ServletContextEvent;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockServletContext;

import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.def.ElDeferredListener;
import com.syvitec.elfw.saga.ElSagaConfig;
import com.syvitec.elfw.saga.ElSagaListener;

/**
 * contextDestroyed stops the deferred and saga daemons that contextInitialized started.
 */
class ElContextLoaderListenerStopTest {

	/**
	 * Key/value pairs: saga on, no start delay and one-second idle sleeps, so the daemons start at
	 * once and can stop quickly.
	 */
	private static final String[] PROPS = { "EL_SAGA_TRAN_USED_YN", "Y", "EL_SAGA_DAEMON_START_DELAY_SECOND", "0",
			"EL_SAGA_NOT_FOUND_SLEEP_SECOND", "1", "EL_DEFERRED_NOT_FOUND_SLEEP_SECOND", "1" };

	@Test
	void contextDestroyedStopsTheRunningDaemons() throws Exception {
		ElAsyncTestSupport.init();
		ElAsyncTestSupport.setProps(PROPS);
		ElContextLoaderListener listener = new ElContextLoaderListener();
		ElDeferredListener deferred = new ElDeferredListener();
		ElSagaListener saga = new ElSagaListener();
		try {
			// started as contextInitialized starts them after the licence check
			assertTrue(ElDeferredListener.isDeferredUsed());
			listener.deferredListener = deferred;
			deferred.start();
			assertTrue(ElSagaConfig.isSagaTranUsed() && ElSagaConfig.isSagaDaemonUsed());
			listener.sagaListener = saga;
			saga.start();
			// Gives both threads time to start before their liveness is checked.
			Thread.sleep(300);
			assertTrue(deferred.isAlive() && saga.isAlive());

			// run under a class loader of its own, so ContextLoader drops no root context of other tests
			Thread stopper = new Thread(() -> listener.contextDestroyed(new ServletContextEvent(new MockServletContext())));
			stopper.setContextClassLoader(new URLClassLoader(new URL[0], getClass().getClassLoader()));
			stopper.start();
			// Each join waits at most 5 s, so a daemon that ignores the stop fails the isAlive
			// checks instead of hanging the test.
			stopper.join(5000);
			deferred.join(5000);
			saga.join(5000);
			assertFalse(deferred.isAlive());
			assertFalse(saga.isAlive());
		} finally {
			deferred.stopDeffered();
			saga.stopSaga();
			ElAsyncTestSupport.clearProps(PROPS);
		}
	}
}
