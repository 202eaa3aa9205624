/*
 * Loads the running application's menu items from EL_MENU in SORT_SEQ order and maps each row into
 * an ElMenuVo. When the elfw.properties flag EL_MULTILINGUAL_USE_YN is "Y", it also reads
 * EL_MENU_LANG for the request language taken from the controller context header, and overwrites
 * the names of matching menus. Otherwise the names stay as stored in EL_MENU. Both queries share
 * one connection opened per call, and every resource is closed in finally.
 */
package com.syvitec.elfw.db.dao.h2;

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

	/**
	 * 메뉴항목 리스트를 가져온다.
	 * 
	 * @throws ElException
	 */
	@Override
	public ArrayList<ElMenuVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		ArrayList<ElMenuVo> list = new ArrayList<ElMenuVo>();

		// Only the exact value "Y" selects the translated branch. A null or any other value uses
		// the single-query branch.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties","EL_MULTILINGUAL_USE_YN");
		
		if("Y".equals(multilingualUse)) {
			// This call sits outside the try block, so an exception here propagates as it is
			// rather than as ElException. A null or empty language falls back to "ko".
			String lang = ControllerContextUtil.getElHeader().getLanguage();
			if(lang == null || "".equals(lang)) lang = "ko";
			
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				String query = "SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC";
				ps = con.prepareStatement(query);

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
					// getInt returns 0 for a SQL NULL, so a menu with no group number or sort
					// value comes back with 0.
					vo.setSortSeq(rs.getInt("SORT_SEQ"));
					list.add(vo);
				}
				
				// The second query reuses the open connection. Menus with no translation row keep
				// their EL_MENU name.
				query = "SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?";
				ps2 = con.prepareStatement(query);
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);
				rs2 = ps2.executeQuery();

				// For each translation row, scans the list and renames only the first menu whose
				// ID matches. For example, with menus A, B and C and translations for B and D,
				// only B is renamed, D is ignored, and A and C keep their base names.
				while(rs2.next()) {
					for (ElMenuVo elMenu : list) {
						// A menu loaded with a null MENU_ID would throw here; that exception is
						// caught below and rethrown as ElException.
						if(elMenu.getMenuId().equals(rs2.getString("MENU_ID"))) {
							elMenu.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}
			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
				// rs2 and ps2 are still null if the failure came before the second query. The
				// separate try around each close keeps the later closes running.
				try {
					rs.close();
				} catch (Exception ignore) { }
				try {
					rs2.close();
				} catch (Exception ignore) { }
				try {
					ps.close();
				} catch (Exception ignore) { }
				try {
					ps2.close();
				} catch (Exception ignore) {
				}
				try {
					con.close();
				} catch (Exception ignore) {
				}
			}
		} else {

			// Same query and mapping as the first branch, but without the language overlay.
			try {

				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				String query = "SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU  WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ";
				ps = con.prepareStatement(query);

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
			
		}
		
		return list;
	}

}
