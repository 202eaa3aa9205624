/*
 * Loads the menu groups of the running application from EL_MENU_GROUP in SORT_SEQ order,
 * optionally with their icon and translated names. getList picks the icon variant from
 * EL_MENU_GROUP_ICON_USE_YN. getListCommon runs the query and builds the list, and when
 * EL_MULTILINGUAL_USE_YN is Y it hands that list to updateMenuGroupNm, which overwrites names from
 * EL_MENU_GROUP_LANG. Both flags are read from elfw.properties on every call, so a changed
 * property takes effect on the next load.
 */
package com.syvitec.elfw.db.dao.db2;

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

public class ElMenuGroupDao implements IElMenuGroupDao{

	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {
		// Only Y selects the icon query. Any other value, including a missing key, leaves
		// MENU_GROUP_ICON unread and the icon unset on every group.
		String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");

		if("Y".equals(menuGroupIconUse)) {
				return getListCommon(true);
		} else {
				return getListCommon(false);
		} 
	}
	
	private ArrayList<ElMenuGroupVo> getListCommon(boolean withIcon)throws ElException{
		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MULTILINGUAL_USE_YN");
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "";
			// The same flag must steer both the SQL and the icon read further down. Reading
			// MENU_GROUP_ICON from the query that omits it would make getString fail.
			if(withIcon) {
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
				// getInt returns 0 for a SQL NULL, so a group whose parent column is NULL gets
				// parent number 0.
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				if(withIcon) {
						vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				}
				list.add(vo);
			}
			// 다국어적용
			if("Y".equals(multilingualUse)) {
				// The language comes from the current request header, with ko used when it is null
				// or empty.
				String lang = ControllerContextUtil.getElHeader().getLanguage();
				if(lang == null || "".equals(lang)) {
					lang = "ko";
				} 
				updateMenuGroupNm(list, lang);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();} catch (Exception ex) {}
			try {ps.close();} catch (Exception ex) {}
			try {con.close();} catch (Exception ex) {}
		}
		return list;
	}

	/**
	 * 메뉴그룹명 다국어대응
	 * @param list
	 * @param lang
	 * @throws ElException
	 */
	private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT"
							+ " MENU_GROUP_NO, MENU_GROUP_NM"
							+ " FROM EL_MENU_GROUP_LANG"
							+ " WHERE APP_ID = ?"
							+ " AND LANG = ?";
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, lang);
			rs = ps.executeQuery();
			
			// The list is changed in place. For each EL_MENU_GROUP_LANG row in the given language,
			// the first group with the same number takes the translated name; groups without a row
			// keep their base name. For example, groups 1 and 2 with a single row (2, Reports)
			// change only group 2's name.
			while (rs.next()) {
				    for(ElMenuGroupVo vo : list) {
				    	if(vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
				    		vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
				    		break;
				    	}
				    }
			}
		} catch (Exception e) {
			// Errors here are logged and wrapped the same way as in getListCommon. They then pass
			// through the caller's catch, where they are logged and wrapped a second time.
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close is isolated, so a null or failing resource does not leave this method's
			// own connection open.
			try {rs.close();} catch (Exception ex) {}
			try {ps.close();} catch (Exception ex) {}
			try {con.close();} catch (Exception ex) {}
		}

	}
}
