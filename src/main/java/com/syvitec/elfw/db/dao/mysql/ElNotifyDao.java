/*
 * Reads notification target rows from EL_NOTIFY for one application, limited to rows with USED_YN
 * = 'Y'. Each lookup has a no-argument form that passes null, which falls back to the running
 * application's id from ElConfig, and an empty string falls back the same way. Connections come
 * from the configured data source and are closed in finally, and failures are logged with the
 * exception and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * Stateless JDBC implementation of IElNotifyDao with no fields.
 */
public class ElNotifyDao implements IElNotifyDao {

    @Override
    public ArrayList<String> getNotifyList() throws ElException{
    	return getNotifyList(null);
    }
    @Override
    public ArrayList<String> getNotifyList(String appId) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<String> list = new ArrayList<>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y' "+ " AND  APP_ID = ? "); 
			
			// Null and empty appId both select the running application, so getNotifyList("")
			// returns the same rows as getNotifyList().
			if (appId != null && !"".equals(appId)) {
				ps.setString(1, appId);
			} else {
				ps.setString(1, ElConfig.getRunAppId()); 
			}
			
			rs = ps.executeQuery();
			while (rs.next()) {
				// URLs are added untrimmed, in database order, with no removal of duplicates.
				list.add(rs.getString("NOTIFY_BASE_URL"));
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new  ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();}  catch (Exception e) {}
			try {ps.close();}  catch (Exception e) {}
			try {con.close();} catch (Exception e) {}
		}

		return list;
    }

    @Override
    public Map<String,ElNotifyInfo> getNotifyInfoMap() throws ElException{
    	return getNotifyInfoMap(null);
    }
    @Override
    public Map<String,ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		Map<String,ElNotifyInfo> mp = new HashMap<>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  " +
									  "FROM EL_NOTIFY " +
									  "WHERE USED_YN='Y' "+ " AND  APP_ID = ? "); 
			
			if (appId != null && !"".equals(appId)) {
				ps.setString(1, appId);
			} else {
				ps.setString(1, ElConfig.getRunAppId()); 
			}

			rs = ps.executeQuery();
			while (rs.next()) {
				ElNotifyInfo info = new ElNotifyInfo();
				// Each string column is trimmed when non-null, dropping leading and trailing
				// spaces, while SQL NULL stays null.
				info.setAppId(rs.getString("APP_ID") == null ? null :rs.getString("APP_ID").trim());
				info.setServerNo(rs.getInt("SERVER_NO"));
				info.setNotifyBaseUrl(rs.getString("NOTIFY_BASE_URL") == null ? null :rs.getString("NOTIFY_BASE_URL").trim());
				info.setUsedYn(rs.getString("USED_YN") == null ? null :rs.getString("USED_YN").trim());
				info.setServerId(rs.getString("SERVER_ID") == null ? null :rs.getString("SERVER_ID").trim());
				// Keyed by the trimmed SERVER_ID: two rows with the same id keep only the later
				// one, and a null SERVER_ID is stored under the null key, which HashMap allows.
				mp.put(info.getServerId(), info);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new  ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();}  catch (Exception e) {}
			try {ps.close();}  catch (Exception e) {}
			try {con.close();} catch (Exception e) {}
		}

		return mp;
    }
}
