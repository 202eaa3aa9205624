package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public interface IElSysPropDao {

	////////////////////////////////////////////////////////////
	// EL_SYS_PROP 리스트 전체 조회
	
	/**
	 * EL_SYS_PROP 리스트 조회
	 * @return Map<String, ElSysPropVo>
	 */
	public Map<String, ElSysPropVo> getList() throws ElException;
	
	////////////////////////////////////////////////////////////
	// EL_SYS_PROP 리스트 전체 조회
	
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException;

	////////////////////////////////////////////////////////////
	// EL_SYS_PROP 리스트 개별 조회
	
	public ElSysPropVo getSysView(String ctcSysId, String ctcItemId) throws ElException;
	
	////////////////////////////////////////////////////////////
	// EL_SYS_PROP 리스트 개별 조회 (within transaction)
	
	public Map<String, ElSysPropVo> getList(Connection conn, String type) throws ElException;
	
	/**
	 * Unlike the non-transactional overload, this takes no item ID.
	 */
	public ElSysPropVo getSysView(Connection conn, String ctcSysId) throws ElException;
	 
	
}
