/*
 * Reads the active entries of EL_NOTIFY for one application, either as a list of NOTIFY_BASE_URL
 * values or as a map of ElNotifyInfo keyed by SERVER_ID. The no-argument forms pass null, which
 * makes each query fall back to ElConfig.getRunAppId(); failures are logged and rethrown as
 * ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	@Override
	public ArrayList<String> getNotifyList() throws ElException {
		return this.getNotifyList(null);
	}

	/**
	* 알림대상URL 정보 로드
	*/
	@Override
	public ArrayList<String> getNotifyList(String appId) throws ElException {

		ArrayList<String> list = new ArrayList<String>();
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		{
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				// Only rows with USED_YN 'Y' are returned; a null or empty appId binds the running
				// application's id instead, so an empty string never reaches the query.
				ps = con.prepareStatement("SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
				if (appId != null && !"".equals(appId)) {
					ps.setString(1, appId);
				} else {
					ps.setString(1, ElConfig.getRunAppId());
				}

				rs = ps.executeQuery();

				// URLs are added untrimmed and in result order; an application with no active rows
				// gives an empty list.
				while (rs.next()) {
					list.add(rs.getString("NOTIFY_BASE_URL"));
				}
			} catch (Exception se) {
				AppLog.error("LOAD EL_NOTIFY ERROR !", se);
				throw new ElException("ERROR.SYS.003", se);
			} finally {

				// rs, ps and con may still be null when an earlier step threw; each close sits in
				// its own try, so the NullPointerException is ignored and the remaining resources
				// still close.
				try {
					rs.close();
				} catch (Exception ignore) {
				}
				;
				try {
					ps.close();
				} catch (Exception ignore) {
				}
				;
				try {
					con.close();
				} catch (Exception ignore) {
				}
				;

			}
		}

		return list;
	}

	@Override
	public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException {
		return this.getNotifyInfoMap(null);
	}

	/**
	* 알림 INFO 정보 로드
	*/
	@Override
	public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
		ElNotifyInfo vo = null;

		Map<String, ElNotifyInfo> mp = new HashMap<String, ElNotifyInfo>();

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		{
			try {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

				ps = con.prepareStatement(
						"SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");

				if (appId != null && !"".equals(appId)) {
					ps.setString(1, appId);
				} else {
					ps.setString(1, ElConfig.getRunAppId());
				}

				rs = ps.executeQuery();

				while (rs.next()) {
					vo = new ElNotifyInfo();

					// Each text column is read twice, once for the null check and again to trim
					// it, so null stays null instead of throwing.
					vo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
					vo.setServerNo(rs.getInt("SERVER_NO"));
					vo.setNotifyBaseUrl(
							rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim());
					vo.setUsedYn(rs.getString("USED_YN") == null ? null : rs.getString("USED_YN").trim());
					vo.setServerId(rs.getString("SERVER_ID") == null ? null : rs.getString("SERVER_ID").trim());

					// The key is the trimmed SERVER_ID, so of two rows with the same id only the
					// later one is kept, and a null SERVER_ID becomes the map's null key.
					mp.put(vo.getServerId(), vo);
				}
			} catch (Exception se) {
				AppLog.error("LOAD EL_NOTIFY ERROR !", se);
				throw new ElException("ERROR.SYS.003", se);
			} finally {
				try {
					rs.close();
				} catch (Exception ignore) {
				}

				try {
					ps.close();
				} catch (Exception ignore) {
				}

				try {
					con.close();
				} catch (Exception ignore) {
				}

			}
		}
		return mp;
	}
}
