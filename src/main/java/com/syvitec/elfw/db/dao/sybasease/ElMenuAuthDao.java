/*
 * Reads menu permission rows from EL_MENU_AUTH for one menu and one user group, limited to the
 * application that is currently running. It opens and closes its own connection on each call.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
	/**
	 * Returns an empty list, never null, when no row matches. The app id comes from configuration,
	 * not from the caller.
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
			ps.setString(3, ElConfig.getRunAppId());

			rs = ps.executeQuery();

			while (rs.next()) {

				ElMenuAuthVo vo = new ElMenuAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				// Values are trimmed of surrounding blanks. A NULL column stays null instead of
				// failing on trim.
				vo.setMenuId(rs.getString("MENU_ID") == null ? null : rs.getString("MENU_ID").trim());
				vo.setMenuAuth(rs.getString("MENU_AUTH") == null ? null : rs.getString("MENU_AUTH").trim());

				list.add(vo);
			}
		} catch (Exception e) {
			// Every failure, including getting the connection, is logged and rethrown as
			// ElException with code ERROR.SYS.003.
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so a resource that was never opened (still null) or a
			// close that fails does not skip the remaining closes.
			try { rs.close(); } catch (Exception e) { }
			try { ps.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}

		return list;
	}
}
