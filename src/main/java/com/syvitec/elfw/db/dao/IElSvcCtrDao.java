package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.exception.ElException;

import java.util.Map;

public interface IElSvcCtrDao {

	////////////////////////////////////////////////////////////
	// EL_SVC_CTR 리스트 조회
	
	/**
	 * EL_SVC_CTR 리스트 조회
	 * @return Map<String, ElSvcCtrVo>
	 */
	public Map<String, ElSvcCtrVo> getList() throws ElException;
		
}
