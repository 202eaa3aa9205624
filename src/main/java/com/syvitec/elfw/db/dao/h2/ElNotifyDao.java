/*
 * Reads active notification targets from the EL_NOTIFY table for one application, either as a list
 * of base URLs or as a map of row details keyed by server id. Each call opens its own connection
 * from the data source named by ElConfig and keeps only rows whose USED_YN is 'Y'. When no app id
 * is given, it uses the running application's id. Any failure is logged and rethrown as
 * ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.h2;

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

public class ElNotifyDao implements IElNotifyDao {

	public ArrayList<String> getNotifyList() throws ElException {
		// Passing null makes the query filter on ElConfig.getRunAppId().
		return getNotifyList(null);
	}

	public ArrayList<String> getNotifyList(String appId) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<String> list = new ArrayList<String>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
			// An empty string is treated like null, so "" is never bound as the APP_ID filter.
			if (appId == null || "".equals(appId)) {
				ps.setString(1, ElConfig.getRunAppId());
			} else {
				ps.setString(1, appId);
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("NOTIFY_BASE_URL"));
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own guard. If an earlier step failed and left rs or ps null, the
			// exception is swallowed and the remaining closes still run.
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			try {
				ps.close();
			} catch (Exception ignored) {
			}
			try {
				con.close();
			} catch (Exception ignored) {
			}
		}
		return list;
	}

	public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException {
		return getNotifyInfoMap(null);
	} 
	
	public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException { 
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElNotifyInfo> mp = new HashMap<String, ElNotifyInfo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement(
					"SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
			if (appId == null || "".equals(appId)) {
				ps.setString(1, ElConfig.getRunAppId());
			} else {
				ps.setString(1, appId);
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				ElNotifyInfo info = new ElNotifyInfo();
				// Each string column is trimmed, and a null column stays null instead of failing
				// on trim().
				info.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
				info.setServerNo(rs.getInt("SERVER_NO"));
				info.setNotifyBaseUrl(
						rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim());
				info.setUsedYn(rs.getString("USED_YN") == null ? null : rs.getString("USED_YN").trim());
				info.setServerId(rs.getString("SERVER_ID") == null ? null : rs.getString("SERVER_ID").trim());

				// The key is the trimmed SERVER_ID. If two rows share an id, the later row
				// replaces the earlier one, so the map can hold fewer entries than rows returned.
				mp.put(info.getServerId(), info);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_NOTIFY ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			try {
				ps.close();
			} catch (Exception ignored) {
			}
			try {
				con.close();
			} catch (Exception ignored) {
			}
		}
		return mp;
	}

}
