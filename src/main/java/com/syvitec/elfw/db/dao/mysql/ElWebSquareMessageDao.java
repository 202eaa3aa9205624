/*
 * Looks up services in EL_SVC. One method lists the services whose ID starts with a given prefix,
 * and the other fetches one service's input and output interface IDs and description. Both bind
 * the category argument as the APP_ID filter instead of using the running application's ID. Each
 * call opens and closes its own connection, and failures are printed, logged and rethrown as
 * ElException.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElWebSquareMessageDao;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListRecordVo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * @Class Name : ElWebSquareMessageDao
 * @Description : MySQL 로 EL_SVC 테이블을 접근하기 위한 Dao (인터페이스 IElWebSquareMessageDao의 구현체)
 */
public class ElWebSquareMessageDao implements IElWebSquareMessageDao {

  @Override
  public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception {

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    ElWebSquareMessageListRecordVo vo = null;

    List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();
    try {

      // A null filter becomes empty, so the LIKE pattern is just '%' and every service of the
      // category matches.
      nameFilter = nameFilter == null ? "" : nameFilter;

      // CONCAT appends '%', so nameFilter matches as an ID prefix. For example, 'USR' matches
      // USR001 and USRLIST but not XUSR. Results are sorted by SVC_ID.
      String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE CONCAT(?, '%') ORDER BY SVC_ID ";
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      ps = con.prepareStatement(sql);

      ps.setString(1, category);
      ps.setString(2, nameFilter);

      rs = ps.executeQuery();
      while (rs.next()) {
        vo = new ElWebSquareMessageListRecordVo();
        vo.setId(rs.getString("SVC_ID"));
        vo.setName(rs.getString("SVC_SUB"));
        list.add(vo);
      }
    } // end try
    catch (Exception e) {
      e.printStackTrace();
      AppLog.error("LOAD getServiceList ERROR !",e);
      throw new ElException("ERROR.SYS.003",e);
    } // end catch
    finally {
      try {
        rs.close();
      } catch (Exception x) {}
      try {
        ps.close();
      } catch (Exception x) {}
      try {
        con.close();
      } catch (Exception x) {}
    } // end finally

    return list;
  }

  @Override
  public ElSvcVo getServiceDetail(String category, String target) throws Exception {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // The object is created up front, so a missing service yields an ElSvcVo with no fields set
    // rather than null.
    ElSvcVo svcVo = new ElSvcVo();
    try {
      String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ? AND SVC_ID = ? ";
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      ps = con.prepareStatement(sql);

      ps.setString(1, category);
      ps.setString(2, target);

      rs = ps.executeQuery();
      // Only the first matching row is read.
      if(rs.next()) {
        String in = rs.getString("IN_INF_ID");
        // NULL columns become empty strings, so callers get non-null values whenever a row is
        // found.
        svcVo.setInInfId(in == null?"":in);

        String out = rs.getString("OUT_INF_ID");
        svcVo.setOutInfId(out == null?"":out);

        String desc = rs.getString("SVC_DESC");
        svcVo.setSvcDesc(desc == null?"":desc);
      }
    } // end try
    catch (Exception e) {
      e.printStackTrace();
      AppLog.error("LOAD getServiceDetail ERROR !",e);
      throw new ElException("ERROR.SYS.003",e);
    } // end catch
    finally {
      try {
        rs.close();
      } catch (Exception x) {}
      try {
        ps.close();
      } catch (Exception x) {}
      try {
        con.close();
      } catch (Exception x) {}
    } // end finally

    return svcVo;
  }

}
