package com.syvitec.elfw.auth;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**************************************************************************
 * Class Name : [ElAuth]
 * Program Summary : [서비스 권한 Object]
 **************************************************************************/

public class ElAuth {
	/**
	 * Raw map from String key to String value. An empty map counts as holding no permission at
	 * all.
	 */
	HashMap hmAuth = null;

	public ElAuth() {
		hmAuth = new HashMap();
	}

	/**
	 * 서비스 권한 초기화 여부 판별하는 메서드
	 * 
	 * @return Boolean
	 */
	public boolean isAuth() {
		// An ElAuth with no entries is treated the same as having no permission at all.
		if (hmAuth == null || hmAuth.size() == 0)
			return false;
		else
			return true;
	}

	/**
	 * 해당 권한 key 존재 여부 판별하는 메서드
	 * 
	 * @param key
	 * @return Boolean
	 */
	public boolean isAuth(String key) {
		if (!isAuth())
			return false;
		else
			return hmAuth.containsKey(key);
	}

	/**
	 * 해당 권환 key의 Value를 반환하는 메서드
	 * 
	 * @param key
	 * @return value
	 */
	public String getAuth(String key) {
		// Returns null both when the key is missing and when nothing is granted.
		if (!isAuth())
			return null;
		else
			return (String) hmAuth.get(key);
	}

	/**
	 * 권한 key 목록 반환하는 메서드
	 * 
	 * @return String[] auths
	 */
	public String[] getAuths() {

		// Key order follows HashMap iteration and is not stable. An empty map gives an empty
		// array, never null.
		String[] auths = new String[hmAuth.size()];
		Set set = hmAuth.keySet();
		Iterator itr = set.iterator();
		int iRow = 0;
		while (itr.hasNext()) {
			String key = (String) itr.next();
			auths[iRow] = key;
			iRow++;
		}
		return auths;
	}

	/**
	 * 권한 목록의 HashMap을 반환하는 메서드
	 * 
	 * @return HashMap hmAuth
	 */
	public HashMap getHmAuth() {
		// Returns the live map, so callers' changes affect this object.
		return hmAuth;
	}

	/**
	 * 권한 key, value 값 HashMap에 넣는 메서드
	 * 
	 * @param key
	 * @param value
	 */
	public void putHmAuth(String key, String value) {
		hmAuth.put(key, value);
	}
}
