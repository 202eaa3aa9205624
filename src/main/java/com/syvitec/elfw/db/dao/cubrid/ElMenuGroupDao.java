/*
 * Loads the menu groups of the running application from EL_MENU_GROUP, ordered by SORT_SEQ.
 * getList reads EL_MENU_GROUP_ICON_USE_YN to decide whether the MENU_GROUP_ICON column is selected
 * and copied into the VOs. getListCommon then checks EL_MULTILINGUAL_USE_YN; when it is "Y",
 * updateMenuGroupNm replaces names in place with EL_MENU_GROUP_LANG rows for the request language.
 * The translation step opens its own connection while the first is still open, so one call can
 * hold two connections at the same time.
 */
package com.syvitec.elfw.db.dao.cubrid;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuGroupDao;
import com.syvitec.elfw.db.vo.ElMenuGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElMenuGroupDao implements IElMenuGroupDao {
	
	/**
	 * Only the exact value "Y" turns icons on; a missing or different value loads groups without
	 * the icon column.
	 */
	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {

		String elMenuGroupIconUseYn = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MENU_GROUP_ICON_USE_YN");

		if ("Y".equals(elMenuGroupIconUseYn)) {
			return getListCommon(true); // icon use Y
		} else {
			return getListCommon(false); // icon use N
		}

	}

	/**
	 * isUseIcon controls both which columns the query selects and whether MENU_GROUP_ICON is read
	 * back. The two must stay in step, since reading a column the query did not select throws and
	 * ends in ElException.
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean isUseIcon) throws ElException {
		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String elMultilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MULTILINGUAL_USE_YN");

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String query = "";

			if (isUseIcon) {
				query = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ "
						+ "FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			} else {
				query = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ "
						+ "FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			}

			ps = con.prepareStatement(query);

			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();

			while (rs.next()) {
				ElMenuGroupVo vo = new ElMenuGroupVo();

				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
				// Per JDBC getInt, an SQL NULL parent number comes back as 0, so a group with no
				// parent shows parent 0.
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));

				if (isUseIcon) {
					vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				}

				list.add(vo);
			}

			// Translation runs after every row has been loaded, and while this method's
			// connection, statement and result set are still open.
			if ("Y".equals(elMultilingualUse)) {
				String language = ControllerContextUtil.getElHeader().getLanguage();
				
				if(language == null || "".equals(language)) {
					language = "ko";
				}

				updateMenuGroupNm(list, language);
			}
		} catch (Exception e) {
			// An ElException thrown by updateMenuGroupNm is caught here too and wrapped in a new
			// ElException with the same code, so its cause is the inner ElException.
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003",e);
		} finally {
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

	/**
	 * Mutates the given list in place and returns nothing. Each EL_MENU_GROUP_LANG row renames the
	 * first group whose MENU_GROUP_NO is equal. For example, with groups 1, 2 and 3 and translated
	 * rows only for 2, only group 2's name changes, and a row for a number absent from the list is
	 * ignored.
	 */
	private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> menuGroupList, String language) throws ElException {
		Connection con = null;

		PreparedStatement ps = null;

		ResultSet rs = null;

		try {
			// This is a separate connection from the caller's, taken from the same data source
			// name, and it is closed in this method's finally block.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String query = "SELECT MENU_GROUP_NO, MENU_GROUP_NM " + "FROM EL_MENU_GROUP_LANG "
					+ "WHERE APP_ID = ? AND LANG = ?";

			ps = con.prepareStatement(query);

			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, language);

			rs = ps.executeQuery();

			while (rs.next()) {
				for (ElMenuGroupVo vo : menuGroupList) {
					if (vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
						vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
						break;
					}
				}
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003",e);
		} finally {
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
	}

}
