package com.syvitec.elfw.security;

/**
 * 아무 처리 없이 들어온 데이터 그대로 리턴하는 클래스임
 */
public class ElPlainCtypto extends ElAbstractCrypto {

	@Override
	public String getEncrypt(String cryptoKind, String plainText) {
		// The plain implementation returns the input unchanged in both directions, whatever the
		// cryptoKind.
		return plainText;
	}

	@Override
	public String getDecrypt(String cryptoKind, String encryptedText) {
		return encryptedText;
	}
}
