/*
 * Answers admin-login questions against an Oracle data source by joining EL_USER and EL_ADMIN_USER
 * on USER_ID, limited to rows with USED_YN 'Y' and the app id ElAdmin. Each method gets its own
 * connection from DBUtil, using the data source name that ElConfig supplies, and runs one prepared
 * query. It closes the result set, statement and connection in its finally block, so calls share
 * no state. Any failure is logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.oracle;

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
 * 적용 DB : ORACLE
 *         EL_USER,EL_ADMIN_USER 
 * 
 */

public class ElAdminUserDao implements IElAdminUserDao {
	
	/**
	 * Returns true when at least one joined row matches the id, the given password and the ElAdmin
	 * app id. The finally block still closes every resource before that return takes effect. When
	 * no row matches, control falls through to false.
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {	
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B "
            		+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? AND USED_YN ='Y' AND A.APP_ID = ? ");
            
            ps.setString(1, id);
            ps.setString(2, pass);
            ps.setString(3, "ElAdmin");
            
            rs = ps.executeQuery();
            if(rs.next()) {
                return true;
            }
          
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
        	// Each close sits in its own try. An exception from one close, including the
        	// NullPointerException when an earlier step failed before the variable was assigned,
        	// cannot skip the remaining closes or replace the ElException being thrown.
        	try {rs.close();
        	}catch(Exception e) {}
        	try {ps.close();
        	}catch(Exception e) {}
            try {con.close();
            }catch(Exception e) {}
        }
		return false;	
	}
	
	/**
	 * Looks up the same joined ElAdmin row by id alone and returns its USER_PASS, leaving any
	 * comparison to the caller. Returns null when no row matches. If several rows match, only the
	 * first one the database returns is read.
	 */
	@Override
	public String getAdminPassForUser(String id) throws ElException {	
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement(
            		"SELECT A.USER_ID, B.USER_PASS"
            				+ " FROM EL_USER A, EL_ADMIN_USER B "
            				+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ?  AND USED_YN ='Y' AND A.APP_ID = ? ");
            ps.setString(1, id);
            ps.setString(2, "ElAdmin");
            
            rs = ps.executeQuery();
            if (rs.next()) {
                return rs.getString("USER_PASS");
            }
          
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
        	try {rs.close();
        	}catch(Exception e) {}
        	try {ps.close();
        	}catch(Exception e) {}
            try {con.close();
            }catch(Exception e) {}
        }
		return null;	
	}
}
