package com.syvitec.elfw.db.dao.mssql;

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

/**
 * 
 * <pre>
 * EL_MENU_GROUP 테이블에 접근하기 위한 DAO Class
 * </pre>
 */
public class ElMenuGroupDao implements IElMenuGroupDao {

	/**
	 * <pre>
	 * ElMenuGroupDao.java
	 *  
	 * EL_MENU_GROUP 테이블 조회 :: EL_MENU_GROUP(메뉴그룹정보)
	 * 
	 * @return ArrayList<ElMenuGroupVo> ElMenuGroupVo 객체들이 저장된 리스트객체
	 * @throws ElException
	 * </pre>
	 */
	@Override
	public ArrayList<ElMenuGroupVo> getList() throws ElException {

		String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
				"EL_MENU_GROUP_ICON_USE_YN");
		// Only "Y" selects the icon query. Any other value, including a missing key, reads no
		// MENU_GROUP_ICON column, so the icon stays unset on every returned group.
		if ("Y".equals(menuGroupIconUse)) {
			return getListCommon(true);
		}

		return getListCommon(false);
	}

	/**
	 * <pre>
	 * ElMenuGroupDao.java
	 *  
	 * EL_MENU_GROUP 테이블 조회 :: EL_MENU_GROUP(메뉴그룹정보) 에 접근하지만 MENU_GROUP_ICON
	 * 사용유무에 따라 Sql쿼리문을 다르게 보내줌 MENU_GROUP_ICON컬럼 사용시 두번 쿼리날릴 필요없이 파라미터에 값을 받아서
	 * 각 필요한 정보들만 가져오기 위함
	 * 
	 * @param withIcon MENU_GROUP_ICON 컬럼 사용유무
	 * @return ArrayList<ElMenuGroupVo> ElMenuGroupVo객체들이 저장된 리스트객체
	 * @throws ElException
	 * </pre>
	 */
	private ArrayList<ElMenuGroupVo> getListCommon(boolean withIcon) throws ElException {

		ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// The multilingual flag is read before the query, but it is applied only after the base
		// list is complete.
		String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");

		// MENU_GROUP_ICON 컬럼 사용유무에 따라 Sql쿼리문을 다르게 보내줌
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql;
			// The icon column is left out of the SELECT when it is not requested. The icon is then
			// read only when withIcon is true, so the two choices must stay in step: requesting
			// MENU_GROUP_ICON from a result without it would throw.
			if (withIcon) {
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
				vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				if (withIcon)
					vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
				list.add(vo);
			}

			// 다국어 사용유무가 Y일 경우
			if ("Y".equals(multilingualUse)) {
				// 공통 헤더컨텍스트 정보에서 language를 가져와서 해당 언어로 메뉴그룹명을 변경한다.
				String lang = ControllerContextUtil.getElHeader().getLanguage();
				if (lang == null || "".equals(lang)) {
					lang = "ko";
				}
				// This step opens its own connection while this method's connection and result set
				// are still open. A single load therefore holds two pooled connections at once.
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

		// Groups come back in SORT_SEQ order, with names replaced where a language row exists. The
		// list is empty if the app has no groups.
		return list;
	}

	/**
	 * <pre>
	 * ElMenuGroupDao.java
	 *  
	 * EL_MENU_GROUP_LANG 테이블 조회 :: EL_MENU_GROUP(메뉴그룹정보)
	 * 
	 * @param list ElMenuGroupVo 객체들이 저장된 리스트객체
	 * @param lang 언어
	 * @throws ElException
	 * </pre>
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

			while (rs.next()) {
				for (ElMenuGroupVo vo : list) {
					// Matching is by integer MENU_GROUP_NO, and the first equal group wins. A
					// language row for an unknown group changes nothing.
					if (vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
						vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
						break;
					}
				}
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
			// Any failure in the language lookup is thrown as ERROR.SYS.003. The caller then
			// discards the whole group list rather than returning it with untranslated names.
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

}
