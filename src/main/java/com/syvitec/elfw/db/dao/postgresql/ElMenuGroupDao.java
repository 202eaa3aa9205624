/*
 * Loads the menu groups of the running application from EL_MENU_GROUP ordered by SORT_SEQ. getList
 * reads EL_MENU_GROUP_ICON_USE_YN and tells getListCommon whether to include the icon column;
 * getListCommon then, if EL_MULTILINGUAL_USE_YN is "Y", hands the finished list to
 * updateMenuGroupNm, which overwrites names in place from EL_MENU_GROUP_LANG for the request
 * language. Both properties are read on every call.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

        String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
                "EL_MENU_GROUP_ICON_USE_YN");

        // Only the exact value "Y" turns the icon column on; a missing or other value leaves it
        // off.
        if ("Y".equals(menuGroupIconUse)) {
            return getListCommon(true);
        } else {
            return getListCommon(false);
        }
    }

    private ArrayList<ElMenuGroupVo> getListCommon(boolean menuGroupIconUse) throws ElException {
        ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();

        Connection con = null;
        PreparedStatement ps = null;

        ResultSet rs = null;

        String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties",
                "EL_MULTILINGUAL_USE_YN");

        try {
            con = (Connection) DBUtil.getConnection(ElConfig.getEsDataSourceName());

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("MENU_GROUP_NO, ");
            sb.append("MENU_GROUP_NM, ");
            sb.append("PARENT_MENU_GROUP_NO, ");
            // The column is added to the SELECT under the same flag that guards its read below;
            // reading MENU_GROUP_ICON without selecting it would make getString fail and the whole
            // call throw ElException.
            if (menuGroupIconUse) {
                sb.append("MENU_GROUP_ICON, ");
            }
            sb.append("SORT_SEQ ");
            sb.append("FROM EL_MENU_GROUP ");
            sb.append("WHERE APP_ID = ? ");
            sb.append("ORDER BY SORT_SEQ");
            ps = (PreparedStatement) con.prepareStatement(sb.toString());
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while (rs.next()) {
                ElMenuGroupVo vo = new ElMenuGroupVo();
                vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));
                vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
                // JDBC getInt returns 0 for SQL NULL, so a group with no parent arrives with
                // parentMenuGroupNo 0.
                vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
                vo.setSortSeq(rs.getInt("SORT_SEQ"));

                if (menuGroupIconUse) {
                    vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
                }

                list.add(vo);
            }

            // The overlay runs inside this try, while this method's connection and result set are
            // still open, so updateMenuGroupNm holds a second connection from the same data source
            // at the same time.
            if ("Y".equals(multilingualUse)) {
                // Expects a header from ControllerContextUtil; a null or empty language falls back
                // to "ko".
                String lang = ControllerContextUtil.getElHeader().getLanguage();
                if (lang == null || "".equals(lang)) {
                    lang = "ko";
                }

                updateMenuGroupNm(list, lang);
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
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

        return list;
    }

    /**
     * Changes the given list in place and returns nothing; groups with no row for lang keep their
     * EL_MENU_GROUP name, and rows whose MENU_GROUP_NO is not in the list are skipped.
     */
    private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;

        ResultSet rs = null;

        try {
            con = (Connection) DBUtil.getConnection(ElConfig.getEsDataSourceName());

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("MENU_GROUP_NO, ");
            sb.append("MENU_GROUP_NM ");
            sb.append("FROM EL_MENU_GROUP_LANG ");
            sb.append("WHERE APP_ID = ? ");
            sb.append("AND LANG = ?");

            ps = (PreparedStatement) con.prepareStatement(sb.toString());
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, lang);

            rs = ps.executeQuery();

            while (rs.next()) {
                for (ElMenuGroupVo vo : list) {
                    // Numbers are compared as ints and the first group with the same number wins.
                    // Example: groups 1 and 2 with one lang row for 2 renames only group 2.
                    if (vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
                        vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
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
}
