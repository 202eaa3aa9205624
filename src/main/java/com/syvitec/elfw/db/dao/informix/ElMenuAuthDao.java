/*
 * Loads the permission rows of one menu for one user group in the running application and turns
 * each row into an ElMenuAuthVo, opening and closing its own connection on each call.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuAuthDao;
import com.syvitec.elfw.db.vo.ElMenuAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElMenuAuthDao implements IElMenuAuthDao {

	@Override
	public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
        ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>(); 
		StringBuffer sb; 
		
        try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      		sb = new StringBuffer();
			sb.append("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH ");
			sb.append("FROM EL_MENU_AUTH "); 
			// APP_ID comes from ElConfig.getRunAppId(), so rows that belong to other applications
			// in the same table are never returned.
			sb.append("WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? "); 
			ps = con.prepareStatement(sb.toString());
			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while (rs.next()) {
				ElMenuAuthVo vo = new ElMenuAuthVo(); 
				// JDBC matches column labels without regard to case, so these lower-case names
				// read the upper-case columns selected above.
				vo.setUserGroupNo(rs.getInt("user_group_no"));
				vo.setMenuId(rs.getString("menu_id"));
				vo.setMenuAuth(rs.getString("menu_auth")); 
				list.add(vo);
			}
		} catch(Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// The empty catches let each close be tried even when an earlier step failed and left
			// a resource null. When nothing matches, the method returns an empty list, not null.
			try { rs.close(); } catch(Exception e) {}
			try { ps.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return list;
	}

}
