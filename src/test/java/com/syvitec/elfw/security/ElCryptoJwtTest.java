/*
 * Tests ElCryptoUtil with several cryptor classes chosen through the CRYPTO_CASS_NAME property,
 * the jasypt helper keyed by a system property, and JWT creation and checking with and without AES
 * wrapping. Both the cryptor property and the jasypt key are global. They are reset after every
 * test, since the first test expects no cryptor to be named.
 */
package com.syvitec.elfw.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.ElJwtUtil;

/**
 * ElCryptoUtil with the cryptor class named by CRYPTO_CASS_NAME, JasptCryptorUtil with the
 * default jasypt adapter, and ElJwtUtil (plain and wrapped by ElAesUtil).
 */
class ElCryptoJwtTest {

	/**
	 * The signing key text used for every token, except where a test checks a wrong or null key.
	 */
	private static final String KEY = "_TOKEN_SESSION_KEY_";

	@BeforeAll
	static void setUp() throws Exception {
		ElAsyncTestSupport.init();
	}

	@AfterEach
	void tearDown() {
		ElAsyncTestSupport.clearProps("CRYPTO_CASS_NAME", "");
		System.clearProperty(JasptCryptorUtil.JASPTY_CRYPTOR_KEY);
	}

	/** The message key, or the key text itself while no message bundle names it. */
	private static String code(ElException e) {
		return "ERROR.NONE".equals(e.getMessageKey()) ? e.getMessage() : e.getMessageKey();
	}

	@Test
	void cryptorsRoundTripThroughElCryptoUtil() {
		// Before any cryptor class is named, encryption returns the text unchanged.
		assertEquals("hello", ElCryptoUtil.getEncrypt("K", "hello", true, false));
		ElAsyncTestSupport.setProps("CRYPTO_CASS_NAME", ElBase64Ctypto.class.getName());
		String enc = ElCryptoUtil.getEncrypt("K", "hello 한글", true, false);
		assertEquals("aGVsbG8g7ZWc6riA", enc);
		// The surrounding spaces are trimmed before decoding, so the padded value still
		// round-trips.
		assertEquals("hello 한글", ElCryptoUtil.getDecrypt("K", " " + enc + " ", true, false));
		// db-only encryption is off in a header without a request, so the text passes
		assertEquals("hello", ElCryptoUtil.getEncrypt("K", "hello", false, true));
		// a cryptor failure gives back the (trimmed) input, not an exception
		assertEquals("%%%", ElCryptoUtil.getDecrypt("K", "%%% ", true, false));
		ElAsyncTestSupport.setProps("CRYPTO_CASS_NAME", ElPlainCtypto.class.getName());
		assertEquals("hello", ElCryptoUtil.getEncrypt("K", "hello", true, false));
		// A class name that cannot be loaded raises IllegalStateException instead of falling back
		// to plain text.
		ElAsyncTestSupport.setProps("CRYPTO_CASS_NAME", "com.example.NoSuchCryptor");
		assertThrows(IllegalStateException.class, () -> ElCryptoUtil.getEncrypt("K", "hello", true, false));
	}

	@Test
	void jasyptRoundTripAndWrongKey() {
		System.setProperty(JasptCryptorUtil.JASPTY_CRYPTOR_KEY, "first-key");
		String enc = JasptCryptorUtil.encrypt("db-password");
		// jasypt output is wrapped in ENC(...). decrypt removes the wrapper, and text without it
		// comes back as is.
		assertTrue(enc.startsWith("ENC(") && enc.endsWith(")"), enc);
		assertEquals("db-password", JasptCryptorUtil.decrypt(enc));
		assertEquals("plain", JasptCryptorUtil.decrypt("plain"));
		System.setProperty(JasptCryptorUtil.JASPTY_CRYPTOR_KEY, "other-key");
		// Decrypting with a different key makes jasypt throw rather than return altered text.
		assertThrows(EncryptionOperationNotPossibleException.class, () -> JasptCryptorUtil.decrypt(enc));
	}

	@Test
	void jwtRoundTripAndRefusals() throws Exception {
		Map<String, Object> claims = new HashMap<>(Map.of("name", "Hong", "email", "hong@mail.example"));
		String jwt = ElJwtUtil.createToken(KEY, 60, claims);
		assertEquals("Hong", ElJwtUtil.checkJwt(KEY, jwt).get("name"));
		String enc = ElJwtUtil.createTokenEncrypt(KEY, 60, claims, true);
		// The wrapped token does not split into the three dot-separated parts of a plain JWT.
		assertNotEquals(3, enc.split("\\.").length);
		assertEquals("hong@mail.example", ElJwtUtil.checkJwtEncrypt(KEY, enc, true).get("email"));
		// A null key works for both creating and checking an encrypted token.
		assertEquals("Hong", ElJwtUtil.checkJwtEncrypt(null, ElJwtUtil.createTokenEncrypt(null, 60, claims, true), true).get("name"));

		assertEquals("ERROR.SYS.027", code(assertThrows(ElException.class, () -> ElJwtUtil.checkJwt("another-key", jwt))));
		// A validity of -1 yields a token that has already expired. It is reported as
		// ERROR.SYS.026 for both the plain and the wrapped form.
		assertEquals("ERROR.SYS.026", code(assertThrows(ElException.class, () -> ElJwtUtil.checkJwt(KEY, ElJwtUtil.createToken(KEY, -1, claims)))));
		assertEquals("ERROR.SYS.026", code(assertThrows(ElException.class,
				() -> ElJwtUtil.checkJwtEncrypt(KEY, ElJwtUtil.createTokenEncrypt(KEY, -1, claims, true), true))));
		// A wrong key on the wrapped form fails with ERROR.SYS.028, not the ERROR.SYS.027 that a
		// plain token gets.
		assertEquals("ERROR.SYS.028", code(assertThrows(ElException.class, () -> ElJwtUtil.checkJwtEncrypt("another-key", enc, true))));
		// Cutting two characters off the end breaks the token, which gives the same code as a
		// wrong key.
		assertEquals("ERROR.SYS.027", code(assertThrows(ElException.class, () -> ElJwtUtil.checkJwt(KEY, jwt.substring(0, jwt.length() - 2)))));
	}
}
