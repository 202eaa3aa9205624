/*
 * Checks administrator credentials and reads a stored administrator password, joining EL_USER with
 * EL_ADMIN_USER on USER_ID in the configured data source. Both methods take a new connection per
 * call and bind the application id "ElAdmin" as a fixed filter. They turn any failure into
 * ElException with code ERROR.SYS.003 and close the result set, statement and connection in a
 * finally block.
 */
package com.syvitec.elfw.db.dao.mssql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 관리자 시스템을 위한 관리자 사용자 구분
 * EL_ADMIN_USER 
 *
 */
public class ElAdminUserDao implements IElAdminUserDao{

	/**
	 * Returns true when at least one active row (USED_YN = 'Y') matches the id and the password
	 * exactly as passed, and false otherwise. The comparison happens in SQL, so the caller must
	 * pass the password in the same form in which it is stored.
	 */
	@Override
	public boolean isAdminUser(String id, String pass) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try{
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 

			ps = con.prepareStatement ( "SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B "
							+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? "
							+ "AND USER_PASS = ? AND USED_YN ='Y' AND A.APP_ID = ? "
			);
			ps.setString(1, id);
			ps.setString(2, pass);
			ps.setString(3,  "ElAdmin" ); 
			
			rs = ps.executeQuery();
			
			if (  rs.next() ) {
				return true;
			} else {
				return false;	
			}
			
		}catch( Exception e ){		
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER ERROR !",  e);
			throw new ElException( "ERROR.SYS.003", e);		
		}finally{
			// Each close sits in its own try, so a handle still null after an earlier failed step,
			// or a failing close, does not skip the later closes or replace the ElException
			// already being thrown.
			try{ rs.close();	}catch( Exception ignore  )	{}
			try{ ps.close();	}catch( Exception ignore  )	{}
			try{ con.close();	}catch( Exception ignore  )	{}
		}
	}

	/**
	 * Returns USER_PASS taken from EL_ADMIN_USER for the first matching active row. Returns null
	 * when the id has no active administrator row for the "ElAdmin" application.
	 */
	@Override
	public String getAdminPassForUser(String id) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try{
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 

			ps = con.prepareStatement ( "SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B "
							+ " WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? "
							+ " AND USED_YN ='Y' AND A.APP_ID = ? "
			);
			ps.setString(1, id);
			ps.setString(2,  "ElAdmin" ); 
			
			rs = ps.executeQuery();
			
			if (  rs.next() ) {
				return rs.getString("USER_PASS"); 
			} else {
				return null;	
			}
			
		}catch( Exception e ){		
			e.printStackTrace();
			AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !",  e);
			throw new ElException( "ERROR.SYS.003", e);		
		}finally{
			try{ rs.close();	}catch( Exception ignore  )	{}
			try{ ps.close();	}catch( Exception ignore  )	{}
			try{ con.close();	}catch( Exception ignore  )	{}
		}
	}



}
