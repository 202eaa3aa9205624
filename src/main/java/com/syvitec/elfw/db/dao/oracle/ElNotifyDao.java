/*
 * Loads notification endpoints from EL_NOTIFY rows marked USED_YN='Y' for one application id. The
 * no-argument overloads pass null, and a null or empty appId falls back to ElConfig.getRunAppId().
 * Each query opens its own connection from DBUtil and closes it in finally. getNotifyList returns
 * only the base URLs, while getNotifyInfoMap returns full rows keyed by server id. Failures are
 * logged and rethrown as ElException with ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.db.dao.IElNotifyDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.vo.ElNotifyInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElNotifyDao implements IElNotifyDao {
	
	@Override
	public ArrayList<String> getNotifyList() throws ElException {
		
		// Passing null makes the overload below query with ElConfig.getRunAppId().
		return getNotifyList(null) ;
	}
	
	@Override
	public ArrayList<String> getNotifyList(String appId) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());;

			ps = con.prepareStatement("SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
			
			// Both null and the empty string select the running app's id, so no query is ever run
			// for APP_ID = ''.
			if(appId != null && !"".equals(appId)){
				ps.setString(1, appId);				
			}else{
				ps.setString(1, com.syvitec.elfw.ElConfig.getRunAppId());
			}
			
			rs = ps.executeQuery();

			// Order follows the database, because the query has no ORDER BY. An app with no active
			// rows gives an empty list.
			while (rs.next()) {

				list.add(rs.getString("NOTIFY_BASE_URL"));

			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);

			throw new ElException("ERROR.SYS.003", e);

		} finally {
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
	
	
	@Override
	public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException {
		
		return getNotifyInfoMap(null);
	}
	
	@Override
	public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Map<String, ElNotifyInfo> mp = new HashMap<String, ElNotifyInfo>();
		
		try {
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());;

			ps = con.prepareStatement("SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
			
			if(appId != null && !"".equals(appId)){
				ps.setString(1, appId);				
			}else{
				ps.setString(1, com.syvitec.elfw.ElConfig.getRunAppId());
			}
			
			rs = ps.executeQuery();

			while (rs.next()) {
				
				ElNotifyInfo info = new ElNotifyInfo();
				
				// Each string column is fetched twice, once for the null test and once to trim, so
				// a NULL stays null instead of failing on trim().
				info.setAppId (rs.getString("APP_ID") == null ? null :rs.getString("APP_ID").trim());
				// getInt returns 0 when SERVER_NO is NULL.
				info.setServerNo (rs.getInt("SERVER_NO"));
				info.setNotifyBaseUrl (rs.getString("NOTIFY_BASE_URL") == null ? null :rs.getString("NOTIFY_BASE_URL").trim());
				info.setUsedYn ( rs.getString("USED_YN") == null ? null :rs.getString("USED_YN").trim());
				info.setServerId (rs.getString("SERVER_ID") == null ? null :rs.getString("SERVER_ID").trim());

				// Rows are keyed by the trimmed SERVER_ID. Two rows with the same id leave only
				// the later one, and a NULL id becomes the HashMap's null key.
				mp.put(info.getServerId() , info);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);

			throw new ElException("ERROR.SYS.003", e);

		} finally {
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

		return mp;		
	}

	
	
}
