/*
 * Looks up administrator accounts by joining EL_USER with EL_ADMIN_USER, restricted to rows whose
 * USED_YN is 'Y' and whose APP_ID is the fixed value "ElAdmin". One method tests an id/password
 * pair directly in SQL, and the other returns the stored password so the caller can compare it.
 * Each call opens its own connection and closes the result set, statement and connection in
 * finally.
 */
package com.syvitec.elfw.db.dao.h2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElAdminUserDao implements IElAdminUserDao{
	
	/**
	 * Checks whether the given id and password belong to an active ADMIN_USER.
	 * 
	 * @param id
	 * @param pass
	 * @return true if a matching admin user exists
	 * @throws ElException 
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {  
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// USER_PASS and USED_YN are unqualified, so the database resolves them against
			// whichever joined table holds those columns.
			ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B "
									+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? "
											+ "AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps.setString(1, id);
			ps.setString(2, pass);
			ps.setString(3, "ElAdmin");
			rs = ps.executeQuery();

			// A single matching row is enough; extra rows from the join still give true.
			if (rs.next()) {
				return true;
			} 

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// If getConnection or prepareStatement threw, rs or ps is still null; the resulting
			// exception is swallowed here, so the ElException from the catch block is the one that
			// escapes.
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

		return false;
	}

	@Override
	public String getAdminPassForUser(String id) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B "
									+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? "
									+ " AND USED_YN ='Y' AND A.APP_ID = ? ");
			ps.setString(1, id);
			ps.setString(2, "ElAdmin");
			rs = ps.executeQuery();

			// Null is returned both for an unknown id and for an account that is unused or tied to
			// another app, so callers cannot tell these cases apart.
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
}
