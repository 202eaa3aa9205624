package com.syvitec.elfw.login;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.log.AppLog;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * <pre>
 * 사용자 편의로 쉽게 로그인을 구현하기 위한 기본 로그인 용 Adapter
 * - 실제 사용에서는 service에서 별도의 Login 로직을 구현 하여 사용하게 될 것임
 * - services 폴더의 ElUserService.java 파일 참조
 * </pre>
 */
public abstract class DefaultLoginAdapter extends LoginAdapter {
	/**
	 * @param adapterInfoMap
	 *            <pre>
	 * 어댑터 정보
	 *  - 요구되는 정보는 사용되는 어댑터 마다 달라질 수 있음
	 * 주의]
	 *	 - setAdapterClassName 에 넣어 주기 위해 존재해야 하는 정보는
	 *	   각 Adapter의  Key에 대한 static final 변수가 선언 되어 있음
	 *     - 사용자가 부가적으로 필요로 하는 정보를 담기위해 stirng타입의 같은 map을 사용할 때
	 *       CommonAdapter.KEY_CN 와 같이 선언된 변수를 명시적으로 key로 하지 말 것 
	 * </pre>
	 */
	public DefaultLoginAdapter(Map<String, Object> adapterInfoMap) {
		// Takes the adapter info map unchanged; which keys it must hold depends on the Adapter
		// base class.
		super(adapterInfoMap);
	}

	/**
	 * <pre>
	 * 로그인 처리
	 * - 프레임워크 Login처리에 사용되며 관련 데이터는 Utility 사용
	 * </pre>
	 * 
	 * @param request
	 * @param id
	 * @param params
	 *            <pre>
	 * arg 주의 경우
	 * 조회기능 내에서 Login 호출 시. 
	 - 추가 Parameter가 필요할 수 있음  - 헤더, 바디의 요청key - value
	 - 다른 로그인 처리에서 쓰일 수 있는 정보이기 때문에 가급적 Object[] 형태로 받을 것
	 - 대표적인 경우가 SSO, Macro 로그인
	 * </pre>
	 * @return
	 * @throws LoginException
	 */
	@Override
	public LoginInfo login(HttpServletRequest request, String id, Object... params) throws LoginException {

		// A fresh LoginInfo per call, so results never share state between requests.
		LoginInfo loginInfo = new LoginInfo();

		try {
			// Reports success without checking the id or params. When the framework login check is
			// on, LoginProcessor has already confirmed the user exists before calling this.
			loginInfo.setSuc(true);
			AppLog.debug("[Login] Defalult Login Sucess...");

		} catch (LoginException e) {
			// Rethrown as is, so the caller sees the original message key rather than an adapter
			// wrapper.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new AdapterException(e);
		}

		return loginInfo;
	}

	/**
	 * 로그아웃 처리
	 */
	@Override
	public LoginInfo logout(HttpServletRequest request, String id, Object... params) throws LoginException {
		LoginInfo loginInfo = new LoginInfo();
		try {
			// Logout always succeeds, so LoginProcessor always goes on to clear the session.
			loginInfo.setSuc(true);
			AppLog.debug("[Login] Defalult Logout Sucess...");
		} catch (Exception e) {
			throw new AdapterException(e);
		}

		return loginInfo;
	}
}
