/*
 * Reads every menu of the running application from EL_MENU ordered by SORT_SEQ. When
 * EL_MULTILINGUAL_USE_YN is Y, it then replaces menu names with their EL_MENU_LANG translations
 * for the request language. Both paths build the same list shape. The multilingual path runs its
 * two queries on one connection and closes everything in a single finally block. Any failure is
 * logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.oracle;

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

        // The property is read on every call, so a change takes effect on the next load. Any value
        // other than exactly Y selects the plain path below.
        String multilingualUse = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
        if("Y".equals(multilingualUse)) {
            //다국어 사용여부 Y이면
            // 요청 헤더에서 언어 설정 가져오기
            String lang = ControllerContextUtil.getElHeader().getLanguage();
            if(lang == null || "".equals(lang)) {
                //요청 헤더에서 언어 설정이 비어있으면 기본값 셋팅(한국어)
                lang = "ko";
            }

            // The base query is the same as in the plain path, so list order and fields match
            // whichever path runs.
            try {
                con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

                // EL_MENU 테이블에서 메뉴 정보를 가져오는 쿼리
                ps = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
                ps.setString(1, ElConfig.getRunAppId());

                rs = ps.executeQuery();

                while ( rs.next() ) {
                    ElMenuVo vo = new ElMenuVo();
                    vo.setMenuId(     rs.getString("MENU_ID"      ));
                    vo.setMenuNm(     rs.getString("MENU_NM"      ));
                    vo.setMenuGroupNo(rs.getInt   ("MENU_GROUP_NO"));
                    vo.setUsedYn(     rs.getString("USED_YN"      ));
                    vo.setBaseUrl(    rs.getString("BASE_URL"     ));
                    vo.setSortSeq(     rs.getInt   ("SORT_SEQ"));
                    list.add(vo);
                }

                // EL_MENU_LANG 테이블에서 메뉴 다국어 정보를 가져오는 쿼리
                ps2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
                ps2.setString(1, ElConfig.getRunAppId());
                // 요청 언어 셋팅
                ps2.setString(2, lang);

                rs2 = ps2.executeQuery();

                // 다국어 업데이트 라인
                while(rs2.next()) {
                    // For each translation row the list is scanned from the start until the first
                    // vo with an equal MENU_ID. Because of the break, a duplicate MENU_ID in the
                    // list only renames its first copy, and translation rows for unknown menus
                    // change nothing.
                    for(ElMenuVo vo : list) {
                        if(vo.getMenuId().equals(rs2.getString("MENU_ID"))) {
                            vo.setMenuNm(rs2.getString("MENU_NM"));
                            break;
                        }
                    }
                }
            }
            catch( Exception e ) {
                AppLog.error("LOAD EL_MENU ERROR !", e);
                throw new ElException("ERROR.SYS.003", e);
            } finally {
                // Everything is closed in reverse order of use, each close in its own try. A close
                // on something never opened, such as rs2 when the first query failed, therefore
                // does not prevent con.close().
                try{rs.close();}catch(Exception ex){}
                try{rs2.close();}catch(Exception ex){}
                try{ps.close();}catch(Exception ex){}
                try{ps2.close();}catch(Exception ex){}
                try{con.close();}catch(Exception ex){}
            }
        }
        else {
            //일반 메뉴 호출
            try {
                // The plain path runs only the base query, so names stay exactly as stored in
                // EL_MENU.
                con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
                ps  = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU  WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");
                ps.setString(1, ElConfig.getRunAppId());
                rs = ps.executeQuery();

                while ( rs.next() ) {
                    ElMenuVo vo = new ElMenuVo();

                    vo.setMenuId(     rs.getString("MENU_ID"      ));
                    vo.setMenuNm(     rs.getString("MENU_NM"      ));
                    vo.setMenuGroupNo(rs.getInt   ("MENU_GROUP_NO"));
                    vo.setUsedYn(     rs.getString("USED_YN"      ));
                    vo.setBaseUrl(    rs.getString("BASE_URL"     ));
                    vo.setSortSeq(     rs.getInt   ("SORT_SEQ"));

                    list.add(vo);
                }
            }
            catch( Exception e ) {
                AppLog.error("LOAD EL_MENU ERROR !", e);
                throw new ElException("ERROR.SYS.003", e);
            } finally {
                try{rs.close();}catch(Exception ex){}
                try{ps.close();}catch(Exception ex){}
                try{con.close();}catch(Exception ex){}
            }
        }

        return list;
    }

}
