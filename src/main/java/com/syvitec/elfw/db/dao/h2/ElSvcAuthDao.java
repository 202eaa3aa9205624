/*
 * Loads every service-authority row for the running application from EL_SVC_AUTH into a list of
 * value objects, one per row. A pooled connection comes from the configured data source, the query
 * is filtered by the configured application id, and any failure is logged and rethrown as
 * ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.h2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElSvcAuthDao implements IElSvcAuthDao {
  @Override
  public ArrayList<ElSvcAuthVo> getList() throws ElException {    
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // Rows keep the order the query returns them in, since there is no ORDER BY; no rows gives an
    // empty list, never null.
    ArrayList<ElSvcAuthVo>list = new ArrayList<>();
    try{
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
      ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH FROM EL_SVC_AUTH "
          + " WHERE "
          + " APP_ID = ? ");      
      ps.setString(1, ElConfig.getRunAppId());
      rs = ps.executeQuery();
      while(rs.next()){
        ElSvcAuthVo vo = new ElSvcAuthVo();
        vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
        vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
        vo.setSvcAuth(rs.getString("SVC_AUTH"));
        list.add(vo);
      }      
    }catch(Exception e){
      AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    } finally {
      // Each resource closes in its own try, so a close error or a null left by an earlier failure
      // does not stop the rest from closing.
      try {
        rs.close();
      } catch (Exception e) {
      }
      try {
        ps.close();
      } catch (Exception e) {
      }
      try {
        con.close();
      } catch (Exception e) {
      }
    }
    return list;
  }
}
