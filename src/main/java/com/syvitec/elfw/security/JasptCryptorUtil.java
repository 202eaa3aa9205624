/*
 * Wraps jasypt encryption for values marked with a configurable prefix and postfix, defaulting to
 * "ENC(" and ")". encrypt wraps the ciphertext in these markers and decrypt strips them before
 * decrypting, leaving unmarked text untouched. Every call looks up the adapter class name in
 * PropUtil, falls back to DefaultJasptCryptorAdapter, and asks that adapter for a StringEncryptor.
 */
package com.syvitec.elfw.security;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.util.PropUtil;

import org.jasypt.encryption.StringEncryptor;

/**
 * jasypt에서 사용하기 위한 암호화, 복호화 Util 클래스
 */

public class JasptCryptorUtil {
	
	/**
	 * Property keys read here and by DefaultJasptCryptorAdapter, which checks system properties
	 * before PropUtil for the key and algorithm.
	 */
	public final static String JASPTY_CRYPTOR_KEY = "JASPTY_CRYPTOR_KEY";
	public final static String JASPTY_CRYPTOR_ALGORITHM = "JASPTY_CRYPTOR_ALGORITHM";
	public final static String JASPTY_CRYPTOR_ADAPTER_CLASS_NAME = "JASPTY_CRYPTOR_ADAPTER_CLASS_NAME";	
	
	/**
	 * 암호문을 평문으로 변환 (prefix/postfix 로 감싸지 않은 문자열은 그대로 리턴)
	 * 
	 * @param encStr 암호화된 문자열
	 * @return String 평문 문자열
	 */
	public static String decrypt(String encStr) {
        String prefix = JasptCryptorUtil.getCryptorPrefix();
        String postfix = JasptCryptorUtil.getCryptorPostfix();
        
        // encStr must not be null; text lacking either marker is returned as is.
        if(!encStr.startsWith(prefix) || !encStr.endsWith(postfix))
        	return encStr;
        
    	int iPrefixLen = prefix.length();
    	int iPostfixLen = postfix.length();
    	// For "ENC(abc)" with prefix length 4 and postfix length 1, substring(4) gives "abc)" and
    	// dropping the last character gives "abc".
    	String encRealStr = encStr.substring(iPrefixLen);
    	encRealStr = encRealStr.substring(0, encRealStr.length()-iPostfixLen);
        String value = JasptCryptorUtil.getStringEncryptor().decrypt(encRealStr);
		return value;
	}

	/**
	 * 평문을 암호문으로 변환
	 * 
	 * @param str        평문 문자열
	 * @return String    prefix/postfix 로 감싼 암호문
	 */
	public static String encrypt(String str) {
		String value = JasptCryptorUtil.getStringEncryptor().encrypt(str);
		return  JasptCryptorUtil.getCryptorPrefix() + value + JasptCryptorUtil.getCryptorPostfix();
	}
	
	private static ElJasptCryptorAdapter getJasyptCryptor() {
		String jasptCryptorAdapterClsName = PropUtil.getMessage(JASPTY_CRYPTOR_ADAPTER_CLASS_NAME);
		Adapter adapter = null;
		if(jasptCryptorAdapterClsName == null || "".equals(jasptCryptorAdapterClsName)) {
			adapter = AdapterManager.getInstance().getAdapter(DefaultJasptCryptorAdapter.class.getName(), null);
		} else {
			adapter = AdapterManager.getInstance().getAdapter(jasptCryptorAdapterClsName, null);
		}
		// The configured adapter class must extend ElJasptCryptorAdapter or this cast fails.
		ElJasptCryptorAdapter jasyptCryptorAdapter = (ElJasptCryptorAdapter)adapter;
		return jasyptCryptorAdapter;
	}
	
	private static StringEncryptor getStringEncryptor() {
		ElJasptCryptorAdapter jasptCryptorAdapter = JasptCryptorUtil.getJasyptCryptor();
		StringEncryptor stringEncryptor = jasptCryptorAdapter.getJasyptCryptor();
		return stringEncryptor;
	}

    public static String getCryptorPrefix() {
        String value = PropUtil.getMessage("JASPTY_CRYPTOR_PREFIX");
        // A missing or empty setting uses the default marker.
        if (value != null && !"".equals(value))
            return value;
        return "ENC(";
    }

    public static String getCryptorPostfix() {
        String value = PropUtil.getMessage("JASPTY_CRYPTOR_POSTFIX");
        if (value != null && !"".equals(value))
            return value;
        return ")";
    }
}
