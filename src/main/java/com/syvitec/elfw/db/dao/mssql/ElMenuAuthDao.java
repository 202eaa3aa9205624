/*
 * Reads the menu-authority rows for one menu id and one user group, limited to the running
 * application's id, and returns them as value objects. Each call opens its own connection from the
 * configured data source and closes it before returning. Any failure is logged and rethrown as
 * ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mssql;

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

/**
 * 
 * <pre>
 * EL_MENU_AUTH 테이블에 접근하기 위한 DAO Class
 * </pre>
 */
public class ElMenuAuthDao implements IElMenuAuthDao {

	/**
	 * <pre>
	 * ElMenuAuthDao.java
	 *  
	 * EL_MENU_AUTH 테이블 조회 :: EL_MENU_AUTH(메뉴권한)
	 * 
	 * @param menuId 메뉴 아이디
	 * @param userGroupNo 사용자그룹번호
	 * @return ArrayList<ElMenuAuthVo> ElMenuAuthVo객체들이 저장된 리스트객체
	 * @throws ElException
	 * </pre>
	 */
	@Override
	public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// The third bind value comes from ElConfig.getRunAppId(), so rows of other application
			// ids are never returned even when menu id and group number match.
			ps = con.prepareStatement("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
			ps.setString(1, menuId);
			ps.setInt(2, userGroupNo);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			// A menu and group pair with no rows yields an empty list, not null.
			while (rs.next()) {
				ElMenuAuthVo vo = new ElMenuAuthVo();
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setMenuId(rs.getString("MENU_ID"));
				vo.setMenuAuth(rs.getString("MENU_AUTH"));
				list.add(vo);
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Each close sits in its own try so that a reference still null after an earlier
			// failure, or a close that throws, does not skip closing the remaining resources.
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
