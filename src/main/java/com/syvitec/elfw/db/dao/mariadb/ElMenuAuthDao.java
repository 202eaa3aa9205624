/*
 * Reads the authority rows for one menu ID and one user group number from EL_MENU_AUTH, limited to
 * the running application, and returns them as a list of value objects.
 */
package com.syvitec.elfw.db.dao.mariadb;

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
		// The list is created before the query, so a menu and group with no matching rows give an
		// empty list rather than null.
		ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			// The third bind value is the running application ID, so rows stored for other
			// applications are never returned.
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			ElMenuAuthVo vo;
			while (rs.next()) {
				vo = new ElMenuAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setMenuId(rs.getString("MENU_ID"));
				vo.setMenuAuth(rs.getString("MENU_AUTH"));
				list.add(vo);
			}
		} catch (Exception e) {
			// Any failure, including failure to obtain a connection, is logged and rethrown as
			// ElException with code ERROR.SYS.003.
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close sits in its own try, so a null handle left by an early failure, or a
			// failing close, does not stop the later closes.
			try {
				rs.close();
			} catch (Exception ignored) {
			}

			try {
				ps.close();
			} catch (Exception ignored) {
			}

			try {
				con.close();
			} catch (Exception ignored) {
			}
		}
		return list;
	}
}
