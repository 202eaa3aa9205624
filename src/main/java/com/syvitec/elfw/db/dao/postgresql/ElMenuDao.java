/*
 * Loads the menu rows of the running application from EL_MENU in ascending SORT_SEQ order. When
 * the elfw.properties flag EL_MULTILINGUAL_USE_YN is exactly "Y", a second query on the same
 * connection reads EL_MENU_LANG for the request's language and overwrites each matching menu's
 * name; otherwise only the base query runs. Each call reads the property afresh and opens and
 * closes its own connection.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

        // Read on every call, so a changed property takes effect without rebuilding this DAO; any
        // value other than "Y", including a missing one, takes the single-query branch.
        String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
                "EL_MULTILINGUAL_USE_YN");
        if ("Y".equals(multilingualUse)) {
            // Expects ControllerContextUtil.getElHeader() to return a header; a null or empty
            // language falls back to "ko".
            String lang = ControllerContextUtil.getElHeader().getLanguage();
            if (lang == null || "".equals(lang)) {
                lang = "ko";
            }

            try {
                con = (Connection) DBUtil.getConnection(ElConfig.getEsDataSourceName());

                StringBuilder sb1 = new StringBuilder();
                sb1.append("SELECT ");
                sb1.append("MENU_ID, ");
                sb1.append("MENU_NM, ");
                sb1.append("MENU_GROUP_NO, ");
                sb1.append("USED_YN, ");
                sb1.append("BASE_URL, ");
                sb1.append("SORT_SEQ ");
                sb1.append("FROM EL_MENU ");
                sb1.append("WHERE APP_ID = ? ");
                // Sorting happens only here; the name overlay below changes names in place and
                // keeps this order.
                sb1.append("ORDER BY SORT_SEQ ASC");
                ps = (PreparedStatement) con.prepareStatement(sb1.toString());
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

                // Runs after the menu list is complete, because each translated row is matched
                // against the objects already in the list.
                StringBuilder sb2 = new StringBuilder();
                sb2.append("SELECT ");
                sb2.append("MENU_ID, ");
                sb2.append("MENU_NM ");
                sb2.append("FROM EL_MENU_LANG ");
                sb2.append("WHERE APP_ID = ? ");
                sb2.append("AND LANG = ?");
                ps2 = (PreparedStatement) con.prepareStatement(sb2.toString());
                ps2.setString(1, ElConfig.getRunAppId());
                ps2.setString(2, lang);
                rs2 = ps2.executeQuery();

                // For each translated row the list is scanned from the start and the first menu
                // with an equal MENU_ID takes the translated name. Example: menus A, B, C with
                // EL_MENU_LANG rows for B and X leave A and C with their EL_MENU names, give B the
                // translated one, and ignore X. The cost is rows times menus.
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
                // Both result sets and statements are closed before the shared connection; each
                // close sits in its own try so a null or failing one does not skip the rest.
                try {
                    rs.close();
                } catch (Exception e) {
                }
                try {
                    rs2.close();
                } catch (Exception e) {
                }
                try {
                    ps.close();
                } catch (Exception e) {
                }
                try {
                    ps2.close();
                } catch (Exception e) {
                }
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        } else {
            // Same base query and mapping as the multilingual branch, without the name overlay;
            // changes to the selected columns must be made in both branches.
            try {
                con = (Connection) DBUtil.getConnection(ElConfig.getEsDataSourceName());

                StringBuilder sb = new StringBuilder();
                sb.append("SELECT ");
                sb.append("MENU_ID, ");
                sb.append("MENU_NM, ");
                sb.append("MENU_GROUP_NO, ");
                sb.append("USED_YN, ");
                sb.append("BASE_URL, ");
                sb.append("SORT_SEQ ");
                sb.append("FROM EL_MENU ");
                sb.append(" WHERE APP_ID = ? ");
                sb.append("ORDER BY SORT_SEQ ASC ");
                ps = (PreparedStatement) con.prepareStatement(sb.toString());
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
                } catch (Exception e) {
                }
                try {
                    ps.close();
                } catch (Exception e) {
                }
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }

        // Empty list when the application has no menus.
        return list;
    }

}
