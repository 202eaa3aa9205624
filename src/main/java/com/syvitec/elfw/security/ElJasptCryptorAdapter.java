/*
 * Base type for adapters that supply a configured jasypt StringEncryptor; JasptCryptorUtil loads
 * the adapter by class name and casts it to this type.
 */
package com.syvitec.elfw.security;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.exception.ElException;

import java.util.Map;

import org.jasypt.encryption.StringEncryptor;

/**
 * jasypt 라이브러리 사용 시, jasypt 설정을 위한 클래스이다.
 */
public abstract class ElJasptCryptorAdapter extends Adapter {

	public ElJasptCryptorAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}
	
	public abstract StringEncryptor getJasyptCryptor() throws ElException;
}
