/*
 * Runs ElUsedDefaultLoad.load with System.exit trapped and, when no .elLicense resource exists,
 * expects the licence message, exit code -1 and isB false. RSAUtil.de must throw for both a text
 * input and an empty one.
 */
package com.syvitec.elfw.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.syvitec.elfw.ElMainRun;
import com.syvitec.elfw.security.RSAUtil;

/**
 * The licence check stays in force: without a licence file the process ends at its message.
 */
class ElUsedDefaultLoadTest {

	@Test
	void loadWithoutLicenceFilePrintsMessageAndExits() throws Throwable {
		// Precondition: the test is only meaningful when no licence file is on the classpath.
		assertNull(Thread.currentThread().getContextClassLoader().getResource(".elLicense"));
		ElMainRun run = ElMainRun.trapExit(ElUsedDefaultLoad::load);
		assertEquals(-1, run.exitCode);
		assertTrue(run.output.contains("License information is incorrect"), run.output);
		assertFalse(ElUsedDefaultLoad.isB());
	}

	@Test
	void licenceDecoderRefusesEveryInput() {
		RSAUtil rsa = new RSAUtil();
		assertThrows(Exception.class, () -> rsa.de("host:Test\ntime:99999999999999\n"));
		assertThrows(Exception.class, () -> rsa.de(""));
	}
}
