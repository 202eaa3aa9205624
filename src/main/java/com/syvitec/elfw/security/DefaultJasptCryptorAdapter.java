/*
 * Builds the default jasypt string encryptor: a pooled password-based encryptor whose password and
 * algorithm come from configuration, read first from JVM system properties and then from PropUtil.
 * Each call to getJasyptCryptor returns a newly built encryptor.
 */
package com.syvitec.elfw.security;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.PropUtil;

import java.util.Map;

import org.jasypt.encryption.StringEncryptor;
import org.jasypt.encryption.pbe.PooledPBEStringEncryptor;
import org.jasypt.encryption.pbe.config.SimpleStringPBEConfig;

public class DefaultJasptCryptorAdapter extends ElJasptCryptorAdapter {

	public DefaultJasptCryptorAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	@Override
	public StringEncryptor getJasyptCryptor() throws ElException {
		PooledPBEStringEncryptor encryptor = new PooledPBEStringEncryptor();
		SimpleStringPBEConfig config = new SimpleStringPBEConfig();
		config.setPassword(getPassword());
		config.setAlgorithm(getAlgorithm());
		// The pool holds ten encryptor instances so concurrent encrypt and decrypt calls can run
		// in parallel.
		config.setPoolSize("10");
		encryptor.setConfig(config);
		return encryptor;
	}
	
	private String getPassword() {
		String jasptyPass = this.getValue(JasptCryptorUtil.JASPTY_CRYPTOR_KEY);
		return jasptyPass;
	}
	
	private String getAlgorithm() {
		String algorithm = this.getValue(JasptCryptorUtil.JASPTY_CRYPTOR_ALGORITHM);
		// A missing or empty setting falls back to the fixed algorithm name below.
		if(algorithm == null || "".equals(algorithm)) {
			algorithm = "PBEWITHMD5ANDDES";
		}
		return algorithm;
	}
	
	// 시스템 프로퍼티를 우선 사용하고, 없으면 PropUtil 설정값을 사용한다.
	private String getValue(String key) {
		String value = System.getProperty(key);
		if(value == null || "".equals(value)) {
			value = PropUtil.getMessage(key);
		}
		return value;
	}

}
