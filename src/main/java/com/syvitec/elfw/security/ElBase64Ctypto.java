/*
 * Encodes and decodes text as Base64 through StringUtil, ignoring cryptoKind; the transform is
 * reversible and uses no key.
 */
package com.syvitec.elfw.security;

import com.syvitec.elfw.util.StringUtil;

/**
 * Base64로 암호화 처리하는 클래스
 */
public class ElBase64Ctypto extends ElAbstractCrypto {

	@Override
	public String getEncrypt(String cryptoKind, String plainText) {
		return StringUtil.encodeBase64(plainText);
	}

	@Override
	public String getDecrypt(String cryptoKind, String encryptedText) throws Exception {
		return StringUtil.decodeBase64(encryptedText);
	}
}
