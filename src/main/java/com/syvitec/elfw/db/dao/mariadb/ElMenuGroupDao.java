/*
 * Loads the running application's menu groups from EL_MENU_GROUP, ordered by SORT_SEQ. Two flags
 * in elfw.properties steer the load. EL_MENU_GROUP_ICON_USE_YN decides whether the MENU_GROUP_ICON
 * column is selected and copied. EL_MULTILINGUAL_USE_YN, when exactly "Y", triggers a second pass
 * that replaces group names with EL_MENU_GROUP_LANG entries for the request language, which
 * defaults to "ko". getList reads the icon flag, and getListCommon runs the base query and then
 * calls updateMenuGroupNm. Failures in either step are logged and rethrown as ElException with
 * code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mariadb;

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
        // Only the exact string "Y" turns icons on; a missing value, "y" or anything else selects
        // the query without icons.
        String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");
        if ("Y".equals(menuGroupIconUse)) {
            return getListCommon(true);
        } else {
            return getListCommon(false);
        }
    }

    /**
     * isIconUse must gate both the SQL choice and the MENU_GROUP_ICON read, because reading a
     * column that is not in the select list would throw.
     */
    private ArrayList<ElMenuGroupVo> getListCommon(boolean isIconUse) throws ElException {
        ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            String sql;
            if (isIconUse) {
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
                // getInt returns 0 for an SQL NULL, so a group whose parent column is NULL is
                // reported with parent number 0.
                vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
                vo.setSortSeq(rs.getInt("SORT_SEQ"));
                if (isIconUse) {
                    vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
                }
                list.add(vo);
            }

            if("Y".equals(multilingualUse)) {
                // Unlike the menu DAO, this header lookup sits inside the try block, so a failure
                // here is wrapped in ElException.
                String lang= ControllerContextUtil.getElHeader().getLanguage();
                if(lang == null || "".equals(lang)){
                    lang= "ko";
                }
                // This call runs while this method's connection, statement and result set are
                // still open, so two connections are held at once during the translation pass.
                updateMenuGroupNm(list, lang);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Close failures and null handles left by an early failure are ignored, so each of the
            // three closes is attempted.
            try { rs.close(); } catch (Exception igonred) {}
            try { ps.close(); } catch (Exception igonred) {}
            try { con.close(); } catch (Exception igonred) {}
        }
        return list;
    }


    /**
     * Opens its own connection and renames groups in place: for each EL_MENU_GROUP_LANG row, the
     * first list entry with the same MENU_GROUP_NO takes the translated name. Rows for numbers not
     * in the list are ignored, and groups with no row keep their base name. For example, groups 1
     * and 2 with one row (2, "Admin") end with only group 2 renamed.
     */
    private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            String sql;
            sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?";


            ps = con.prepareStatement(sql);
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, lang);

            rs = ps.executeQuery();

            while (rs.next()) {
                for(ElMenuGroupVo vo : list){
                    if(vo.getMenuGroupNo() ==  rs.getInt("MENU_GROUP_NO")){
                        vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // The same log message and error code as the base load are used here, so a log entry
            // does not show which of the two queries failed.
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try { rs.close(); } catch (Exception igonred) {}
            try { ps.close(); } catch (Exception igonred) {}
            try { con.close(); } catch (Exception igonred) {}
        }
    }
}
