/*
 * Loads the menu groups of the running application from EL_MENU_GROUP, ordered by SORT_SEQ.
 * getList reads EL_MENU_GROUP_ICON_USE_YN to decide whether the icon column is selected and read.
 * getListCommon runs the query, and when EL_MULTILINGUAL_USE_YN is "Y" it calls updateMenuGroupNm
 * to overwrite names in place with EL_MENU_GROUP_LANG rows for the request language, defaulting to
 * "ko". Every failure surfaces as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
	 * Only the exact value "Y" turns icons on. A missing property or any other value loads the
	 * list without them.
	 */
	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {
		
		String el_menu_group_icon_use_yn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");
		
		if("Y".equals(el_menu_group_icon_use_yn)) {
			return this.getListCommon(true);
		} else {
			return this.getListCommon(false);
		}
	}
	
	/**
	 * isIncludeIcon controls both the SELECT column list and the read of MENU_GROUP_ICON. The two
	 * must agree, because reading a column that was not selected fails.
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean isIncludeIcon) throws ElException {
		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		String el_multilingual_use_yn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql;
			
			if(isIncludeIcon) {
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			} else {
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";				
			}
			
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();

			while (rs.next()) {
				ElMenuGroupVo vo = new ElMenuGroupVo();
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
				// JDBC getInt returns 0 for SQL NULL, so a group without a parent gets parent
				// number 0.
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				
				if(isIncludeIcon) {
					vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				}

				list.add(vo);
			}

			if("Y".equals(el_multilingual_use_yn)) {
				String messageLanguage = ControllerContextUtil.getElHeader().getLanguage();

				if(messageLanguage == null || "".equals(messageLanguage)) {
					messageLanguage = "ko";
				}
				// updateMenuGroupNm opens its own connection while this one is still open, so one
				// call holds two connections at the same time.
				updateMenuGroupNm(list, messageLanguage);
			}
		} catch (Exception e) {
			// An ElException thrown by updateMenuGroupNm is caught here as well, so that failure
			// is logged twice and wrapped again with the same code.
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); 	} catch (Exception e) { }
			try { ps.close(); 	} catch (Exception e) { }
			try { con.close(); 	} catch (Exception e) { }
		}
		return list;
	}
	
	/**
	 * Edits the given list in place and returns nothing. Groups that have no row for the language
	 * keep their base name.
	 */
	private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String messageLanguage) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?";
			
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, messageLanguage);
		
			rs = ps.executeQuery();
		
			// For each translated row, the first group with an equal MENU_GROUP_NO takes its name.
			// For example, a "en" row for group 3 renames only group 3.
			while (rs.next()) {
				for(ElMenuGroupVo vo : list) {
					if(vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
						vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
						break;
					}
				}
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); 	} catch (Exception e) { }
			try { ps.close(); 	} catch (Exception e) { }
			try { con.close(); 	} catch (Exception e) { }
		}
	}
}
