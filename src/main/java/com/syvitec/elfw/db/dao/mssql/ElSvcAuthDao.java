/*
 * Loads the service-authority rows of the running application from EL_SVC_AUTH into a list with
 * one ElSvcAuthVo per row, each pairing a user group number and a service group number with an
 * authority string. The connection comes from the configured data source and is closed here, and
 * any failure is logged and rethrown as ElException "ERROR.SYS.003".
 */
package com.syvitec.elfw.db.dao.mssql;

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

/**
 * MS-SQL 기반의 Service Authority 정보 관리 
 */
public class ElSvcAuthDao implements IElSvcAuthDao {
	@Override
	public ArrayList<ElSvcAuthVo> getList() throws ElException{
		Connection con 		= null;
		PreparedStatement ps= null;
		ResultSet rs 		= null;
		ElSvcAuthVo vo= null;
		ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();
		
		try {
			con 	= DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH ");
			sb.append(" FROM ");
			sb.append(" EL_SVC_AUTH ");
			sb.append(" WHERE ");
			sb.append(" APP_ID = ? ");
			ps = con.prepareStatement(sb.toString());
			// The app id is taken from configuration, not from the caller, so the list only ever
			// covers the running application.
			ps.setString(1, ElConfig.getRunAppId());
			rs 		= ps.executeQuery();
			while( rs.next()) {
				vo = new ElSvcAuthVo();

				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				vo.setSvcAuth(rs.getString("SVC_AUTH"));
				list.add(vo);
			}
		}catch(Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !",e);
			throw new ElException("ERROR.SYS.003", e);
		}		
		finally {
			// Each close has its own try, so a handle still null after an earlier failure, or a
			// failing close, does not stop the later handles from closing.
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		return list;
	}
	
}
