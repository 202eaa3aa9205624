/*
 * Reads the EL_MENU_AUTH rows for one menu id and one user group number, limited to the running
 * application, and returns them as ElMenuAuthVo objects.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH "
					+ "WHERE MENU_ID = ? AND USER_GROUP_NO = ? " + "AND APP_ID = ? ");

			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			// The application id comes from ElConfig.getRunAppId(), so rows of other applications
			// sharing the table are never returned.
			ps.setString(3, ElConfig.getRunAppId());

			rs = ps.executeQuery();

			// When nothing matches, the loop does not run and an empty list is returned, never
			// null.
			while (rs.next()) {
				ElMenuAuthVo vo = new ElMenuAuthVo();

				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setMenuId(rs.getString("MENU_ID"));
				vo.setMenuAuth(rs.getString("MENU_AUTH"));

				list.add(vo);
			}

		} catch (Exception e) {
			// Any failure, including getting the connection, is logged and rethrown as ElException
			// with code ERROR.SYS.003 and the original cause attached.
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003",e);
		} finally {
			// Each close sits in its own try, so a failed or null close, for example when the
			// connection was never obtained, is swallowed and cannot skip the closes after it.
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return list;
	}
}
