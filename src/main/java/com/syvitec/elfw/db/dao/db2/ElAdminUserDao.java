/*
 * Checks administrator credentials for the application id "ElAdmin" by joining EL_USER with
 * EL_ADMIN_USER on USER_ID. Each method borrows a connection from the data source named by
 * ElConfig and runs one parameterised query. It closes the result set, statement and connection in
 * finally, so no handle outlives a call. Failures are logged and rethrown as ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <pre>
 * com.syvitec.elfw.db.dao.db2
 *    |_ ElAdminUserDao.java
 * 
 * </pre>
 * 
 */
public class ElAdminUserDao implements IElAdminUserDao {

	/**
	 * Returns true as soon as one joined row matches id, pass, USED_YN 'Y' and the app id; the
	 * password is passed to the database as given, with no trimming. The return inside try still
	 * runs finally first.
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder query = new StringBuilder();
			query.append("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B ");
			query.append(" WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ?");
			query.append(" AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps = con.prepareStatement(query.toString());
			ps.setString(1, id);
			ps.setString(2, pass);
			ps.setString(3, "ElAdmin");
			rs = ps.executeQuery();
			if (rs.next()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// If getConnection fails, rs, ps and con are still null, so each close throws and its
			// empty catch swallows it, leaving the ElException as what the caller sees.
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
		return false;
	}

	/**
	 * Reads B.USER_PASS for an enabled "ElAdmin" user and trims it; null means either no matching
	 * row or a NULL column.
	 */
	@Override
	public String getAdminPassForUser(String id) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder query = new StringBuilder();
			query.append("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B ");
			query.append(" WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? ");
			query.append(" AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps = con.prepareStatement(query.toString());
			ps.setString(1, id);
			ps.setString(2, "ElAdmin");
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("USER_PASS") == null ? null : rs
						.getString("USER_PASS").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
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
		return null;
	}
}
