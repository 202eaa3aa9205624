/*
 * Loads the menu groups of the running application in SORT_SEQ order. The
 * EL_MENU_GROUP_ICON_USE_YN property decides whether the icon column is read. The
 * EL_MULTILINGUAL_USE_YN property decides whether the group names are then replaced from
 * EL_MENU_GROUP_LANG. getList picks the icon mode, getListCommon builds the list, and
 * updateMenuGroupNm edits those same objects in place.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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

	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {
		// Only the exact value "Y" turns icons on; a missing or other value reads the groups
		// without icons.
		String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");

		if("Y".equals(menuGroupIconUse))
			return getListCommon(true);
		
		return getListCommon(false);
	}

	/**
	 * withIcon chooses both the SELECT column list and whether MENU_GROUP_ICON is read from each
	 * row. The two must stay in step, because reading the icon from the narrower query would fail.
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean withIcon) throws ElException {
		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();
	
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			
			String sql;
			if( withIcon )
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			else
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
				
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {
				ElMenuGroupVo vo = new ElMenuGroupVo();
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
				// getInt returns 0 for a SQL NULL, so a group with no parent shows up with parent
				// number 0.
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				if( withIcon)
					vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				
				list.add(vo);
			}
			
			if ("Y".equals(multilingualUse)) {

				String lang = ControllerContextUtil.getElHeader().getLanguage();
				if (lang == null || "".equals(lang))
					lang = "ko";

				// This runs while con is still open, so the translation query uses a second
				// connection. The list is already complete at this point, and its objects are
				// renamed in place.
				updateMenuGroupNm(list, lang);
			}
				
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
            try {rs.close();} catch (Exception e) {}
			try {ps.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
		return list;
	}
	
	// Replaces menu group names with the translated ones for the given language
	private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?";
			
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, lang);
			rs = ps.executeQuery();
			
			while (rs.next()) {
				for (ElMenuGroupVo vo : list) {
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
            // The connection opened here is closed on its own, independently of the one held by
            // getListCommon.
            try {rs.close();} catch (Exception e) {}
            try {ps.close();} catch (Exception e) {}
            try {con.close();} catch (Exception e) {}
        }
	}

}
