/*
 * Provides a default user-control adapter whose load returns an empty map and whose control runs
 * no check beyond a cast. Because the map is empty, no service key gets control info through it.
 */
package com.syvitec.elfw.intercept.service;

import com.syvitec.elfw.adapter.AdapterException;
import com.syvitec.elfw.exception.UserException;

import java.util.HashMap;
import java.util.Map;

/**
 * UserControl Info 처리를 위한 DefaultElServiceUserControlAdapter 기본 구현 Class 
 */
public class DefaultElServiceUserControlAdapter extends ElServiceUserControlAdapter {

	public DefaultElServiceUserControlAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	public HashMap<String, ElServiceUserControlInfo> load() throws AdapterException {
		
		// ElServiceUserControlManager copies this returned map into its lookup table.
		HashMap<String , ElServiceUserControlInfo> hm = new HashMap<String ,ElServiceUserControlInfo> ();
		
		DefaultElServiceUserControlInfo usrCtrInfo = new DefaultElServiceUserControlInfo();
		

		return hm;
	}

	public void control(ElServiceUserControlInfo info) throws UserException {
		// Passing any other ElServiceUserControlInfo subtype throws ClassCastException here.
		DefaultElServiceUserControlInfo ctrInfo = (DefaultElServiceUserControlInfo) info;
		
	}

}
