package com.syvitec.elfw.security;

/**
 * 문자열을 암호화/복호화 하는 일반 클래스 (상속할 경우 메소드 override하여 처리)
 */

public abstract class ElAbstractCrypto {

	/**
	 * <b>문자열 암호화</b> 문자열을 받아서 암호화된 문자열을 반환한다.
	 * 
	 * @param cryptoKind
	 * @param plainText
	 * @return
	 */
	public abstract String getEncrypt(String cryptoKind, String plainText);

	/**
	 * <b>문자열 복호화</b> 문자열을 받아서 복호화된 문자열을 반환한다.
	 * 
	 * @param cryptoKind
	 * @param encryptedText
	 * @return
	 */
	public abstract String getDecrypt(String cryptoKind, String encryptedText) throws Exception;
}
