package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSvcAuthManager;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.ArrayList;
import java.util.Map;

/**************************************************************************
 * Class Name : [DefaultAuthAdapter]
 * Program Summary : [기본 인증(권한) Adapter]
 **************************************************************************/

public class DefaultAuthAdapter extends AuthAdapter {

	public DefaultAuthAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * 서비스에 대한 권한 체크
	 * @param id
	 * @param serviceKey
	 * @return ElAuth
	 * @throws AdapterException
	 */
	@Override
	public ElAuth checkAuth(String id, String serviceKey) throws AdapterException {
		// The id is only logged. The check relies on the user group from the current request's
		// header, not on this argument.
		AppLog.debug(" - DefaultAuthAdapter checkAuth : id[" + id + "], serviceKey[" + serviceKey + "]");

		// 사용자 그룹 번호
		int user_group_no = ControllerContextUtil.getUserHeader().getUserGroupNo();

		// 서비스 그룹
		ArrayList<Integer> alSvcGroupNos = ElSvcManager.getInstance().getSvcGroupNos(serviceKey);

		// The service's group numbers are matched against the single user group number.
		return ElSvcAuthManager.getInstance().getSvcAuth(user_group_no, alSvcGroupNos);
	}

}
