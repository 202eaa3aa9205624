/*
 * Declares service catalog access per sysId: maps of all services, interface lists, single lookups
 * and group trees. Write methods take a caller-supplied java.sql.Connection, so several calls can
 * share one connection the caller owns. No method declares a checked exception.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSvcGroupTreeVo;
import com.syvitec.elfw.db.vo.ElSvcInfVo;
import com.syvitec.elfw.db.vo.ElSvcVo;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

public interface IElSvcDao {

	// 전체 리스트 (서비스 카탈로그) - sysId 붙음
	public HashMap<String, ElSvcVo> getElSvcList(Connection conn, String sysId);
	/**
	 * Has the same result as the Connection overload but takes no connection argument.
	 */
	public HashMap<String, ElSvcVo> getElSvcList(String sysId);
	
	// 서비스 인터페이스 리스트
	public ArrayList<ElSvcInfVo> getElSvcInfList(String sysId, String defSvcId);
	
	// 서비스 1건 조회
	public ElSvcVo getElSvc(String sysId, String svcId);	
	
	/**
	 * Reads on the caller's Connection, using an ElSvcVo as the lookup input.
	 */
	public ElSvcVo getElSvc(Connection conn, ElSvcVo svcVo, String sysId);	
	public void updateElSvc(Connection conn, ElSvcVo svcVo, String sysId);
	/**
	 * Takes defSvcId rather than an ElSvcVo.
	 */
	public void updateElSvcDelYn(Connection conn, String defSvcId, String sysId);
	/**
	 * Takes only sysId, with no service argument.
	 */
	public void deleteElSvcFull(Connection conn, String sysId);
	public void deleteElSvc(Connection conn, ElSvcVo svcVo, String sysId);
	/**
	 * Is the only write here that returns a value, an int.
	 */
	public int insertElSvc(Connection conn, ElSvcVo svcVo, String sysId);
	
	// 서비스 조회 - 그룹, 서비스 ID 기반
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String sysId);
	/**
	 * Narrows by group and defSvcId and returns a list, where the single-argument overload returns
	 * a map.
	 */
	public ArrayList<ElSvcVo> getElSvcList(String sysId, String svcGroupId, String defSvcId);
	
}
