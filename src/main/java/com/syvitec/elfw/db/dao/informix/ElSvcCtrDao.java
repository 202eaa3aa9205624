/*
 * Builds a lookup of per-service control settings for the running application from EL_SVC_CTR,
 * keyed by SVC_ID. Every column is copied as a string, except the thread limit, which is parsed to
 * an int. The method opens its own connection and closes it in finally. Any failure is logged and
 * rethrown as an ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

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
	    
	    Map <String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();
	    try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					  "SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, " +
					  "ENABLE_START_TIME, ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT," +
					  "SVC_THREAD_MAX, OPEN_API_USE_YN " +
					  " FROM EL_SVC_CTR  WHERE  APP_ID = ? "  
			);

			ps.setString(1, ElConfig.getRunAppId()); //APP ID
			

			rs = ps.executeQuery();
            while (rs.next()) {
                ElSvcCtrVo vo = new ElSvcCtrVo();
                vo.setSvcId(rs.getString("svc_id"));
                vo.setAuthCheckYn(rs.getString("auth_check_yn"));
                vo.setSessionCheckYn(rs.getString("session_check_yn"));
                vo.setXmlSvcYn(rs.getString("xml_svc_yn"));
                vo.setJsonSvcYn(rs.getString("json_svc_yn"));
                vo.setLockYn(rs.getString("lock_yn"));
                vo.setEnableStartTime(rs.getString("enable_start_time"));
                vo.setEnableEndTime(rs.getString("enable_end_time"));
                vo.setSvcPreClass(rs.getString("svc_pre_post_class"));
                vo.setSvcLogLevel(rs.getString("log_level"));
                vo.setFldSvcYn(rs.getString("fld_svc_yn"));
                //trim
                if (null != vo.getSvcLogLevel() ) {
                	// Surrounding whitespace is stripped from the log level. The null guard is
                	// needed because trim on a null level would throw and abort the whole load.
                	vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
                }
                vo.setSvcTimeOut(rs.getString("svc_time_out"));

                // non-numeric or missing thread max falls back to 0
                String svcThreadMax = rs.getString("svc_thread_max");
                int iSvcThreadMax = 0;
                try {
				  // Integer.parseInt does not trim, so "5" gives 5 but a padded value such as "5 "
				  // fails and falls back to 0. A NULL column passes null here, which throws
				  // NumberFormatException and also yields 0.
				  iSvcThreadMax = Integer.parseInt(svcThreadMax);
				} catch (Exception e) {
				}
                vo.setSvcThreadMax(iSvcThreadMax);
                vo.setOpenApiUseYn(rs.getString("open_api_use_yn"));
				
				// Rows with the same SVC_ID overwrite one another, so the last row the result set
				// returns wins. A null SVC_ID is accepted as a HashMap key.
				map.put(vo.getSvcId(), vo);
            }
            
		} catch (Exception e) {
			AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try{ rs.close(); }catch(Exception e){} 
			try{ ps.close(); }catch(Exception e){} 
			try{ con.close(); }catch(Exception e){} 
		}
        
        return map;
		
	}	
	
	
}
