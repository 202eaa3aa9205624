/*
 * Reads properties from EL_SYS_PROP, and every query is scoped to one application ID. Methods that
 * take no connection get one from the configured data source and close it. getList(Connection,
 * String) borrows the caller's connection and leaves it open. The key map and the single-key
 * lookups filter on the EL_CORE_PROP group, while getAllList returns every group of the running
 * application split into per-group lists. All failures are logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @Class Name : ElSysPropDao
 * @Description : MySQL 로 EL_SYS_PROP 테이블을 접근하기 위한 Dao (인터페이스 IElSysPropDao의 구현체)
 */
public class ElSysPropDao implements IElSysPropDao {

  @Override
  public Map<String, ElSysPropVo> getList() throws ElException {

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // The map is keyed by SYS_KEY, so if two rows share a key the later row replaces the earlier
    // one, and the HashMap keeps no row order.
    Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      String SQL = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ";
      ps = con.prepareStatement(SQL);
      // Only the EL_CORE_PROP group is read here; other groups are returned only through
      // getAllList.
      ps.setString(1, "EL_CORE_PROP");
      ps.setString(2, ElConfig.getRunAppId());
      rs = ps.executeQuery();

      while (rs.next()) {
        ElSysPropVo vo = new ElSysPropVo();
        vo.setSysKey(rs.getString("SYS_KEY"));
        vo.setSysVal(rs.getString("SYS_VAL"));
        map.put(vo.getSysKey(), vo);
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_SYS_PROP ERROR !", e);

      // This overload reports ERROR.SYS.000, whereas the other methods in this class use
      // ERROR.SYS.003.
      throw new ElException("ERROR.SYS.000", e);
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
    return map;
  }

  /**
   * Runs the same query as getList() but for the given appId on the caller's connection. The
   * finally block closes only the statement and result set, so the caller keeps ownership of con
   * and must close it.
   */
  @Override
  public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
    try {
      String SQL = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=?  AND APP_ID = ?  ";
      ps = con.prepareStatement(SQL);
      ps.setString(1, "EL_CORE_PROP");
      ps.setString(2, appId);
      rs = ps.executeQuery();

      while (rs.next()) {
        ElSysPropVo vo = new ElSysPropVo();
        vo.setSysKey(rs.getString("SYS_KEY"));
        vo.setSysVal(rs.getString("SYS_VAL"));
        map.put(vo.getSysKey(), vo);
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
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

    }
    return map;
  }

  @Override
  public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    // The result stays null when no row matches; if several rows match, the loop keeps the values
    // of the last one.
    ElSysPropVo vo = null;
    try {
      // 전달받은 커넥션 대신 새 커넥션을 얻어 사용한다.
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      String SQL = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ";

      ps = con.prepareStatement(SQL);
      ps.setString(1, "EL_CORE_PROP");
      ps.setString(2, sysKey);
      ps.setString(3, ElConfig.getRunAppId());
      rs = ps.executeQuery();

      while (rs.next()) {
        vo = new ElSysPropVo();
        vo.setSysKey(rs.getString("SYS_KEY"));
        vo.setSysVal(rs.getString("SYS_VAL"));
      }

    } catch (Exception e) {
      AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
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
        // This closes the connection obtained inside this method, not the one the caller passed
        // in.
        con.close();
      } catch (Exception x) {
      }

    }
    return vo;
  }

  @Override
  public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {

    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      // Sorting by SYS_GROUP_ID is what makes the grouping loop below work. The loop assumes that
      // all rows of one group arrive together, and a group seen again later would replace its
      // earlier list in hmFull.
      String SQL = "SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC";
      ps = con.prepareStatement(SQL);
      ps.setString(1, ElConfig.getRunAppId());
      rs = ps.executeQuery();

      String beforGroupId = null; // 비교 값
      String curGroupId = null;
      ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();

      // Example: rows with groups A, A, B arrive in that order. At the first B row, beforGroupId
      // is A and differs from B, so A is stored with its two entries and a fresh list starts.
      // After the loop, B is stored with one entry. When there are no rows at all, nothing is
      // stored and an empty map is returned.
      while (rs.next()) {
        curGroupId = rs.getString("SYS_GROUP_ID"); // 현재 처리중인 그룹 ID

        if (beforGroupId != null) { // 이전 그룹 key가 있을 경우
          if (!beforGroupId.equals(curGroupId)) { // 이전 그룹 key가 현재 처리 중인 그룹 key와 틀리면
            hmFull.put(beforGroupId, alList); // 그룹 단위로 값을 담은 arryList를 HashMap에 담는다.
            alList = new ArrayList<ElSysPropVo>(); // 그리고 arrayList는 초기화, 새로운 그룹의 데이터를 담기 위해서 변수를 재생성해줌
          }
        }

        ElSysPropVo vo = new ElSysPropVo();
        // Unlike the other methods, the entries built here also carry their group ID.
        vo.setSysGroupId(curGroupId);
        vo.setSysKey(rs.getString("SYS_KEY"));
        vo.setSysVal(rs.getString("SYS_VAL"));

        alList.add(vo);
        beforGroupId = curGroupId; // 이전 key를 현재 key로 셋팅
      }

      // while 문이 종료되도, 다음의 key가 없기 때문에 처리하는 부분. 아니면 이후의 값들이 hashMap의 put 함수가 안될 것임
      if (alList != null && alList.size() > 0)
        hmFull.put(beforGroupId, alList);

    } catch (Exception e) {
      AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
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
    return hmFull;
  }

  @Override
  public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // The object is created before the query, so when no row matches the caller gets an empty
    // object rather than null, unlike getSysView(Connection, String).
    ElSysPropVo vo = new ElSysPropVo();
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

      String SQL = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ";

      ps = con.prepareStatement(SQL);
      ps.setString(1, "EL_CORE_PROP");
      ps.setString(2, appId);
      ps.setString(3, sysKey);

      rs = ps.executeQuery();

      // Only the first matching row is used.
      if (rs.next()) {
        vo.setSysKey(rs.getString("SYS_KEY"));
        vo.setSysVal(rs.getString("SYS_VAL"));
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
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
    return vo;
  }

}
