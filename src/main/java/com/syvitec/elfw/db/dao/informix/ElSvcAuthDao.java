/*
 * Loads every EL_SVC_AUTH row of the running application (ElConfig.getRunAppId) into a list of
 * ElSvcAuthVo, one per row in result order, each pairing a user group number and a service group
 * number with an authorization string. It opens its own connection on the ES data source and
 * closes it in finally. Any failure is logged and rethrown as an ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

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

public class ElSvcAuthDao implements IElSvcAuthDao {

	@Override
	public ArrayList<ElSvcAuthVo> getList() throws ElException {
	    Connection con = null;
	    PreparedStatement ps = null;
	    ResultSet rs = null;
	    
	    ArrayList <ElSvcAuthVo>list = new ArrayList <ElSvcAuthVo>();
	    try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					  "SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH " +
					  "FROM EL_SVC_AUTH  WHERE  APP_ID = ? "   
			);

			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();
            while (rs.next()) {
                ElSvcAuthVo vo = new ElSvcAuthVo();
                // getInt returns 0 for a SQL NULL group number, so a NULL and a real 0 look the
                // same to callers.
                vo.setUserGroupNo(rs.getInt("user_group_no"));
                vo.setSvcGroupNo(rs.getInt("svc_group_no"));
                vo.setSvcAuth(rs.getString("svc_auth"));
				
                list.add(vo);
            }
            
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try{ rs.close(); }catch(Exception e){} 
			try{ ps.close(); }catch(Exception e){} 
			try{ con.close(); }catch(Exception e){} 
		}
        
        return list;
		
	}	
	
	
}
