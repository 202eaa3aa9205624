/*
 * Loads the service access rights of the running application from EL_SVC_AUTH, one value object
 * per row holding a user group number, a service group number and the right string. A connection
 * is taken from the configured data source, read and closed in the finally block. Any failure is
 * logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * @Class Name : ElSvcAuthDao.java
 * @Description : SERVICE접근권한관리 DB 액세스 클래스
 *                
 */
public class ElSvcAuthDao implements IElSvcAuthDao {

	@Override
    public ArrayList<ElSvcAuthVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();
		
		try{
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH"
				      						+ " FROM EL_SVC_AUTH "
				      						+ " WHERE "
				      						+ " APP_ID = ? ");
			// The application ID comes from configuration, so only the running application's rows
			// are returned; with no match the list comes back empty rather than null.
			ps.setString(1, ElConfig.getRunAppId());
		     rs= ps.executeQuery();
		
			 while(rs.next()){
				 ElSvcAuthVo vo = new ElSvcAuthVo();
				 vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				 vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				 vo.setSvcAuth(rs.getString("SVC_AUTH"));
				 list.add(vo);
			 } 					  
						
		}catch(Exception e){	
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		}finally{
			try{rs.close();} catch(Exception e){}
	    	try{ps.close();} catch(Exception e){}
    		try{con.close();} catch(Exception e){}
		}
		return list;
	}

}
