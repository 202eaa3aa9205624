/*
 * Loads every menu row of the running application, ordered by SORT_SEQ, into value objects. When
 * the EL_MULTILINGUAL_USE_YN property is "Y", it then overwrites menu names with those from
 * EL_MENU_LANG for the language in the request header context. Otherwise only the base table is
 * read. Both branches use one connection per call, close everything in finally, and wrap any
 * failure in ElException after logging it.
 */
package com.syvitec.elfw.db.dao.mssql;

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

/**
 * 
 * <pre>
 * EL_MENU 테이블에 접근하기 위한 DAO Class
 * </pre>
 */
public class ElMenuDao implements IElMenuDao {

	/**
	 * <pre>
	 * ElMenuDao.java
	 *  
	 * EL_MENU 테이블 조회 :: EL_MENU(메뉴관리)
	 * 
	 * @return ArrayList<ElMenuVo> ElMenuVo객체들이 저장된 리스트객체
	 * @throws ElException
	 * </pre>
	 */
	@Override
	public ArrayList<ElMenuVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		ResultSet rs = null;
		ResultSet rs2 = null;

		ArrayList<ElMenuVo> list = new ArrayList<ElMenuVo>();

		// Any value other than exactly "Y", including null when the property is absent, selects
		// the single-language branch.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
		if ("Y".equals(multilingualUse)) {
			// 공통 헤더컨텍스트 정보에서 language를 가져온다.
			String lang = ControllerContextUtil.getElHeader().getLanguage();
			// A null or empty header language falls back to "ko", so the translation query always
			// has a language to bind.
			if (lang == null || "".equals(lang)) {
				lang = "ko";
			}
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				// 기본 메뉴 정보를 로드하고 SORT_SEQ로 정렬한다.
				ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, " + "USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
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

				// 다국어 테이블에서 해당 LANG에 해당하는 메뉴명을 가져와서 위에서 만들어진 리스트에 적용시켜준다.
				ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
				ps2.setString(1, ElConfig.getRunAppId());
				ps2.setString(2, lang);
				rs2 = ps2.executeQuery();

				// For each translated row, the list is scanned and the first menu with an equal
				// MENU_ID takes the translated name, then the scan stops. Menus with no
				// translation keep their EL_MENU name, and list order stays as sorted by SORT_SEQ.
				// Example: base menus A, B, C with a translation only for B gives A, translated B,
				// C. The cost is translated rows times list size.
				while (rs2.next()) {
					for (ElMenuVo vo : list) {
						if (vo.getMenuId().equals(rs2.getString("MENU_ID"))) {
							vo.setMenuNm(rs2.getString("MENU_NM"));
							break;
						}
					}
				}

			} catch (Exception e) {
				AppLog.error("LOAD EL_MENU ERROR !", e);
				throw new ElException("ERROR.SYS.003", e);

			} finally {
				// Both result sets and statements are closed in separate try blocks, so one left
				// null or one that fails to close does not stop the connection from being closed.
				try {
					rs.close();
				} catch (Exception ignore) {
				}
				try {
					rs2.close();
				} catch (Exception ignore) {
				}
				try {
					ps.close();
				} catch (Exception ignore) {
				}
				try {
					ps2.close();
				} catch (Exception ignore) {
				}
				try {
					con.close();
				} catch (Exception ignore) {
				}
			}

		} else { // 단일언어를 사용하는 경우 기본 메뉴 테이블에서만 정보를 가져온다.
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				// This is the same base query as in the multilingual branch, with no name overlay
				// afterwards.
				ps = con.prepareStatement(
						"SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, " + "USED_YN, BASE_URL, SORT_SEQ" + " FROM EL_MENU  WHERE APP_ID = ?" + " ORDER BY SORT_SEQ ASC ");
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

		// An application with no menu rows gets an empty list.
		return list;
	}

}
