/*
 * Loads every menu of the running application from EL_MENU, ordered by SORT_SEQ. When
 * EL_MULTILINGUAL_USE_YN in elfw.properties is "Y", it then reads EL_MENU_LANG for the request
 * language on the same connection and overwrites menu names that have a translation. Otherwise
 * only the base query runs. Both branches release their resources in finally blocks and report
 * failures as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuDao;
import com.syvitec.elfw.db.vo.ElMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElMenuDao implements IElMenuDao {
	
	@Override
	public ArrayList<ElMenuVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null, ps2 = null;
		ResultSet rs = null, rs2 = null;

		ArrayList<ElMenuVo> list = new ArrayList<ElMenuVo>();
		// The flag is read on every call, and only the exact value "Y" selects the multilingual
		// branch; null or any other value takes the single-query branch.
		String elMultilingualUseYn = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MULTILINGUAL_USE_YN");

		if ("Y".equals(elMultilingualUseYn)) {

			// The language comes from the current request header and is read outside the try, so a
			// failure here propagates as thrown instead of being wrapped. A null or empty language
			// falls back to "ko".
			String language = ControllerContextUtil.getElHeader().getLanguage();

			if (language == null || "".equals(language)) {
				language = "ko";
			}

			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, "
						+ "BASE_URL, SORT_SEQ FROM EL_MENU " + "WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");

				ps.setString(1, ElConfig.getRunAppId());

				rs = ps.executeQuery();

				while (rs.next()) {
					ElMenuVo vo = new ElMenuVo();

					vo.setMenuId(rs.getString("MENU_ID"));
					vo.setMenuNm(rs.getString("MENU_NM"));
					vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
					vo.setUsedYn(rs.getString("USED_YN"));
					vo.setBaseUrl(rs.getString("BASE_URL"));
					vo.setSortSeq(rs.getInt("SORT_SEQ"));

					list.add(vo);
				}

				// The second query runs only after the first result set has been fully read into
				// the list, because the renaming step below needs every menu to be present
				// already.
				ps2 = con.prepareStatement(
						"SELECT MENU_ID, MENU_NM " + "FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");

				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, language);

				rs2 = ps2.executeQuery();

				// For each translated row, the first menu with an equal MENU_ID gets its name
				// replaced. A translation with no matching menu is ignored, and untranslated menus
				// keep their EL_MENU name. For example, with 3 menus and 2 translated rows, at
				// most 6 id comparisons run and 2 names change.
				while (rs2.next()) {
					for (ElMenuVo vo : list) {
						if (vo.getMenuId().equals(rs2.getString("MENU_ID"))) {
							vo.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}

			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003",e);
			} finally {
				// Both result sets and both statements are closed before the connection, and each
				// close is isolated so a null or failing one does not stop the rest.
				try {
					rs.close();
				} catch (Exception ignored) {
				}
				
				try {
					rs2.close();
				} catch (Exception ignored) {
				}
				
				try {
					ps.close();
				} catch (Exception ignored) {
				}
				
				try {
					ps2.close();
				} catch (Exception ignored) {
				}
				
				try {
					con.close();
				} catch (Exception ignored) {
				}
			}

		} else {

			// Runs the same base query as the multilingual branch, but with no translation step.
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, "
						+ "BASE_URL, SORT_SEQ FROM EL_MENU " + " WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");

				ps.setString(1, ElConfig.getRunAppId());

				rs = ps.executeQuery();

				while (rs.next()) {
					ElMenuVo vo = new ElMenuVo();

					vo.setMenuId(rs.getString("MENU_ID"));
					vo.setMenuNm(rs.getString("MENU_NM"));
					vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
					vo.setUsedYn(rs.getString("USED_YN"));
					vo.setBaseUrl(rs.getString("BASE_URL"));
					vo.setSortSeq(rs.getInt("SORT_SEQ"));

					list.add(vo);
				}

			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003",e);
			} finally {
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

		}

		// The list is in SORT_SEQ order and is empty when the application has no menus.
		return list;
	}
}
