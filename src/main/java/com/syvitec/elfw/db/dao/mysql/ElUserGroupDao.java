/*
 * Loads all user groups of the running application from EL_USER_GROUP, each with its group number,
 * name and linked menu group number. Each call opens and closes its own connection, and any
 * failure is logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElUserGroupDao;
import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * @Class Name : ElUserGroupDao
 * @Description : MySQL 로 EL_USER_GROUP 테이블을 접근하기 위한 Dao (인터페이스 IElUserGroupDao의 구현체)
 */
public class ElUserGroupDao implements IElUserGroupDao {

  @Override
  public ArrayList<ElUserGroupVo> getList() throws ElException {

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // Rows are added in whatever order the database returns them, since the query has no ORDER BY.
    // The list is empty when the application has no groups.
    ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      String SQL =
          "SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO FROM EL_USER_GROUP WHERE  APP_ID = ? ";
      ps = con.prepareStatement(SQL);
      ps.setString(1, ElConfig.getRunAppId());
      rs = ps.executeQuery();

      while (rs.next()) {
        ElUserGroupVo vo = new ElUserGroupVo();
        // getInt returns 0 when the column is SQL NULL, so a group with no menu group is reported
        // with menu group number 0.
        vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
        vo.setUserGroupNm(rs.getString("USER_GROUP_NM"));
        vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));

        list.add(vo);
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    }

    finally {
      try {
        rs.close();
      } catch (Exception x) {
      }
      try {
        ps.close();
      } catch (Exception x) {
      }
      try {
        con.close();
      } catch (Exception x) {
      }
    }
    return list;
  }
}
