/*
 * Returns "A" if any entry of getAuths() equals it, otherwise the last entry; returns empty when
 * elAuth is null, isAuth() is false or the array is empty.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.auth.ElAuth;

public class AdminAuth {
	/**
	 * 사용자거래 권한 리턴
	 * 
	 * @param elAuth
	 * @return String
	 */
	public static String getAdminAuth(ElAuth elAuth) {
		String retAuth = "";
		if (elAuth != null && elAuth.isAuth()) {
			String auths[] = elAuth.getAuths();
			for (String auth : auths) {
				if (auth.equals("A")) {
					return auth;
				}
				retAuth = auth;
			}
		}
		return retAuth;
	}
}
