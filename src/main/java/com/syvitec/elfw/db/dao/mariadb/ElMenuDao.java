/*
 * Loads the running application's menus from EL_MENU, ordered by SORT_SEQ. When
 * EL_MULTILINGUAL_USE_YN in elfw.properties is exactly "Y", it takes the language from the current
 * request header and defaults to "ko" if none is set. It then overwrites menu names with
 * EL_MENU_LANG entries for that language, using the same connection. Menus that have no
 * translation keep their EL_MENU name. Any other flag value, including a missing one, runs only
 * the base query.
 */
package com.syvitec.elfw.db.dao.mariadb;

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
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		ArrayList<ElMenuVo> list = new ArrayList<ElMenuVo>();

		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		if ("Y".equals(multilingualUse)) {

			// This header lookup sits outside the try block, so an exception raised here reaches
			// the caller as is, without being wrapped in ElException.
			String lang = ControllerContextUtil.getElHeader().getLanguage();

			// A null or empty language falls back to "ko", so the translation query always has a
			// language to bind.
			if (lang == null || "".equals(lang)) {
				lang = "ko";
			}

			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement(
						"SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
				ps.setString(1, ElConfig.getRunAppId());
				rs = ps.executeQuery();

				ElMenuVo vo;
				while (rs.next()) {
					vo = new ElMenuVo();
					vo.setMenuId(rs.getString("MENU_ID"));
					vo.setMenuNm(rs.getString("MENU_NM"));
					vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
					vo.setUsedYn(rs.getString("USED_YN"));
					vo.setBaseUrl(rs.getString("BASE_URL"));
					vo.setSortSeq(rs.getInt("SORT_SEQ"));

					list.add(vo);
				}

				// The second query runs only after the first result set has been fully read into
				// the list, and it reuses the same connection.
				ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);

				rs2 = ps2.executeQuery();
				// For each translation row, the loop scans the list and renames the first menu
				// with the same MENU_ID; translation rows for IDs not in the list are ignored. For
				// example, with menus A and B and one row (B, "Orders"), B is renamed and A is
				// left unchanged.
				while (rs2.next()) {
					for (ElMenuVo v : list) {
						if (v.getMenuId().equals(rs2.getString("MENU_ID"))) {
							v.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}
			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
				// If a failure happens before the second query is prepared, rs2 and ps2 are still
				// null, and the resulting exceptions are swallowed here.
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
			// The non-multilingual path runs the same menu query, without the translation pass and
			// without reading the request header.
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement(
						"SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU "
								+ " WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");
				ps.setString(1, ElConfig.getRunAppId());
				rs = ps.executeQuery();

				ElMenuVo vo;
				while (rs.next()) {
					vo = new ElMenuVo();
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
				throw new ElException("ERROR.SYS.003", e);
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
		return list;
	}
}
