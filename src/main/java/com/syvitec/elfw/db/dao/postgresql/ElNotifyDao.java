/*
 * Loads the active notify-server entries from EL_NOTIFY for one application id, either as a list
 * of base URLs or as a map of full entries keyed by server id. The no-argument forms pass null,
 * and a null or empty app id falls back to ElConfig.getRunAppId(). Each query borrows its own
 * connection from the data source named by ElConfig.getEsDataSourceName() and closes it in a
 * finally block, and any failure is logged and rethrown as an ElException with ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.postgresql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElNotifyDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.vo.ElNotifyInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
* <pre>
* com.syvitec.elfw.db.dao.postgresql.ElNotifyDao.java
* 
* 내 용  : EL_NOTIFY 테이블 처리 데이터 처리 
* </pre>
*/
public class ElNotifyDao implements IElNotifyDao {

	/**
	 * 노티 서버 리스트 리턴  ElConfig.getRunAppId()  APP 사용.
	 */
	@Override
	public ArrayList<String>  getNotifyList() throws ElException {
		return  getNotifyList(null);
	}
	
	/**
	 * 노티 서버 리스트 리턴  APP ID 가 없으면 ElConfig.getRunAppId()  해당 단위로 
	 * @param appId
	 */
	@Override
	public ArrayList<String>  getNotifyList(String appId) throws ElException {
		

		Connection con  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list  = new ArrayList<String>();
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps =  con.prepareStatement(
					  "SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? "
			);
		
			// An empty string is treated like null, so "" also selects the running application's
			// entries; only rows with USED_YN='Y' are returned.
			if(appId != null  &&  !"".equals(appId))  	ps.setString(1, appId);
			else             							ps.setString(1, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();
			while(rs.next() ){
	
				// URLs are added in the order the query returns them and are not trimmed, unlike
				// the map form.
				list.add(rs.getString("NOTIFY_BASE_URL"));
			}			
			
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();						} catch(Exception e) { }
			try {ps.close();						} catch(Exception e) { }
			try {con.close();		 				} catch(Exception e) { }
		}
		
		return list;
	}
	
	
	/**
	 * 노티 서버 리스트,  상세정보 리턴  ElConfig.getRunAppId()  APP 사용.
	 */
	@Override
	public Map<String, ElNotifyInfo>  getNotifyInfoMap() throws ElException  {

		
		return  getNotifyInfoMap(null);
	}
	
	/**
	 * 노티 서버 리스트,  상세정보 리턴  APP ID 가 없으면 ElConfig.getRunAppId()  해당 단위로 
	 * @param appId
	 */
	@Override
	public Map<String, ElNotifyInfo>  getNotifyInfoMap(String appId) throws ElException {

		
		Connection con  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Map<String, ElNotifyInfo> mp =  new HashMap<String, ElNotifyInfo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps =  con.prepareStatement(
					  "SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? "
			);
		
			if(appId != null  &&  !"".equals(appId))  	ps.setString(1, appId);
			else             							ps.setString(1, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();
			while(rs.next() ){
				ElNotifyInfo info =  new ElNotifyInfo();
				// Each string column is trimmed when present and kept as null when absent, so
				// surrounding spaces do not end up in map keys or URLs.
				info.setAppId(rs.getString("APP_ID") == null ? null:rs.getString("APP_ID").trim());
				// getInt returns 0 for an SQL NULL SERVER_NO.
				info.setServerNo(rs.getInt("SERVER_NO"));
				info.setNotifyBaseUrl(rs.getString("NOTIFY_BASE_URL") == null ? null:rs.getString("NOTIFY_BASE_URL").trim());
				info.setUsedYn(rs.getString("USED_YN") == null ? null :rs.getString("USED_YN").trim());
				info.setServerId(rs.getString("SERVER_ID") == null ? null :rs.getString("SERVER_ID").trim());
			
				// A later row with the same trimmed SERVER_ID replaces the earlier one, and a null
				// SERVER_ID becomes the HashMap's single null key.
				mp.put(info.getServerId(), info);
			}			
			
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();						} catch(Exception e) { }
			try {ps.close();						} catch(Exception e) { }
			try {con.close();		 				} catch(Exception e) { }
		}
		
		return mp;
	}
	
} // EOF
