/*
 * Reads every menu of the running application from EL_MENU in SORT_SEQ order. When
 * EL_MULTILINGUAL_USE_YN in elfw.properties is Y, it then replaces menu names with those from
 * EL_MENU_LANG for the request's language. That language comes from the header held by
 * ControllerContextUtil, so the multilingual path needs a request context to be present. Both
 * paths open one connection per call and close it before returning.
 */
package com.syvitec.elfw.db.dao.informix;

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
		ArrayList<ElMenuVo> list = new ArrayList<>();
		// The property is read on every call, so a change to it takes effect on the next load. Any
		// value other than exactly Y takes the single-query path.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		if("Y".equals(multilingualUse)){
			String lang = ControllerContextUtil.getElHeader().getLanguage();
			// A null or empty header language falls back to ko; for example, a request with no
			// language reads the EL_MENU_LANG rows whose LANG is ko.
			if(lang == null || "".equals(lang)) {
				lang = "ko";
			}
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
				ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);
				rs2 = ps2.executeQuery();
				// Each translation row renames the first menu with the same MENU_ID and then stops
				// scanning. Menus with no row for the language keep their EL_MENU name, and rows
				// for unknown ids change nothing: with menus A, B and C and rows for B only, just
				// B is renamed.
				while (rs2.next()) {
					for (ElMenuVo vo : list) {
						if(vo.getMenuId().equals(rs2.getString("MENU_ID"))){
							vo.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}
			} catch(Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
				try { rs.close(); } catch(Exception e) {}
				try { rs2.close(); } catch(Exception e) {}
				try { ps.close(); } catch(Exception e) {}
				try { ps2.close(); } catch(Exception e) {}
				try { con.close(); } catch(Exception e) {}
			}			
		}else{
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU " + " WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");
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
			} catch(Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
				try { rs.close(); } catch(Exception e) {}
				try { ps.close(); } catch(Exception e) {}
				try { con.close(); } catch(Exception e) {}
			}			
		}
        return list;
	}
}
