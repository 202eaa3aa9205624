/*
 * Reads menu permission rows from EL_MENU_AUTH for one menu ID and one user group number, limited
 * to the running application, and maps each row into an ElMenuAuthVo. Each call opens its own
 * connection from the configured data source and closes it before returning.
 */
package com.syvitec.elfw.db.dao.h2;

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
	 * Returns an empty list when no row matches. Any failure, including getting the connection, is
	 * logged and rethrown as ElException with code ERROR.SYS.003.
	 */
	@Override
	public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String query = "SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ";
			ps = con.prepareStatement(query);

			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			// The application ID filter keeps out rows of other applications that share the same
			// menu ID and group number.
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
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so a resource that is still null or fails to close does
			// not stop the others from being closed.
			try {
				rs.close();
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return list;

	}

}
