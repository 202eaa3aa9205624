/*
 * Loads every user group of the running application from EL_USER_GROUP into a list, in whatever
 * order the database returns, since there is no ORDER BY. It opens its own connection from the
 * configured data source and closes it in finally. Any failure is logged and rethrown as an
 * ElException, and no rows gives an empty list.
 */
package com.syvitec.elfw.db.dao.db2;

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

			ps = con.prepareStatement(
					"SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO "
					+ "FROM EL_USER_GROUP " 
					+ "WHERE  APP_ID = ? ");
			ps.setString(1, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();
			while (rs.next()) {
				ElUserGroupVo vo = new ElUserGroupVo();
				// getInt returns 0 for SQL NULL, so a missing group or menu number shows up as 0.
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setUserGroupNm(rs.getString("USER_GROUP_NM") == null ? null: rs.getString("USER_GROUP_NM").trim());
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// When the connection or statement fails to open, the null rs or ps makes close throw,
			// and the empty catch hides that so the ElException still propagates.
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		return list;
	}
}
