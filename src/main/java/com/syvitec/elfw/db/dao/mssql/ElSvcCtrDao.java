/*
 * Reads the service-control settings of the running application from EL_SVC_CTR into a map keyed
 * by service id. Each entry holds that service's switches: auth and session checks,
 * XML/JSON/fixed-length flags, lock flag, enable time window, pre/post class, log level, timeout,
 * thread limit and open-API use. The connection is opened from the configured data source and
 * closed in finally, and any failure is logged and rethrown as ElException "ERROR.SYS.003".
 */
package com.syvitec.elfw.db.dao.mssql;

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

/**
 * MS-SQL 기반의 Service Control 정보 관리 
 */
public class ElSvcCtrDao implements IElSvcCtrDao {
	/**
	 * Service Control 정보 조회
	 * @return  Map<String, ElSvcCtrVo>
	 * @exception ElException
	 */
	@Override
	public Map<String, ElSvcCtrVo> getList() throws ElException{
		Connection con = null;
		PreparedStatement ps= null;
		ResultSet rs = null;
		ElSvcCtrVo vo= null;
		Map<String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT, ");
			// CASE maps an empty SVC_THREAD_MAX to '0' and keeps any other value, and ISNULL maps
			// NULL to 0.
			sb.append(" ISNULL( CASE SVC_THREAD_MAX WHEN '' THEN '0' ELSE SVC_THREAD_MAX END , 0 )  SVC_THREAD_MAX, OPEN_API_USE_YN ");
			sb.append(" FROM ");
			sb.append(" EL_SVC_CTR ");
			sb.append(" WHERE ");
			sb.append(" APP_ID = ? ");
			
			ps = con.prepareStatement(sb.toString());
			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();
			while( rs.next()) {
				vo = new ElSvcCtrVo();
				vo.setSvcId( rs.getString("SVC_ID"));
				vo.setAuthCheckYn( rs.getString("AUTH_CHECK_YN"));
				vo.setSessionCheckYn( rs.getString("SESSION_CHECK_YN"));
				vo.setXmlSvcYn( rs.getString("XML_SVC_YN"));
				vo.setJsonSvcYn( rs.getString("JSON_SVC_YN"));
				vo.setLockYn( rs.getString("LOCK_YN"));
				vo.setEnableStartTime( rs.getString("ENABLE_START_TIME"));
				vo.setEnableEndTime( rs.getString("ENABLE_END_TIME"));
				// The single SVC_PRE_POST_CLASS column is stored through setSvcPreClass.
				vo.setSvcPreClass( rs.getString("SVC_PRE_POST_CLASS"));
				vo.setSvcLogLevel( rs.getString("LOG_LEVEL"));
				vo.setFldSvcYn(rs.getString("FLD_SVC_YN"));
				// The log level is trimmed only when it is present, so a NULL stays null while a
				// padded value such as "DEBUG  " becomes "DEBUG".
				if( null != vo.getSvcLogLevel() )
					vo.setSvcLogLevel( vo.getSvcLogLevel().trim() );
				
				vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT"));
				// The SQL hands back the column's own text, so the value is read as a string: for
				// example '' arrives as '0' and parses to 0, and '5' parses to 5.
				String svcThreadMax = rs.getString("SVC_THREAD_MAX");
				int iSvcThreadMax = 0;
				// A blank or non-numeric thread limit is swallowed and stored as 0.
				try {
					iSvcThreadMax = Integer.parseInt(svcThreadMax);
				}catch(Exception ex) {}
				vo.setSvcThreadMax(iSvcThreadMax);				
				
				vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN"));
				
				// The map is keyed by SVC_ID, so if two rows share an id the one read later
				// replaces the earlier.
				map.put(vo.getSvcId(), vo);
			}
		}catch(Exception e) {
			AppLog.error("LOAD EL_SVC_CTR ERROR !",e);
			throw new ElException("ERROR.SYS.003", e);
		}		
		finally {
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		return map;
	}
	
}
