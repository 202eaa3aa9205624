package com.syvitec.elfw.login;

import com.syvitec.elfw.adapter.Adapter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <pre>
 * LoginAdapter
 * - extends {@link com.syvitec.elfw.adapter.Adapter Adapter} Class
 * </pre>
 */
public abstract class LoginAdapter extends Adapter {

	/**
	 * Constructor
	 * 
	 * @param adapterInfoMap
	 *            <pre>
	 * 어댑터 정보
	 *  - 요구되는 정보는 사용되는 어댑터 마다 달라질 수 있음
	 *  주의]
	 *	 - setAdapterClassName 에 넣어 주기 위해 존재해야 하는 정보는
	 *	   각 Adapter의  Key에 대한 static final 변수가 선언 되어 있음
	 * </pre>
	 */
	public LoginAdapter(Map<String, Object> adapterInfoMap) {
		// Instances are fetched from AdapterManager by the configured login adapter class name and
		// cast to this type, so that class must extend LoginAdapter. LoginProcessor touches the
		// session only when the returned LoginInfo reports success.
		super(adapterInfoMap);
	}

	/**
	 * Login 처리
	 * 
	 * @param request
	 * @param id
	 * @param arg
	 * @return
	 * @throws LoginException
	 */
	public abstract LoginInfo login(HttpServletRequest request, String id, Object... arg) throws LoginException;

	/**
	 * 로그아웃 처리
	 * 
	 * @param request
	 * @param id
	 * @param arg
	 * @return
	 * @throws LoginException
	 */
	public abstract LoginInfo logout(HttpServletRequest request, String id, Object... arg) throws LoginException;
}
