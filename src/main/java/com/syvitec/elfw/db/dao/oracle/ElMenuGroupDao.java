/*
 * Loads the menu groups of the running application from EL_MENU_GROUP ordered by SORT_SEQ. Two
 * properties shape the result. EL_MENU_GROUP_ICON_USE_YN decides whether the icon column is
 * selected and filled. EL_MULTILINGUAL_USE_YN decides whether group names are then overwritten
 * from EL_MENU_GROUP_LANG for the request language. getList only picks the icon flag;
 * getListCommon runs the query and, for the language step, passes the filled list to
 * updateMenuGroupNm before returning it.
 */
package com.syvitec.elfw.db.dao.oracle;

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
        String menuGroupIconUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");
        if("Y".equals(menuGroupIconUse)) { // elfw.properties 에서 EL_MENU_GROUP_ICON_USE_YN 값이 Y일 경우 menuGroupIcon 조회
            return getListCommon(true);
        } else {
            return getListCommon(false);
        }
    }

    /**
     * The flag is used twice, once to choose the SQL and once when mapping rows, and the two uses
     * must agree. Reading MENU_GROUP_ICON from the query that lacks it throws a SQLException,
     * which surfaces as ERROR.SYS.003.
     */
    private ArrayList<ElMenuGroupVo> getListCommon(boolean isGroupIcon) throws ElException {
        ArrayList<ElMenuGroupVo> list = new ArrayList<ElMenuGroupVo>();
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            String sql;
            if(isGroupIcon) {
                sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
            } else {
                sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
            }
            ps  = con.prepareStatement(sql);
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while ( rs.next() ) {
                ElMenuGroupVo vo = new ElMenuGroupVo();
                vo.setMenuGroupNo(        rs.getInt("MENU_GROUP_NO"));
                vo.setMenuGroupNm(        rs.getString("MENU_GROUP_NM"));
                // getInt returns 0 for a NULL column, so a row without a parent value arrives with
                // 0.
                vo.setParentMenuGroupNo(rs.getInt("PARENT_MENU_GROUP_NO"));
                vo.setSortSeq(rs.getInt("SORT_SEQ"));
                if(isGroupIcon) {
                    vo.setMenuGroupIcon(rs.getString("MENU_GROUP_ICON"));
                }
                list.add(vo);
            }

            // The language step runs only after the list is complete, since each translation row
            // is matched against the list entries.
            if("Y".equals(multilingualUse)) {
                String lang = ControllerContextUtil.getElHeader().getLanguage();
                if(lang == null || "".equals(lang)) {
                    //요청 헤더에서 언어 설정이 비어있으면 기본값 셋팅(한국어)
                    lang = "ko";
                }
                // updateMenuGroupNm takes its own connection while this one is still open, so two
                // are held during the call. An ElException it throws is caught below, logged again
                // and wrapped in a new ElException with the same code.
                this.updateMenuGroupNm(list, lang);
            }
        }
        catch( Exception e ) {
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try{rs.close();}catch(Exception ex){}
            try{ps.close();}catch(Exception ex){}
            try{con.close();}catch(Exception ex){}
        }

        return list;
    }

    /**
     * Overwrites names in place on the passed list and returns nothing. Groups with no row for the
     * language keep their base name.
     */
    private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> list, String lang) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            String sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?";

            ps  = con.prepareStatement(sql);
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, lang);

            rs = ps.executeQuery();
            while(rs.next()) {
                for(ElMenuGroupVo vo : list) {
                    // Groups are matched by number, and the break means only the first match is
                    // renamed. For example, a lang row 10/Settings renames the first group
                    // numbered 10 and leaves any later group numbered 10 as it was.
                    if(vo.getMenuGroupNo() == rs.getInt("MENU_GROUP_NO")) {
                        vo.setMenuGroupNm(rs.getString("MENU_GROUP_NM"));
                        break;
                    }
                }
            }
        }
        catch( Exception e ) {
            AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try{rs.close();}catch(Exception ex){}
            try{ps.close();}catch(Exception ex){}
            try{con.close();}catch(Exception ex){}
        }
    }

}
