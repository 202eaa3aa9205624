/*
 * Checks admin credentials and reads an admin's stored password from the EL_USER and EL_ADMIN_USER
 * tables, using the data source named by ElConfig. Both methods join the two tables on USER_ID.
 * They accept only rows with USED_YN 'Y' under the fixed application id "ElAdmin". Each call opens
 * and closes its own connection, and any failure is logged and rethrown as an ElException with
 * code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElAdminUserDao implements IElAdminUserDao {

	/**
	 * Returns true when at least one joined row matches the id and the password exactly as passed,
	 * and false on an empty result. The password is bound as given and compared inside the query.
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B " + " WHERE A.USER_ID = B.USER_ID" + " AND A.USER_ID = ?" + " AND USER_PASS = ?" + " AND USED_YN ='Y'" + " AND A.APP_ID = ? ");

			ps.setString(1, id);
			ps.setString(2, pass);
			ps.setString(3, "ElAdmin");

			rs = ps.executeQuery();
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {

			// Each close sits in its own try, so an exception from one close does not stop the
			// later ones. A null rs or ps left by an earlier failure only raises an exception that
			// is swallowed.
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
	}

	/**
	 * Returns B.USER_PASS for an active admin id under "ElAdmin", or null when no row matches. If
	 * several rows match, only the first one read is used.
	 */
	@Override
	public String getAdminPassForUser(String id) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS"
					+ " FROM EL_USER A, EL_ADMIN_USER B "
					+ " WHERE A.USER_ID = B.USER_ID"
					+ " AND A.USER_ID = ? "
					+ " AND USED_YN ='Y'"
					+ " AND A.APP_ID = ? ");

			ps.setString(1, id);
			ps.setString(2, "ElAdmin");

			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("USER_PASS");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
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
	}
}
