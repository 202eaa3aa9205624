/*
 * Loads every user group of the running application from EL_USER_GROUP, with its name and menu
 * group number, into a list of value objects. It opens and closes its own connection from the
 * configured data source. The query has no ORDER BY, so the list follows whatever order the
 * database returns.
 */
package com.syvitec.elfw.db.dao.mariadb;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElUserGroupDao;
import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElUserGroupDao implements IElUserGroupDao {

	@Override
	public ArrayList<ElUserGroupVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO "
					+ " FROM EL_USER_GROUP WHERE  APP_ID = ? ");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {

				ElUserGroupVo vo = new ElUserGroupVo();
				// getInt returns 0 for a SQL NULL, so a group without a menu group number reads as
				// 0.
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setUserGroupNm(rs.getString("USER_GROUP_NM"));
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));

				list.add(vo);
			}

		} catch (Exception e) {

			// The failure is logged and rethrown as ERROR.SYS.003, so callers never receive a
			// partial list.
			AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Separate try blocks let the statement and connection still close when an earlier
			// close fails or its object is null.
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}

		}

		return list;

	}

}
