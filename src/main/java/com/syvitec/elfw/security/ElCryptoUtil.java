/*
 * Encrypts or decrypts strings with the crypto class named in ElConfig, chosen per call from the
 * current request's ElHeader flags. The public methods decide whether to transform, and the
 * private overloads load the class by name, create it through its public no-argument constructor
 * and reflectively call its getEncrypt or getDecrypt(String, String). With no class configured,
 * text passes through unchanged.
 */
package com.syvitec.elfw.security;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ElCryptoUtil {

	/**
	 * 문자열을 암호화 한다.
	 * 
	 * @param cryptoKind
	 * @param plainText
	 * @param ioEncrypt
	 * @param dbEncrypt
	 * @return
	 */
	public static String getEncrypt(String cryptoKind, String plainText, boolean ioEncrypt, boolean dbEncrypt) {
		if (plainText == null) {
			return null;
		}
		String className = ElConfig.getCryptoClassName();

		if (className == null || "".equals(className))
			return plainText;

		try {
			ElHeader elHeader = ControllerContextUtil.getElHeader();
			// The io flag applies when no header is bound or the header enables in/out encryption;
			// for example a null header with ioEncrypt false and dbEncrypt true skips this, hits
			// the next check and returns the text as is.
			if ((elHeader == null || elHeader.isInOutDataEnc()) && ioEncrypt) {
				return getEncrypt(cryptoKind, className, plainText);
			}
			if (elHeader == null) {
				return plainText;
			}
			// DB encryption needs both the caller's flag and the header's DB flag; otherwise the
			// text is returned unchanged below.
			if (dbEncrypt) {
				if (elHeader.isDbDataEnc()) {
					return getEncrypt(cryptoKind, className, plainText);
				}
			}
		} catch (Exception e) {
			// Any failure is logged and passed on to the caller as an unchecked exception.
			AppLog.error("ElCryptoUtil-getEncrypt", e);
			throw new IllegalStateException("ElCryptoUtil-getEncrypt", e);
		}
		return plainText;
	}

	/**
	 * 문자열을 암호화 한다.
	 * 
	 * @param cryptoKind
	 * @param className
	 * @param plainText
	 * @return
	 */
	private static String getEncrypt(String cryptoKind, String className, String plainText) {
		try {
			// A new instance is created on every call, so no instance state carries over between
			// calls.
			Class<?> cls = ElBeanUtils.getClass(className);
			Constructor<?> constructor = cls.getConstructor();
			Object obj = constructor.newInstance();

			Method method = cls.getMethod("getEncrypt", String.class, String.class);
			return (String) method.invoke(obj, cryptoKind, plainText);
		} catch (Exception e) {
			AppLog.error("ElCryptoUtil.getEncrypt", e);
		}
		// Reached only after a logged failure; the public getEncrypt catches this and throws a
		// second IllegalStateException around it.
		throw new IllegalStateException("ElCryptoUtil.getEncrypt");
	}

	/**
	 * 문자열을 복호화 한다.
	 * 
	 * @param cryptoKind
	 * @param encryptedText
	 * @param ioEncrypt
	 * @param dbEncrypt
	 * @return
	 */
	public static String getDecrypt(String cryptoKind, String encryptedText, boolean ioEncrypt, boolean dbEncrypt) {
		if (encryptedText == null) {
			return null;
		}
		String className = ElConfig.getCryptoClassName();

		if (className == null || "".equals(className)) {
			return encryptedText;
		}
		try {
			ElHeader elHeader = ControllerContextUtil.getElHeader();
			if ((elHeader == null || elHeader.isInOutDataEnc()) && ioEncrypt) {
				return getDecrypt(cryptoKind, className, encryptedText);
			}
			if (elHeader == null) {
				return encryptedText;
			}
			if (dbEncrypt) {
				if (elHeader.isDbDataEnc()) {
					return getDecrypt(cryptoKind, className, encryptedText);
				}
			}
		} catch (Exception e) {
			// Unlike encryption, decryption failures are only logged and the input is returned as
			// received.
			AppLog.error("ElCryptoUtil-getDecrypt", e);
		}
		return encryptedText;
	}

	/**
	 * 문자열을 복호화 한다.
	 * 
	 * @param cryptoKind
	 * @param className
	 * @param encryptedText
	 * @return
	 */
	private static String getDecrypt(String cryptoKind, String className, String encryptedText) {
		try {
			// Surrounding whitespace is removed before decrypting, and a failure after this point
			// returns the trimmed text.
			encryptedText = encryptedText.trim();
			Class<?> cls = ElBeanUtils.getClass(className);
			Constructor<?> constructor = cls.getConstructor();
			Object obj = constructor.newInstance();

			Method method = cls.getMethod("getDecrypt", String.class, String.class);
			String reStr = (String) method.invoke(obj, cryptoKind, encryptedText);
			return reStr;
		} catch (Exception e) {
			AppLog.error("ElCryptoUtil.getDecrypt", e);
		}
		return encryptedText;
	}
}
