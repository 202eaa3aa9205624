/*
 * Keeps run records in EL_CTC_EXC, keyed by APP_ID, CTC_ID, PRC_DT and EXC_NO. insertCtcExc
 * creates a run with the next EXC_NO for that app, ctc id and date, with END_FETCH_ROW set to 0.
 * The number it returns is the excNo the other methods need, so it is called first. getCtcExcInfo
 * reads a run back, the update methods set EXC_STATUS, and incrementCtcExcEndFetchRow adds one to
 * END_FETCH_ROW per call. Each method uses its own connection with auto-commit off. Writers commit
 * on success, roll back on any exception and rethrow it as ElException ERROR.SYS.001; the reader
 * uses ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElCtcExcDao implements IELCtcExcDao{
	
	public ElCtcExcDao() {
        
    }

	@Override
	public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
	    PreparedStatement ps = null;
	    ResultSet rs = null;

	    // Returned as null when no run matches the four-part key.
	    ElCtcExcInfo info = null;
	    
	    try {
	    	
	    	String query = " SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO  , EXC_STATUS, END_FETCH_ROW   "
    				+ "FROM EL_CTC_EXC "
    				+ "WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ?";
	    	
	    	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	    	// Auto-commit is turned off even for this read, and nothing is committed before the
	    	// connection is closed.
	    	con.setAutoCommit(false);
	    	ps = con.prepareStatement(query);
	    	
	    	ps.setString(1, appId);
	    	ps.setString(2, ctcId);
	    	ps.setString(3, prcDt);
	    	ps.setInt(4, excNo);
	    	
	    	rs = ps.executeQuery();
	    	
	    	if(rs.next()) {
	    		info = new ElCtcExcInfo();
	    		info.setAppId(rs.getString("APP_ID"));
	    		info.setCtcId(rs.getString("CTC_ID"));
	    		info.setPrcDt(rs.getString("PRC_DT"));
	    		info.setExcNo(rs.getInt("EXC_NO"));
	    		info.setExcStatus(rs.getString("EXC_STATUS"));
	    		// getLong yields 0 for a NULL END_FETCH_ROW.
	    		info.setEndFetchRow(rs.getLong("END_FETCH_ROW"));
	    	}
	    	
	    	
	    }catch (Exception e) {
	    	AppLog.error("LOAD getCtcMainInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
	    }finally {
	    	 try { rs.close(); } catch (Exception ignore) { }
	         try { ps.close(); } catch (Exception ignore) { }
	         try { con.close(); } catch (Exception ignore) { }
	    }
	    
		return info;
	}

	
	@Override
	public int insertCtcExc(String appId, String ctcId, String prcDt, String excStatus) {
		Connection con = null;
	    PreparedStatement ps = null;
	    // Overwritten below, since an aggregate query without GROUP BY always returns exactly one
	    // row.
	    int iExcNo = 0;
	    
	    PreparedStatement ps2 = null;
	    ResultSet rs2 = null;
	    
	    
	    try {
	    	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	    	con.setAutoCommit(false);
	    	
	    	// With existing runs 1 and 2 for this key, max(EXC_NO+1) is 3. With no runs, max is
	    	// NULL and nvl gives 1.
	    	String query = " SELECT nvl(max(EXC_NO+1), 1) EXC_NO  FROM EL_CTC_EXC WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? ";
	    	 ps2 = con.prepareStatement(query);
	    	 
	    	 ps2.setString(1, appId);
	    	 ps2.setString(2, ctcId);
	    	 ps2.setString(3, prcDt);
	    	 
	    	 rs2 = ps2.executeQuery();
	    	 if(rs2.next()) {
		    	 iExcNo = rs2.getInt("EXC_NO");
	    	 }
	    	 
	    	// Runs on the same connection and transaction as the numbering query above, so the
	    	// select and insert are committed together.
	    	ps = con.prepareStatement(" INSERT INTO EL_CTC_EXC (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW)"
	    			+ " VALUES (?, ?, ?, ? , ? , ? ) ");
	    	
	    	ps.setString(1, appId);
	    	ps.setString(2, ctcId);
	    	ps.setString(3, prcDt);
	    	ps.setInt(4, iExcNo);
	    	ps.setString(5, excStatus);
	    	// Every new run starts at END_FETCH_ROW 0, which incrementCtcExcEndFetchRow then
	    	// raises one step at a time.
	    	ps.setLong(6, 0L);
	    	
	    	ps.executeUpdate();
	     
	    	con.commit();
	    	
	    	
	    }catch (Exception e) {
	    	// Rolls back the insert before the failure is reported, so no half-written run
	    	// remains.
	    	try { con.rollback(); } catch (Exception ignore) { }
	    	AppLog.error("LOAD insertCtcExc ERROR !");
	        throw new ElException("ERROR.SYS.001", e);
	    }finally {
	    	
	         try { ps.close(); } catch (Exception ignore) { }
	         try { con.close(); } catch (Exception ignore) { }
	    }
	    
		// Returned so the caller can pass it as excNo to the update and increment methods.
		return iExcNo;
		
	}
	
	@Override
	public int updateCtcExcStatus(String appId, String ctcId, String prcDt, int excNo, String excStatus) {
		Connection con = null;
	    PreparedStatement ps = null;
	    int iRes = 0;
	     
	    try {
	    	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	    	con.setAutoCommit(false);
	    	
	    	ps = con.prepareStatement("UPDATE EL_CTC_EXC "
	    			+ "SET EXC_STATUS = ? "
	    			+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
	    	
	    	ps.setString(1, excStatus);
	    	ps.setString(2, appId);
	    	ps.setString(3, ctcId);
	    	ps.setString(4, prcDt);
	    	ps.setInt(5, excNo);
	    	
	    	// Number of rows changed. 0 means no run had this key, and the method returns it
	    	// without raising an error.
	    	iRes = ps.executeUpdate(); 
			
			con.commit();
	    	
	    	
	    	
	    }catch (Exception e) {
	    	try { con.rollback(); } catch (Exception ignore) { }
	    	AppLog.error("LOAD updateCtcExcStatus ERROR !");
	        throw new ElException("ERROR.SYS.001", e);
	    }finally {
	         try { ps.close(); } catch (Exception ignore) { }
	         try { con.close(); } catch (Exception ignore) { }
	    }
	    
		return iRes; 
	}
	
	/**
	 * Writes only EXC_STATUS for the given run and returns the count of updated rows, as
	 * updateCtcExcStatus does.
	 */
	@Override
	public int updateCtcExcStatusForError(String appId, String ctcId, String prcDt, int excNo , String excStatus , long skipRow , long endFetchRowCnt) {
		Connection con = null;
	    PreparedStatement ps = null;
	    int iRes = 0;
	     
	    try {
	    	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	    	con.setAutoCommit(false);
	    	
	    	ps = con.prepareStatement("UPDATE EL_CTC_EXC "
	    			+ "SET EXC_STATUS = ? "    			
	    			+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
	    	
	    	ps.setString(1, excStatus);	    			
	    	ps.setString(2, appId);
	    	ps.setString(3, ctcId);
	    	ps.setString(4, prcDt);
	    	ps.setInt(5, excNo);
	    	
	    	iRes = ps.executeUpdate(); 
			
			con.commit();
	    	
	    	
	    	
	    }catch (Exception e) {
	    	try { con.rollback(); } catch (Exception ignore) { }
	    	AppLog.error("LOAD updateCtcExcStatus ERROR !");
	        throw new ElException("ERROR.SYS.001", e);
	    }finally {
	         try { ps.close(); } catch (Exception ignore) { }
	         try { con.close(); } catch (Exception ignore) { }
	    }
	    
		return iRes; 
	}

	@Override
	public int incrementCtcExcEndFetchRow(String appId, String ctcId, String prcDt, int excNo) {
		
		Connection con = null;
	    PreparedStatement ps = null;
	    int iRes = 0;
	     
	    try {
	    	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	    	con.setAutoCommit(false);
	    	
	    	// The addition happens in SQL, so each call adds one to the value currently stored (41
	    	// becomes 42). A NULL stored value stays NULL, because NULL + 1 is NULL.
	    	ps = con.prepareStatement("UPDATE EL_CTC_EXC "
	    			+ "SET END_FETCH_ROW = (END_FETCH_ROW + 1) " 			
	    			+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
	    	
	    	ps.setString(1, appId);
	    	ps.setString(2, ctcId);
	    	ps.setString(3, prcDt);
	    	ps.setInt(4, excNo);
	    	
	    	// 1 when the run exists, 0 otherwise.
	    	iRes = ps.executeUpdate(); 
			
			con.commit();
	    	
	    	
	    	
	    }catch (Exception e) {
	    	try { con.rollback(); } catch (Exception ignore) { }
	    	AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
	        throw new ElException("ERROR.SYS.001", e);
	    }finally {
	         try { ps.close(); } catch (Exception ignore) { }
	         try { con.close(); } catch (Exception ignore) { }
	    }
	    
		return iRes; 
		
	}

}
