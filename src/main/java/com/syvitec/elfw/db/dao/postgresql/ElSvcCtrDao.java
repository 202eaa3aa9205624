/*
 * Reads the per-service execution control settings of the running application into a map keyed by
 * service id, using a pooled connection it acquires and releases itself. Flag and time columns are
 * copied as raw strings. Only the log level is trimmed and only the thread limit is converted to
 * an int. Errors are logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

	/** 서비스 수행 제어 정보  LIST **/
	public Map<String,ElSvcCtrVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String,ElSvcCtrVo> map = new HashMap<String,ElSvcCtrVo>();
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			String query =	"SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT,SVC_THREAD_MAX, OPEN_API_USE_YN  FROM EL_SVC_CTR  WHERE  APP_ID = ? ";
			ps = con.prepareStatement(query);
			ps.setString(1, ElConfig.getRunAppId());			
			
			/* 3.SQL 실행 */
			rs = ps.executeQuery();
			while(rs.next()){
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
				// Trimming removes padding, so a stored " DEBUG " is kept as "DEBUG"; a null level
				// stays null.
				if(vo.getSvcLogLevel() != null){
					vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
				}
				vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT"));
				String svcThreadMax = rs.getString("SVC_THREAD_MAX");
				// A null, blank or non-numeric SVC_THREAD_MAX makes parseInt throw, and the empty
				// catch swallows it, leaving 0; "8" gives 8.
				int iSvcThreadMax = 0;
				try{
					iSvcThreadMax = Integer.parseInt(svcThreadMax);
				}catch(Exception ie){}
				vo.setSvcThreadMax(iSvcThreadMax);
				vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN"));
				// Rows sharing a SVC_ID replace each other, so the last row read wins, and the
				// query fixes no row order.
				map.put(vo.getSvcId(), vo);
			}	
		} catch (Exception e) {
			AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
			// Any failure is logged and rethrown as ERROR.SYS.003, so callers never receive a
			// partly filled map.
			throw new ElException("ERROR.SYS.003", e);	
		} finally{
			try {rs.close();    } catch (Exception e) {}
			try {ps.close();    } catch (Exception e) {}	
			try { con.close();  } catch (Exception e) {}
		}

		return map;
	}
	
}
