/*
 * Reads the authority rows for one menu and one user group of the running application from
 * EL_MENU_AUTH and returns them as value objects. Each call opens, uses and closes its own
 * connection.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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

	public ElMenuAuthDao() {
	}

	/**
	 * Returns an empty list when no row matches; any failure is logged and rethrown as ElException
	 * with code ERROR.SYS.003.
	 */
	@Override
	public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			// APP_ID comes from configuration rather than from a parameter, so rows that belong to
			// other applications are never returned.
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {
				ElMenuAuthVo vo = new ElMenuAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				// Text columns are trimmed before they are stored, and a SQL NULL stays null
				// instead of causing an exception.
				vo.setMenuId(rs.getString("MENU_ID") == null ? null : rs.getString("MENU_ID").trim());
				vo.setMenuAuth(rs.getString("MENU_AUTH") == null ? null : rs.getString("MENU_AUTH").trim());

				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
            // Each close has its own try, so a resource that is still null after an early failure
            // only throws a NullPointerException that is swallowed, and the remaining closes still
            // run.
            try {rs.close();} catch (Exception e) {}
			try {ps.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
		return list;
	}
}
