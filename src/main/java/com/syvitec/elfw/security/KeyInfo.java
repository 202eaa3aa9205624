package com.syvitec.elfw.security;

/**
 * RSA 암호화 Key Text
 */
public class KeyInfo {
	/*
	 * RSA 암호화 keyModulus
	 */
	private String keyModulus = null;
	/*
	 * RSA 암호화 keyExponent
	 */
	private String keyExponent = null;

	/**
	 * RSA 암호화 Key Text
	 * 
	 * @param mod keyModulus
	 * @param exp keyExponent
	 */
	public KeyInfo(String mod, String exp) {
		// Both parts are stored as given, with no check for null or format.
		this.keyModulus = mod;
		this.keyExponent = exp;
	}

	/**
	 * RSA 암호화 keyModulus를 구한다.
	 * 
	 * @return keyModulus
	 */
	public String getKeyModulus() {
		return keyModulus;
	}

	/**
	 * RSA 암호화 keyModulus를 지정한다.
	 * 
	 * @param keyModulus
	 */
	public void setKeyModulus(String keyModulus) {
		this.keyModulus = keyModulus;
	}

	/**
	 * RSA 암호화 keyExponent를 구한다.
	 * 
	 * @return
	 */
	public String getKeyExponent() {
		return keyExponent;
	}

	/**
	 * RSA 암호화 keyExponent를 지정한다.
	 * 
	 * @param keyExponent
	 */
	public void setKeyExponent(String keyExponent) {
		this.keyExponent = keyExponent;
	}
}
