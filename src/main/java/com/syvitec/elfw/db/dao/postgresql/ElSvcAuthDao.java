/*
 * Loads every service-authority row of the running application from the data source ElConfig names
 * and returns them as a list of ElSvcAuthVo, one per row. The pooled connection is acquired and
 * returned within the single call, so nothing is held between calls.
 */
package com.syvitec.elfw.db.dao.postgresql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElSvcAuthDao implements IElSvcAuthDao  {
	
	/** 그룹별 메뉴 및 서비스 처리 권한 LIST **/
	public ArrayList<ElSvcAuthVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo> ();
		
		try {
			/* 1.Connection Pool 에서 Connection 획득   */
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			/* 2.SQL 준비 및 파라메터 Binding*/
			ps = 	con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH FROM EL_SVC_AUTH  WHERE  APP_ID = ? ");
			ps.setString(1, ElConfig.getRunAppId());			
			
			/* 3.SQL 실행 */
			rs = ps.executeQuery();
			// Each row pairs a user group number and a service group number with an authority
			// string; no matching rows give an empty list, not null.
			while(rs.next()){
				ElSvcAuthVo vo = new ElSvcAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				vo.setSvcAuth(rs.getString("SVC_AUTH"));
				list.add(vo);
			}	
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			// Any failure, including failing to get a connection, is logged and rethrown as
			// ERROR.SYS.003, so a partly filled list is never returned.
			throw new ElException("ERROR.SYS.003", e);
		}finally{
			/* 5.Connection Pool 에 반납   */
			try {		 rs.close();			 } catch (Exception e) {}		
			// Each close has its own try; if acquisition failed, rs or ps is still null and the
			// resulting NullPointerException is swallowed, so the remaining closes still run.
			try {		 ps.close();			 } catch (Exception e) {}
			try {		 con.close();		 } catch (Exception e) {}  
		}

		return list;
	}
};
