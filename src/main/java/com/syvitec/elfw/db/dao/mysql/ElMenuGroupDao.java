/*
 * Loads the running application's menu groups from EL_MENU_GROUP in SORT_SEQ order. Two flags in
 * elfw.properties steer it. EL_MENU_GROUP_ICON_USE_YN decides whether MENU_GROUP_ICON is selected
 * and copied. EL_MULTILINGUAL_USE_YN decides whether group names are then overwritten from
 * EL_MENU_GROUP_LANG for the request's language. getList only reads the icon flag; getListCommon
 * runs the main query and then hands the filled list to updateMenuGroupNm, which patches names in
 * place.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * ElMenuGroupDao
 * - 메뉴 그룹 데이터를 로딩한다.
 */
public class ElMenuGroupDao implements IElMenuGroupDao {

  /**
   * 메뉴 그룹 목록을 조회한다.
   * 
   * @return 메뉴 그룹 목록
   * @throws ElException
   */
  @Override
  public ArrayList<ElMenuGroupVo> getList() throws ElException {
    // Any value other than exactly "Y", including null when the key is missing, turns icons off.
    String elMenuGroupIconUseYn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MENU_GROUP_ICON_USE_YN");
    
    //메뉴그룹 아이콘을 사용한다면...
    if("Y".equals(elMenuGroupIconUseYn))
      return getListCommon(true);
    else
      return getListCommon(false);
  }
  
  /**
   * 메뉴 그룹 목록을 조회한다.
   * 
   * @param menuGroupIconUse - 메뉴그룹 아이콘 사용 유무
   * @return 메뉴 그룹 목록
   * @throws ElException
   */
  private ArrayList<ElMenuGroupVo> getListCommon(boolean menuGroupIconUse) throws ElException {
    ArrayList<ElMenuGroupVo> resultList = new ArrayList<ElMenuGroupVo>();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    String multilingualUseYn = PropUtil.getPropValue("syvitec/properties/elfw.properties", "EL_MULTILINGUAL_USE_YN");

    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      
      String sql = "";
      // MENU_GROUP_ICON is selected only in the icon variant. Reading that column from the other
      // query would make getString fail, so this check and the one inside the loop must stay in
      // step.
      if(menuGroupIconUse)
        sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, MENU_GROUP_ICON, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
      else 
        sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM, PARENT_MENU_GROUP_NO, SORT_SEQ FROM EL_MENU_GROUP WHERE APP_ID = ? ORDER BY SORT_SEQ";
      
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, ElConfig.getRunAppId());
      rset = pstmt.executeQuery();
      while (rset.next()) {
        ElMenuGroupVo menuGroup = new ElMenuGroupVo();
        menuGroup.setMenuGroupNo(rset.getInt("MENU_GROUP_NO"));
        menuGroup.setMenuGroupNm(rset.getString("MENU_GROUP_NM"));
        // A NULL PARENT_MENU_GROUP_NO is read as 0, because getInt returns 0 for SQL NULL.
        menuGroup.setParentMenuGroupNo(rset.getInt("PARENT_MENU_GROUP_NO"));
        menuGroup.setSortSeq(rset.getInt("SORT_SEQ"));
        
        //메뉴그룹 아이콘을 사용한다면...
        if(menuGroupIconUse)
          menuGroup.setMenuGroupIcon(rset.getString("MENU_GROUP_ICON"));
        
        resultList.add(menuGroup);
      }
      
      // The translation step runs only after the main result set has been read in full, while this
      // method's connection is still open.
      if("Y".equals(multilingualUseYn)) {
        //언어코드 얻기
        String language = ControllerContextUtil.getElHeader().getLanguage();
        if(language == null || "".equals(language)) {
          language = "ko";
        }
        //다국어 메뉴그룹명 가져오기 처리
        updateMenuGroupNm(resultList, language);
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    } finally {
      try {
        rset.close();
      } catch (Exception ex) {
      }
      try {
        pstmt.close();
      } catch (Exception ex) {
      }
      try {
        con.close();
      } catch (Exception ex) {
      }
    }
    return resultList;
  }
  
  /**
   * 다국어 메뉴그룹명 가져오기 처리
   * @throws ElException 
   */
  private void updateMenuGroupNm(ArrayList<ElMenuGroupVo> menuGroupList, String language) throws ElException {
    // Overwrites MENU_GROUP_NM in place for each group that has a row for this app and language in
    // EL_MENU_GROUP_LANG; groups without one keep their base name.
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      
      String sql = "SELECT MENU_GROUP_NO, MENU_GROUP_NM FROM EL_MENU_GROUP_LANG WHERE APP_ID = ? AND LANG = ?";
     
      pstmt = con.prepareStatement(sql);
      pstmt.setString(1, ElConfig.getRunAppId());
      pstmt.setString(2, language);
      
      rset = pstmt.executeQuery();
      while (rset.next()) {
        // Matches on the int group number with ==, and break renames only the first group with
        // that number. Example: with translation rows for groups 10 and 99 and a list holding 10
        // and 20, only group 10 is renamed; 99 is skipped and 20 keeps its base name.
        for(ElMenuGroupVo t : menuGroupList) {
          if(t.getMenuGroupNo() == rset.getInt("MENU_GROUP_NO")) {
            t.setMenuGroupNm(rset.getString("MENU_GROUP_NM"));
            break;
          }
        }
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_MENU_GROUP ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    } finally {
      // A failure before the query leaves rset or pstmt null; each close throws into its own empty
      // catch, so the connection is still closed.
      try {
        rset.close();
      } catch (Exception e) {}
      try {
        pstmt.close();
      } catch (Exception e) {}
      try {
        con.close();
      } catch (Exception e) {}
    }
  }
  
}
