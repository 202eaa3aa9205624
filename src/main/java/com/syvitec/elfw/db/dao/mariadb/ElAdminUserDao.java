/*
 * Checks administrator credentials and reads an administrator's stored password. Both queries join
 * EL_USER with EL_ADMIN_USER on USER_ID and limit rows to the fixed application id "ElAdmin" with
 * USED_YN 'Y'. Each method opens its own connection from the ElConfig data source, runs one
 * prepared query, and closes the result set, statement and connection in finally. Any failure is
 * logged and rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mariadb;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElAdminUserDao implements IElAdminUserDao {
    @Override
    public boolean isAdminUser(String id, String pass) throws ElException {
    	// Stays false unless the join returns at least one row. An unknown id, a wrong password,
    	// an unused account or a user without an EL_ADMIN_USER row all give false.
    	boolean ret = false;
    	Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
    	try {
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            String query = "SELECT A.USER_ID " +
            				"FROM EL_USER A, EL_ADMIN_USER B " +
            				" WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? AND USED_YN ='Y' AND A.APP_ID = ? ";
            ps = con.prepareStatement(query);
            ps.setString(1, id);
            ps.setString(2, pass);
            ps.setString(3, "ElAdmin");
            
            rs = ps.executeQuery();
            
            if(rs.next()){
            	ret = true;
            }
            
        } catch(Exception e) {
			e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER ERROR !",e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
			// Each close has its own try. A null resource (for example when getConnection failed
			// and rs and ps were never assigned) or a failing close therefore does not stop the
			// others from being closed.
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
        return ret;
    }

    @Override
    public String getAdminPassForUser(String id) throws ElException {

    	// Null when no active administrator row matches the id; only the first matching row's
    	// USER_PASS is read.
    	String ret = null;
    	Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
    	try {
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            String query = "SELECT A.USER_ID, B.USER_PASS " +
            				"FROM EL_USER A, EL_ADMIN_USER B " +
            				" WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ?  AND USED_YN ='Y' AND A.APP_ID = ? ";
            ps = con.prepareStatement(query);
            ps.setString(1, id);
            ps.setString(2, "ElAdmin");
            rs = ps.executeQuery();

            if(rs.next()){
				ret = rs.getString("USER_PASS");
            }
            
        } catch(Exception e) {
			e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
            throw new ElException("ERROR.SYS.003",e);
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
        return ret;
    }
}
