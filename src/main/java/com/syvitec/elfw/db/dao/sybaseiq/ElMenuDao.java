/*
 * Loads every menu of the running application in SORT_SEQ order. When the EL_MULTILINGUAL_USE_YN
 * property is "Y", it then replaces the menu names with rows from EL_MENU_LANG for the request's
 * language. Both queries in that branch share one connection.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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

		// Any value other than exactly "Y", including a missing value, takes the single-query
		// branch below.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		
		if ("Y".equals(multilingualUse)) {
			// The language comes from the header of the current request context; null or empty
			// falls back to "ko".
			String lang = ControllerContextUtil.getElHeader().getLanguage();
			if (lang == null || "".equals(lang))
				lang = "ko";

			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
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
				
				// Replace menu names with the translated ones for the current language
				ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);
				rs2 = ps2.executeQuery();
				
				// For each translated row, only the first menu with an equal MENU_ID is renamed.
				// Menus without a translation keep their EL_MENU name, and translations for
				// unknown ids change nothing. For example, with menus M01 "Home" and M02 "Admin"
				// and one row (M02, "Admin EN"), only M02 is renamed. The work grows with
				// translation rows times menus.
				while (rs2.next()) {
					for (ElMenuVo vo : list) {
						if(vo.getMenuId().equals(rs2.getString("MENU_ID"))) {
							vo.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}

			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
	            // Both result sets are closed before their statements, and the connection is
	            // closed last. A null left by an early failure is skipped by the swallowed
	            // exception.
	            try {rs.close();} catch (Exception e) {}
				try {rs2.close();} catch (Exception e) {}
				try {ps.close();} catch (Exception e) {}
				try {ps2.close();} catch (Exception e) {}
	            try {con.close();} catch (Exception e) {}
	        }
		} else {
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				// This branch does no translation, and unlike ElMenuAuthDao it stores the column
				// values untrimmed, exactly as read.
				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU  WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");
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
				throw new ElException("ERROR.SYS.003", e);
			} finally {
	            try {rs.close();} catch (Exception e) {}
				try {ps.close();} catch (Exception e) {}
	            try {con.close();} catch (Exception e) {}
	        }
		}

		return list;
	}

}
