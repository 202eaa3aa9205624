/*
 * Checks administrator credentials and reads an administrator's stored password from the data
 * source named by ElConfig. Both queries join the user table with the admin user table and keep
 * only rows whose application id is "ElAdmin" and whose USED_YN is 'Y'. Each method opens its own
 * connection, runs one prepared query, and closes the result set, statement and connection in its
 * finally block. Any failure is logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * @프로그램명 : ElAdminUserDao.java
 * @프로그램 설명 : 관리자 로그인 정보의 유효성 체크를 위한 Db를 처리하는 Dao 객체
 * 
 */
public class ElAdminUserDao implements IElAdminUserDao {

	/**
	 * @프로그램 설명 : 관리자 로그인 정보의 유효성을 체크
	 *           
	 * @throws ElException 
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {
		Connection con      = null;
		PreparedStatement ps   = null;
		ResultSet rs = null;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// USER_PASS and USED_YN are unqualified, so each resolves to whichever joined table
			// has that column; a row comes back only when the id, the password and the fixed app
			// id all match exactly.
			ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B " 
					                + " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? AND USED_YN ='Y' AND A.APP_ID = ? "); 
			ps.setString(1, id); 
			ps.setString(2, pass); 
			ps.setString(3, "ElAdmin"); 

			rs = ps.executeQuery();

			// Only whether a row exists matters; the selected USER_ID is never read.
			if ( rs.next() ){ 
				return true;
			} else{
				return false;
			} 

		} catch(Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close sits in its own try, so a null resource left by an earlier failure, or a
			// close that throws, does not stop the remaining closes.
			try { rs.close(); } catch(Exception e) {};
			try { ps.close(); } catch(Exception e) {};
			try { con.close(); } catch(Exception e) {};
		}
	}

	/**
	 * @프로그램 설명 : 관리자 사용자의 비밀번호를 조회
	 *           
	 * @throws ElException 
	 */
	@Override
	public String getAdminPassForUser(String id) throws ElException {
		Connection con      = null;
		PreparedStatement ps   = null;
		ResultSet rs = null;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B " 
					+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ?  AND USED_YN ='Y' AND A.APP_ID = ? "); 
			ps.setString(1, id); 
			ps.setString(2, "ElAdmin"); 

			rs = ps.executeQuery();

			if ( rs.next() ){ 
				// Only the first matching row is read; a null column stays null and any other
				// value has its leading and trailing spaces trimmed.
				return rs.getString("USER_PASS")==null ? null : rs.getString("USER_PASS").trim() ;
			} else{
				// Null means no active admin user with this id exists under the "ElAdmin"
				// application.
				return null;
			} 

		} catch(Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch(Exception e) {};
			try { ps.close(); } catch(Exception e) {};
			try { con.close(); } catch(Exception e) {};
		}
	}

}
