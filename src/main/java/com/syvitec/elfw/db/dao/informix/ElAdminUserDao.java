/*
 * Checks and reads administrator credentials by joining EL_USER with EL_ADMIN_USER on USER_ID.
 * Both queries keep only rows with USED_YN = 'Y' and APP_ID fixed to "ElAdmin". Each method takes
 * its own connection from the data source named by ElConfig.getEsDataSourceName(), runs one
 * prepared query, and closes the result set, statement and connection in finally, so calls share
 * no state. Any exception, a failed connection included, is logged through AppLog and rethrown as
 * ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElAdminUserDao implements IElAdminUserDao{

	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // The password is compared as the exact string passed in. One matching row is enough,
            // and the selected USER_ID itself is never read.
            ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B " +
            		" WHERE A.USER_ID = B.USER_ID" +
            		" AND A.USER_ID = ?" +
            		" AND USER_PASS = ?" +
            		" AND USED_YN ='Y'" +
            		" AND A.APP_ID = ? ");
            ps.setString(1, id);
            ps.setString(2, pass);
            ps.setString(3, "ElAdmin");

            rs = ps.executeQuery();
            // Returning here still runs the finally block, so the resources are closed before the
            // caller gets true.
            if (rs.next()) {          	
                return true;
            }


        } catch (Exception e) {
        	e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);

        } finally {
            try { rs.close(); } catch (Exception ignore) { }
            try { ps.close(); } catch (Exception ignore) { }
            try { con.close(); } catch (Exception ignore) { }
        }
        // Reached when no row matched, e.g. a wrong password or an account whose USED_YN is not
        // 'Y'.
        return false;
    
	}

	@Override
	public String getAdminPassForUser(String id) throws ElException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B " +
            		" WHERE A.USER_ID = B.USER_ID" +
            		" AND A.USER_ID = ? " +
            		" AND USED_YN ='Y'" +
            		" AND A.APP_ID = ? ");
            ps.setString(1, id);
            ps.setString(2, "ElAdmin");

            rs = ps.executeQuery();
            if (rs.next()) {          	
                // Reads B.USER_PASS from EL_ADMIN_USER. JDBC column labels are case-insensitive,
                // so the lower-case name matches.
                return rs.getString("user_pass");
            }


        } catch (Exception e) {
        	e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);

        } finally {
            try { rs.close(); } catch (Exception ignore) { }
            try { ps.close(); } catch (Exception ignore) { }
            try { con.close(); } catch (Exception ignore) { }
        }
        // null means there is no active admin row for this id under "ElAdmin". A stored SQL NULL
        // password also comes back as null from getString.
        return null;
    
	} 

}
