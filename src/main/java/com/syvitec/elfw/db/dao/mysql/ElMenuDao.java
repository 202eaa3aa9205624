/*
 * Reads the running application's menus from EL_MENU in ascending SORT_SEQ order. When
 * EL_MULTILINGUAL_USE_YN in elfw.properties is "Y", it then overwrites each menu name with the
 * EL_MENU_LANG name for the request's language. That language comes from the header held by
 * ControllerContextUtil and defaults to "ko" when it is absent or empty. Both branches use one
 * connection from the ES data source and close their resources in finally. Any failure is logged
 * and rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * ElMenuDao
 *
 * - 메뉴 데이터를 로딩한다.
 * 
 */
public class ElMenuDao implements IElMenuDao {

  @Override
  public ArrayList<ElMenuVo> getList() throws ElException {
    Connection con = null;
    PreparedStatement pstmt1 = null;
    PreparedStatement pstmt2 = null;
    ResultSet rset1 = null;
    ResultSet rset2 = null;
    ArrayList<ElMenuVo> resultList = new ArrayList<ElMenuVo>();

    // 다국어 지원 여부 파악
    String multilingualUseYn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");
    
    // 다국어 사용인 경우
    if("Y".equals(multilingualUseYn)) {
      // 언어코드 얻기
      String language = ControllerContextUtil.getElHeader().getLanguage();
      // A null or empty header language falls back to "ko", so EL_MENU_LANG is always queried with
      // a concrete code.
      if(language == null || "".equals(language)) {
        language = "ko";
      }
  
      try {
        con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
        
        // 메뉴 테이블에서 리스트 가져오기
        pstmt1 = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU WHERE APP_ID = ? ORDER BY SORT_SEQ ASC");
        pstmt1.setString(1, ElConfig.getRunAppId());
        rset1 = pstmt1.executeQuery();
        while (rset1.next()) {
          ElMenuVo menu = new ElMenuVo();
  
          menu.setMenuId(rset1.getString("MENU_ID"));
          menu.setMenuNm(rset1.getString("MENU_NM"));
          // getInt returns 0 for SQL NULL, so a menu with no group number or sort sequence carries
          // 0 in the value object.
          menu.setMenuGroupNo(rset1.getInt("MENU_GROUP_NO"));
          menu.setUsedYn(rset1.getString("USED_YN"));
          menu.setBaseUrl(rset1.getString("BASE_URL"));
          menu.setSortSeq(rset1.getInt("SORT_SEQ"));
          resultList.add(menu);
        }
        
        //다국어 메뉴명 가져오기
        pstmt2 = con.prepareStatement("SELECT MENU_ID, MENU_NM FROM EL_MENU_LANG WHERE APP_ID = ? AND LANG = ?");
        pstmt2.setString(1, ElConfig.getRunAppId());
        pstmt2.setString(2, language);
        rset2 = pstmt2.executeQuery();
        while (rset2.next()) {
          // This is a linear search for each translation row, so n menus and m rows cost up to n×m
          // comparisons. The break stops at the first menu with that id: if a MENU_ID appeared
          // twice, only the earlier one in SORT_SEQ order would be renamed.
          for(ElMenuVo t : resultList) {
            if(t.getMenuId().equals(rset2.getString("MENU_ID"))) {
              t.setMenuNm(rset2.getString("MENU_NM"));
              break;
            }
          }
        }
      } catch (Exception e) {
        AppLog.error("LOAD EL_MENU ERROR !", e);
        throw new ElException("ERROR.SYS.003", e);
      } finally {
        // If the first query fails, rset2 and pstmt2 are still null. Their close calls throw, and
        // the empty catches swallow that, so the connection below is still closed.
        try {
          rset1.close();
        } catch (Exception ex) {
        }
        try {
          rset2.close();
        } catch (Exception ex) {
        }
        try {
          pstmt1.close();
        } catch (Exception ex) {
        }
        try {
          pstmt2.close();
        } catch (Exception ex) {
        }
        try {
          con.close();
        } catch (Exception ex) {
        }
      }
    } else {  //다국어 사용이 아닌 경우
      // Runs the same EL_MENU query and row mapping as the multilingual branch, in the same
      // SORT_SEQ order, with no name replacement, so names come straight from MENU_NM.
      try {
        con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
        pstmt1 = con.prepareStatement("SELECT MENU_ID, MENU_NM, MENU_GROUP_NO, USED_YN, BASE_URL, SORT_SEQ FROM EL_MENU  WHERE APP_ID = ? ORDER BY SORT_SEQ ASC ");
        pstmt1.setString(1, ElConfig.getRunAppId());
        rset1 = pstmt1.executeQuery();
        while (rset1.next()) {
          ElMenuVo menu = new ElMenuVo();
  
          menu.setMenuId(rset1.getString("MENU_ID"));
          menu.setMenuNm(rset1.getString("MENU_NM"));
          menu.setMenuGroupNo(rset1.getInt("MENU_GROUP_NO"));
          menu.setUsedYn(rset1.getString("USED_YN"));
          menu.setBaseUrl(rset1.getString("BASE_URL"));
          menu.setSortSeq(rset1.getInt("SORT_SEQ"));
          resultList.add(menu);
        }
      } catch (Exception e) {
        AppLog.error("LOAD EL_MENU ERROR !", e);
        throw new ElException("ERROR.SYS.003", e);
      } finally {
        try {
          rset1.close();
        } catch (Exception ex) {
        }
        try {
          pstmt1.close();
        } catch (Exception ex) {
        }
        try {
          con.close();
        } catch (Exception ex) {
        }
      }
    }

    return resultList;
  }
}
