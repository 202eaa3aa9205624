/*
 * Checks administrator credentials and fetches an administrator's stored password from the data
 * source named by ElConfig. Both methods join EL_USER with EL_ADMIN_USER and fix the application
 * id to "ElAdmin". Each call opens its own connection, runs one prepared query and looks only at
 * the first row. It closes the result set, statement and connection in finally. Any failure is
 * logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 관리자 조회 DAO 클래스
 */
public class ElAdminUserDao implements IElAdminUserDao {

	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
        ResultSet rs = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// A row comes back only when the id is in both tables, the password matches and
			// USED_YN is 'Y', so a valid EL_USER login alone is not enough.
			ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B "
					+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps.setString(1, id);
			ps.setString(2, pass);
			// The application id is the literal "ElAdmin", not ElConfig.getRunAppId(), so the
			// check does not depend on which application is running.
			ps.setString(3, "ElAdmin");
			rs = ps.executeQuery();
			// One matching row is enough for true; any further rows are not read.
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
			// Each close has its own try, so a null left by an early failure, or a failing close,
			// does not stop the remaining resources from being closed.
			try {rs.close();} catch (Exception ignored) {};
			try {ps.close();} catch (Exception ignored) {};
			try {con.close();} catch (Exception ignored) {};
		}

	}
	
	@Override
	public String getAdminPassForUser(String id) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// The password is read from EL_ADMIN_USER (B), not EL_USER.
			ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B "
					+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ?  AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps.setString(1, id);
			ps.setString(2, "ElAdmin");
			rs = ps.executeQuery();
			if (rs.next()) {
				return rs.getString("USER_PASS");
			} else {
				// Null means no active "ElAdmin" row for this id, but a matching row whose
				// USER_PASS is SQL NULL also returns null, so callers cannot tell the two apart.
				return null;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();} catch (Exception ignored) {};
			try {ps.close();} catch (Exception ignored) {};
			try {con.close();} catch (Exception ignored) {};
		}
		
	}
}
