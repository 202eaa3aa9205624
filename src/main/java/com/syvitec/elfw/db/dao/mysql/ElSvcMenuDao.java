/*
 * Loads every service-to-menu mapping for the running application by joining EL_SVC_MENU with
 * EL_SVC, so each returned entry pairs a service and a menu with that service's request URL. Each
 * call gets its own connection from the configured data source and closes it before returning.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * @Class Name : ElSvcMenuDao
 * @Description : MySQL 로 EL_SVC_MENU 테이블을 접근하기 위한 Dao (인터페이스 IElSvcMenuDao의 구현체)
 */
public class ElSvcMenuDao implements IElSvcMenuDao {

  @Override
  public ArrayList<ElSvcMenuVo> getList() throws ElException {

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      // The inner join matches on both SVC_ID and APP_ID, so a menu row whose service is not
      // registered for the same application is left out of the list.
      String SQL = "SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM EL_SVC_MENU A , EL_SVC B WHERE A.SVC_ID = B.SVC_ID AND A.APP_ID = B.APP_ID AND A.APP_ID= ? ORDER BY A.MENU_ID ASC";
      ps = con.prepareStatement(SQL);
      ps.setString(1, ElConfig.getRunAppId());
      rs = ps.executeQuery();

      while (rs.next()) {
        ElSvcMenuVo vo = new ElSvcMenuVo();
        vo.setSvcId(rs.getString("SVC_ID"));
        vo.setMenuId(rs.getString("MENU_ID"));
        vo.setReqUrl(rs.getString("REQ_URL"));

        list.add(vo);
      }
    } catch (Exception e) {
      AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
      // Any failure, whether getting the connection or running the query, is logged and rethrown
      // as ElException, so callers never receive a partly filled list.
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
