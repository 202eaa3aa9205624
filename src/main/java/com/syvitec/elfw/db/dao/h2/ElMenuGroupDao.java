/*
 * Loads the running application's menu groups from EL_MENU_GROUP in SORT_SEQ order into
 * ElMenuGroupVo objects. getList reads EL_MENU_GROUP_ICON_USE_YN to decide whether MENU_GROUP_ICON
 * is selected and mapped, then hands off to getListCommon. getListCommon runs the query and, when
 * EL_MULTILINGUAL_USE_YN is "Y", calls updateMenuGroupNm. That method replaces group names in
 * place with those from EL_MENU_GROUP_LANG for the request language, defaulting to "ko".
 * updateMenuGroupNm opens a second connection while the first is still open, so a multilingual
 * call holds two connections at once.
 */
package com.syvitec.elfw.db.dao.h2;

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
	 * 메뉴그룹 리스트를 반환한다.
	 * 
	 * @return
	 * @throws ElException
	 */
	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {

		// Only the exact value "Y" turns icons on. A null or any other value leads to
		// getListCommon(false).
		String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MENU_GROUP_ICON_USE_YN");

		if ("Y".equals(menuGroupIconUse)) {
			return getListCommon(true);
		} else {
			return getListCommon(false);
		}

	}

	/**
	 * 메뉴그룹 정보를 가져온다. ICON 포함 여부에 따라 호출되는 함수
	 * 
	 * @param withIcon
	 * @return
	 * @throws ElException
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean withIcon) throws ElException {

		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// This flag is read before the connection is opened and decides later whether names are
		// translated.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties","EL_MULTILINGUAL_USE_YN");

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String sql;

			// The icon column is only in the select list when withIcon is true. The mapping below
			// must stay guarded by the same flag, or reading MENU_GROUP_ICON would fail on a
			// missing column.
			if (withIcon) {
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			} else {
				sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
			}

			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();

			ElMenuGroupVo vo;
			while (rs.next()) {
				vo = new ElMenuGroupVo();
				vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
				vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
				// getInt returns 0 for a SQL NULL, so a group with no parent comes back with
				// parent number 0.
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));

				if (withIcon) {
					vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				}

				list.add(vo);
			}
			
			// updateMenuGroupNm runs inside this try. Its ElException is caught below, logged a
			// second time and wrapped in a new ElException.
			if("Y".equals(multilingualUse)) {

				// Unlike in ElMenuDao, the header lookup here is inside the try, so a failure in
				// it is also rethrown as ElException.
				String lang = ControllerContextUtil.getElHeader().getLanguage();
				if(lang == null || "".equals(lang)) lang = "ko";
				
				updateMenuGroupNm(list, lang);
				
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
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

		return list;

	}


	/**
	 * Changes the given list in place and returns nothing. For each EL_MENU_GROUP_LANG row, only
	 * the first group with an equal number is renamed. For example, groups 1 and 2 with
	 * translation rows 2 and 5 rename only group 2.
	 */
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
			
			while(rs.next()) {
				for (ElMenuGroupVo elMenuGroupVo : list) {
					// Group numbers are compared as int values, and the column is read again for
					// each list element scanned.
					if(elMenuGroupVo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
						elMenuGroupVo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
						break;
					}
				}
			}
			
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so a resource that is still null or fails to close does
			// not stop the others from being closed.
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
}
