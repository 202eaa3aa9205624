/*
 * Loads the authority rows for one menu and one user group of the running application from
 * EL_MENU_AUTH, mapping each row to an ElMenuAuthVo.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuAuthDao;
import com.syvitec.elfw.db.vo.ElMenuAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * ElMenuAuthDao
 * 
 * - 메뉴권한 데이터를 로딩한다.
 * 
 */
public class ElMenuAuthDao implements IElMenuAuthDao {

  /**
   * Returns an empty list, never null, when no row matches. The third bind value comes from
   * ElConfig.getRunAppId(), so rows for the same menu and group in another application are
   * excluded. Any failure is logged and rethrown as ElException ERROR.SYS.003.
   */
  @Override
  public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    ArrayList<ElMenuAuthVo> resultList = new ArrayList<ElMenuAuthVo>();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      pstmt = con.prepareStatement(
          "SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
      pstmt.setString(1, menuId);
      pstmt.setInt(2, userGroupNo);
      pstmt.setString(3, ElConfig.getRunAppId());
      rset = pstmt.executeQuery();
      while (rset.next()) {
        ElMenuAuthVo menuAuth = new ElMenuAuthVo();

        menuAuth.setUserGroupNo(rset.getInt("USER_GROUP_NO"));
        menuAuth.setMenuId(rset.getString("MENU_ID"));
        menuAuth.setMenuAuth(rset.getString("MENU_AUTH"));
        resultList.add(menuAuth);
      }
    } catch (Exception e) {
      AppLog.error( "LOAD EL_MENU_AUTH ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    } finally {
      // If getConnection or prepareStatement failed, rset and pstmt are still null, so calling
      // close on them throws. Each close has its own catch, so the resources after it are still
      // closed.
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
}
