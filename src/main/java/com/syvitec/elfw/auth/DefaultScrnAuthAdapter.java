/*
 * Default screen-permission adapter. It reads the current user's group number from
 * ControllerContextUtil's user header. It then asks the ElScrnAuthManager singleton for the ElAuth
 * that matches the given screen id and that group.
 */
package com.syvitec.elfw.auth;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.meta.ElScrnAuthManager;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.Map;

/**************************************************************************
 * Class Name              : [DefaultScrnAuthAdapter]
 * Program Summary         : [기본 메뉴 권한 Adapter]
 **************************************************************************/


public class DefaultScrnAuthAdapter extends ScrnAuthAdapter {

    public DefaultScrnAuthAdapter(Map<String, Object> adapterInfoMap) {
    	super(adapterInfoMap);
    }

    /**
     * 메뉴에 대한 권한 체크
     * @param screnId
     * @return ElAuth
     */
    @Override
    public ElAuth checkAuth(String screnId) throws AdapterException {

    	// Requires a user header in the current controller context. The screen id is passed to the
    	// manager unchanged.
    	int userGroupNo = ControllerContextUtil.getUserHeader().getUserGroupNo();

    	return ElScrnAuthManager.getInstance().getMenuAuth(screnId,userGroupNo);
    }

	
}
