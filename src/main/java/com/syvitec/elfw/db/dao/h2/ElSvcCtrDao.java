/*
 * Builds a lookup of per-service control settings for the running application, read from
 * EL_SVC_CTR and keyed by service id. Each row becomes one value object carrying its flags, enable
 * time window, pre/post class, log level, timeout and thread limit. Any failure is logged and
 * rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.h2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcCtrDao;
import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ElSvcCtrDao implements IElSvcCtrDao {

  @Override
  public Map<String, ElSvcCtrVo> getList() throws ElException {
    Connection con = null;
    PreparedStatement ps = null;
    ResultSet rs = null;
    // A table with no rows for the application yields an empty map, not null.
    Map<String, ElSvcCtrVo> map = new HashMap<>();    
    try {
      con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
      ps = con.prepareStatement(
          "SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, "
              + "XML_SVC_YN, JSON_SVC_YN, LOCK_YN, "
              + "ENABLE_START_TIME, ENABLE_END_TIME, "
              + "SVC_PRE_POST_CLASS, LOG_LEVEL, "
              + "FLD_SVC_YN, SVC_TIME_OUT,SVC_THREAD_MAX, "
              + "OPEN_API_USE_YN  FROM EL_SVC_CTR "
              + " WHERE "
              + " APP_ID = ? ");
      ps.setString(1, ElConfig.getRunAppId());
      rs = ps.executeQuery(); 
      while (rs.next()) {
        ElSvcCtrVo vo = new ElSvcCtrVo();      
        vo.setSvcId(rs.getString("SVC_ID"));
        vo.setAuthCheckYn(rs.getString("AUTH_CHECK_YN"));
        vo.setSessionCheckYn(rs.getString("SESSION_CHECK_YN"));
        vo.setXmlSvcYn(rs.getString("XML_SVC_YN"));
        vo.setJsonSvcYn(rs.getString("JSON_SVC_YN"));
        vo.setLockYn(rs.getString("LOCK_YN"));
        vo.setEnableStartTime(rs.getString("ENABLE_START_TIME"));
        vo.setEnableEndTime(rs.getString("ENABLE_END_TIME"));
        vo.setSvcPreClass(rs.getString("SVC_PRE_POST_CLASS"));
        vo.setSvcLogLevel(rs.getString("LOG_LEVEL"));
        vo.setFldSvcYn(rs.getString("FLD_SVC_YN"));
        // The log level is trimmed so surrounding spaces are dropped, for example " DEBUG " is
        // stored as "DEBUG"; a null value stays null.
        if(vo.getSvcLogLevel() != null){
          vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
        }
        vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT"));
        // The thread limit is read as text and parsed. "10" gives 10, while null or non-numeric
        // text such as "abc" makes parseInt throw, which is swallowed so the value falls back to
        // 0.
        String svcThreadMax = rs.getString("SVC_THREAD_MAX");
        int iSvcThreadMax = 0;
        try{
          iSvcThreadMax = Integer.parseInt(svcThreadMax);
        }catch(Exception e){}
        vo.setSvcThreadMax(iSvcThreadMax);
        vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN"));
        // Keyed by SVC_ID: if two rows share an id, the later row replaces the earlier one in the
        // map.
        map.put(vo.getSvcId(), vo);
      }
    } catch (Exception e) {
      AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
      throw new ElException("ERROR.SYS.003", e);
    } finally {
      // Resources close one by one, each in its own try, so a close error or a null left by an
      // earlier failure does not skip the others.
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
    return map;
  }
}
