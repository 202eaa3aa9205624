/*
 * Loads every menu of the running application from EL_MENU in SORT_SEQ order. When
 * EL_MULTILINGUAL_USE_YN in elfw.properties is Y, it also replaces menu names with those stored in
 * EL_MENU_LANG for the caller's language. Both branches run the same base query. The multilingual
 * branch then runs a second query on the same connection and patches the already built list in
 * place.
 */
package com.syvitec.elfw.db.dao.db2;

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

public class ElMenuDao implements IElMenuDao{

	@Override
	public ArrayList<ElMenuVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		ArrayList<ElMenuVo> list = new ArrayList<ElMenuVo>();
		
		// properties 다국어지원 사용여부
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
					"EL_MULTILINGUAL_USE_YN");
		
		// Only the exact string Y turns translation on. Null, N or any other value takes the plain
		// branch below.
		if("Y".equals(multilingualUse)) {
			// The language comes from the current request header held by ControllerContextUtil. A
			// missing or empty value falls back to ko.
			String lang = ControllerContextUtil.getElHeader().getLanguage();
			if(lang == null || "".equals(lang)) {
				lang = "ko"; 
			}
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement("SELECT "
						+ "MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ "						
						+ "FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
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

				ps2 = con.prepareStatement("SELECT "	
						+ "MENU_ID, MENU_NM "						
						+ "FROM EL_MENU_LANG "
						+ "WHERE APP_ID = ? "
						+ "AND LANG = ?");
				
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);
				rs2 = ps2.executeQuery();				
				
				// Each translation row overwrites the name of the first menu with the same
				// MENU_ID, then stops scanning. A row with no matching menu is ignored, and menus
				// without a row keep their EL_MENU name. For example, menus A and B named Home and
				// List, with a single row (A, Accueil), end as Accueil and List. The scan is
				// nested, so its cost grows with menus times translation rows.
				while (rs2.next()) {
					for(ElMenuVo vo : list) {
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
				// Both statements and result sets are closed separately, each in its own try. A
				// resource left null by an earlier failure does not block the others.
				try {rs.close();} catch (Exception ex) {}
				try {rs2.close();} catch (Exception ex) {}
				try {ps.close();} catch (Exception ex) {}
				try {ps2.close();} catch (Exception ex) {}				
				try {con.close();} catch (Exception ex) {}
			}
		} else {
			// This branch returns the EL_MENU names exactly as stored, with the same columns and
			// ordering as the multilingual branch.
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement("SELECT "
						+ "MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ "						
						+ "FROM EL_MENU  "
						+ "WHERE APP_ID = ? "
						+ "ORDER BY SORT_SEQ ASC ");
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
				try {rs.close();} catch (Exception ex) {}
				try {ps.close();} catch (Exception ex) {}
				try {con.close();} catch (Exception ex) {}
			}
		}
		
		return list;
	}

}
