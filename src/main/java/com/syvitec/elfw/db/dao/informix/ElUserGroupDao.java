package com.syvitec.elfw.db.dao.informix;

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

/**
 * Loads the user groups of the running application, with no ordering set.
 */
public class ElUserGroupDao implements IElUserGroupDao {
	
	@Override
	public ArrayList<ElUserGroupVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO FROM EL_USER_GROUP WHERE "
					+" APP_ID = ? ");
			
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {
				ElUserGroupVo vo = new ElUserGroupVo();
				// getInt returns 0 for a SQL NULL, so a missing group number reads as 0.
				vo.setUserGroupNo(rs.getInt("user_group_no"));
				vo.setUserGroupNm(rs.getString("user_group_nm"));
				// The same holds for MENU_GROUP_NO: NULL becomes 0.
				vo.setMenuGroupNo(rs.getInt("menu_group_no"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			// Closed last, after the statement and result set that depend on it, and any close
			// error is ignored.
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return list;
	}
	
}
