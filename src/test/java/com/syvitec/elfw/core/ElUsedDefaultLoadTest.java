package com.syvitec.elfw.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.Permission;

import org.junit.jupiter.api.Test;

import com.syvitec.elfw.security.RSAUtil;

/**
 * The licence check stays in force: without a licence file the process ends at its message.
 */
@SuppressWarnings("removal")
class ElUsedDefaultLoadTest {

	static class ExitTrapped extends SecurityException {
		final int status;

		ExitTrapped(int status) {
			super("exit " + status);
			this.status = status;
		}
	}

	@Test
	void loadWithoutLicenceFilePrintsMessageAndExits() {
		assertNull(Thread.currentThread().getContextClassLoader().getResource(".elLicense"));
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
		try {
			ExitTrapped exit = assertThrows(ExitTrapped.class, ElUsedDefaultLoad::load);
			assertEquals(-1, exit.status);
		} finally {
			System.setSecurityManager(previous);
			System.setOut(out);
		}
		assertTrue(buf.toString().contains("License information is incorrect"), buf.toString());
		assertTrue(!ElUsedDefaultLoad.isB());
	}

	@Test
	void licenceDecoderRefusesEveryInput() {
		RSAUtil rsa = new RSAUtil();
		assertThrows(Exception.class, () -> rsa.de("host:Test\ntime:99999999999999\n"));
		assertThrows(Exception.class, () -> rsa.de(""));
	}
}
