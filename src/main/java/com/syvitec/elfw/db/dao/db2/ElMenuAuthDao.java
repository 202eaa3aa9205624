/*
 * Looks up the authority rows for one menu and one user group within the running application. It
 * reads EL_MENU_AUTH through a fresh connection from the configured data source and returns the
 * rows as value objects.
 */
package com.syvitec.elfw.db.dao.db2;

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
	public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo)
			throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
			// APP_ID is bound from ElConfig rather than passed in, so results are always scoped to
			// the application this process runs as. No match yields an empty list, not null.
			ps = con.prepareStatement("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while (rs.next()) {
				ElMenuAuthVo vo = new ElMenuAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				// Text columns are trimmed, which strips padding from fixed-width values. A SQL
				// NULL stays null instead of failing on trim.
				vo.setMenuId(rs.getString("MENU_ID") == null ? null : rs.getString("MENU_ID").trim());
				vo.setMenuAuth(rs.getString("MENU_AUTH") == null ? null : rs.getString("MENU_AUTH").trim());
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close sits in its own try. A resource still null from an early failure, or a
			// close that throws, does not stop the rest from closing.
			try {
				rs.close();
			} catch (Exception ex) {
			}
			try {
				ps.close();
			} catch (Exception ex) {
			}
			try {
				con.close();
			} catch (Exception ex) {
			}
		}
		return list;
	}

}
