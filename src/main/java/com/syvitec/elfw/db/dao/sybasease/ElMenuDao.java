/*
 * Loads every menu of the running application from EL_MENU, ordered by SORT_SEQ. When the
 * EL_MULTILINGUAL_USE_YN property is "Y", it then replaces menu names with the rows from
 * EL_MENU_LANG for the current request's language. Both queries share one connection, which is
 * closed before the method returns. Any failure becomes ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

		// The property is read again on every call, so changing it affects the next load.
		String el_multilingual_use_yn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");

		if("Y".equals(el_multilingual_use_yn)) {
			// The language comes from the current request header. A null or empty value falls back
			// to "ko".
			String messageLanguage = ControllerContextUtil.getElHeader().getLanguage();

			if(messageLanguage == null || "".equals(messageLanguage)) {
				messageLanguage = "ko";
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

				// This runs only after all base rows are in the list, because translations
				// overwrite entries that already exist.
				ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, messageLanguage);

				rs2 = ps2.executeQuery();

				// For each translation row, the list is scanned linearly and the first menu with
				// an equal MENU_ID gets the new name. Menus with no translation keep their EL_MENU
				// name. For example, with menus A and B and only B present in EL_MENU_LANG for
				// "en", B shows its English name and A keeps its base name.
				while (rs2.next()) {
					for(ElMenuVo vo : list) {
						if(vo.getMenuId().equals(rs2.getString("MENU_ID"))){
							vo.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}

			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);
			} finally {
				// Closing rs2, ps2 and con separately means a failure in the first query still
				// releases the connection even though the second statement was never created.
				try { rs.close(); 	} catch (Exception e) { }
				try { rs2.close(); 	} catch (Exception e) { }
				try { ps.close(); 	} catch (Exception e) { }
				try { ps2.close(); 	} catch (Exception e) { }
				try { con.close(); 	} catch (Exception e) { }
			}
		} else {
			// Without multilingual support the same base query runs, and names are returned
			// exactly as stored in EL_MENU.
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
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
				try { rs.close(); 	} catch (Exception e) { }
				try { ps.close(); 	} catch (Exception e) { }
				try { con.close(); 	} catch (Exception e) { }
			}
		}
		return list;
	}
}
