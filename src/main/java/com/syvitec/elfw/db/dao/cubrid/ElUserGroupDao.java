/*
 * Loads every user group defined for the running application, with its name and menu group number,
 * using a connection from the configured data source that is closed before returning. The query
 * has no ORDER BY, so rows come back in whatever order the database gives. Failures are logged and
 * rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	public ElUserGroupDao() {
	}

	public ArrayList<ElUserGroupVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO FROM EL_USER_GROUP WHERE  APP_ID = ? ");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while (rs.next()) {
				ElUserGroupVo vo = new ElUserGroupVo();
				// getInt turns an SQL NULL into 0, so a group without a menu group reads as menu
				// group 0.
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setUserGroupNm(rs.getString("USER_GROUP_NM"));
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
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
