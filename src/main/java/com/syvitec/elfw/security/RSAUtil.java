/*
 * Stand-in that refuses every licence.
 *
 * The product licence (.elLicense, read by core/ElUsedDefaultLoad) was decoded with the maker's
 * RSA key, which is not part of this tree and cannot be had. No working decoder is written here:
 * de() throws for every input, so the licence check always fails and the start stops at the
 * licence message.
 */
package com.syvitec.elfw.security;

/**
 * 라이선스 복호화 (stand-in: refuses every licence)
 */
public class RSAUtil {

	public RSAUtil() {
	}

	/**
	 * Always throws: no licence can be decoded without the maker's key.
	 */
	public String de(String text) {
		// Every call ends here. No input yields text, so callers must handle this exception.
		throw new UnsupportedOperationException("Licence decoding is not available: the maker's key is not part of this build.");
	}
}
