/*
 * Data access for the EL_DEF queue of deferred work items, keyed by APP_ID and DEF_SEQ and moved
 * through states held in DEF_STATUS. Items are inserted through addDeferredImmediately and claimed
 * in batches by getElDefRunList, which locks waiting rows and sets them to RDY in one transaction.
 * The update methods then mark items EXE, finished or failed, and deleteElDef purges them by age.
 * Each public method opens its own connection from the data source named by ElConfig and closes it
 * in finally, while the private overloads use a caller's connection and leave closing to it. The
 * add methods report failure by returning false; the others log it and rethrow it as ElException.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.def.ElDeferredStatus;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.DateUtil;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElDefDao implements IElDefDao{

	/**
	 * Claims up to rowCount items of one application in defStatus, oldest DEF_SEQ first. FOR
	 * UPDATE locks the selected rows until the commit below, so other transactions that try to
	 * lock the same rows wait. Each taken row is then set to RDY on the same connection, so the
	 * status change and the lock release land in one commit. The returned items keep the status as
	 * read, not RDY.
	 */
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {
		
		Connection         con  = null;
		PreparedStatement  ps   = null;
		ResultSet          rs   = null;
		
		ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
		ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();
		
		try{
		
			// The configured index name text is placed directly after SELECT, ahead of the column
			// list.
			String query =  " SELECT " + ElConfig.getElDeferredStatusSqlIndexName() + " APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA "
							+ "    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME "
							+ " FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ? "
							+ " ORDER BY DEF_SEQ ASC FOR UPDATE";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			
			ps.setString(1, appId);
			ps.setString(2, defStatus);
			
			rs = ps.executeQuery();
			
			
			// The size is checked before the row is added, so at most rowCount rows are taken.
			while(rs.next() && alList.size() < rowCount ){
				
				ElDefVo vo = new ElDefVo();
				
				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));
				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));
				// A null DEF_DATA gives no reader, and the item then gets an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");
				
				StringBuilder sbDefData = new StringBuilder();
		        if(reader != null) {
		           
		            BufferedReader bf = new BufferedReader(reader);
		            String readLine = null;
		            int lineCount = 0;
		            // readLine strips each terminator and a newline is appended after every line.
		            // The text a, CR LF, b is therefore stored on the VO as a, newline, b,
		            // newline.
		            while ((readLine = bf.readLine()) != null) {
		                sbDefData.append(readLine).append("\n");
		                lineCount++;
		            }
		        }
				vo.setDefData(sbDefData.toString());
				vo.setRetryCount(rs.getInt("RETRY_COUNT"));
				vo.setErrorMsg(rs.getString("ERROR_MSG"));
				
				vo.setInsertDt(rs.getString("INSERT_DT"));
				vo.setInsertTime(rs.getLong("INSERT_TIME"));
				vo.setExecuteTime(rs.getLong("EXECUTE_TIME"));
				vo.setCompleteTime(rs.getLong("COMPLETE_TIME"));
				
				alList.add(vo);
			}
			
			// Each status change runs in the still-open transaction; if any of them fails, the
			// catch rolls back every change and releases the locks.
			for(int i = 0 ; i<alList.size() ; i++){
				ElDefVo vo = alList.get(i);	
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());	
				
				alRetList.add(vo);
				
			}
			
			con.commit();
		}catch(Exception e) {
			try{con.rollback();}catch(Exception e1){}
			AppLog.error("LOAD getElDefRunList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e);
		} finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		return alRetList;
	}
	
	/**
	 * Sets defStatus on one item inside the caller's transaction; the connection is neither
	 * committed nor closed here. The DEF_STATUS <> ? guard skips a row that already has that
	 * status, so the count is 0 for it instead of 1.
	 */
	private int updateElDef(Connection con
			                    , String appId
			                    , String defSeq
			                    , String defStatus ) {
		
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE "
		                              +" APP_ID = ? AND DEF_SEQ = ?  AND DEF_STATUS <> ? ");
			
			ps.setString(1,  defStatus ) ;
			ps.setString(2,  appId ) ;
			ps.setString(3,  defSeq ) ;
			ps.setString(4,  defStatus ) ;
			
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}

		}
		
		return iRes;
	}	
	
	
	/**
	 * Marks an item EXE and stamps EXECUTE_TIME with the current epoch milliseconds. No
	 * auto-commit change or commit is made here, so the connection's own commit mode decides when
	 * the update is kept. Returns the row count, 0 for an unknown key.
	 */
	public int updateExeElDef(String appId, String defSeq ) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE "
		                              +" APP_ID = ? AND DEF_SEQ = ? ");
			
			ps.setString(1,  ElDeferredStatus.EXE.name()  ) ;
			long time = System.currentTimeMillis();
			ps.setLong(2,  time);
			ps.setString(3,  appId);
			ps.setString(4,  defSeq);
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			
			AppLog.error("LOAD updateExeElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}

	

	/**
	 * The time taken here is written to COMPLETE_TIME by the private overload, despite the name
	 * executeTime. As in updateExeElDef, no commit is issued here.
	 */
	public int updateSucElDef(String appId, String defSeq, String defStatus ) {
		
		Connection     con   = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			long executeTime = System.currentTimeMillis();
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}
	
	
	/**
	 * Uses the given connection and leaves it open; only the statement is closed here.
	 */
	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime ) {
		
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			
			
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE "
		                              +" APP_ID = ? AND DEF_SEQ = ? ");
			
			ps.setString(1,  defStatus ) ;
			ps.setLong(2,  executeTime ) ;
			ps.setString(3,  appId ) ;
			ps.setString(4,  defSeq ) ;
			
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}

		}
		
		return iRes;
	}
	
	
	
	
	
	/**
	 * Records a failed run: it sets the status and message and stamps EXECUTE_TIME. RETRY_COUNT is
	 * incremented inside the statement, so repeated calls each add one; a count of 2 becomes 4
	 * after two calls.
	 */
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE "
	                  				  + " APP_ID = ? AND DEF_SEQ = ? ");
			
			ps.setString(1,  defStatus ) ;
			ps.setString(2,  errorMsg ) ;
			long time = System.currentTimeMillis();
			ps.setLong(3,  time);
			ps.setString(4,  appId ) ;
			ps.setString(5,  defSeq ) ;
			
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateErrElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}
	
	/**
	 * Inserts one item. A failure is logged and a rollback is attempted, and the method then
	 * returns false instead of throwing.
	 */
	public boolean addDeferredImmediately(ElDefVo defVo){
		
		Connection conn = null;
		
		try{

			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            conn.setAutoCommit(false);
            
           
            addDeferredImmediately(conn, defVo);

           return true;
			
		}catch(Exception e){
			AppLog.error("addDeferred ERROR", e);
			
			if(conn != null){
				try{ conn.rollback(); }catch(Exception e1){}
			}
			return false;
		}finally{
			if(conn != null){
				try{conn.close();}catch(Exception e){}
			}
		}
	}
	
    /**
     * Inserts the items in list order on one connection, and an empty list inserts nothing and
     * returns true. The helper commits after each insert, so when one insert fails, the rows
     * before it stay stored and only the failing one is rolled back before false is returned.
     */
    public boolean addDeferredImmediately(List<ElDefVo> alElDefVo){
		
		Connection conn = null;
		
		try{

			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            conn.setAutoCommit(false);
        
            
            for(ElDefVo defVo : alElDefVo){
            	addDeferredImmediately(conn, defVo);
            }

           return true;
			
		}catch(Exception e){
			AppLog.error("addDeferred ERROR", e);
			
			if(conn != null){
				try{ conn.rollback(); }catch(Exception e1){}
			}
			return false;
		}finally{
			if(conn != null){
				try{conn.close();}catch(Exception e){}
			}
		}
	}
	
	/**
	 * APP_ID comes from the running application's id and SERVER_ID from the syvitec.server.id
	 * system property, which is null if unset; neither comes from the VO. RETRY_COUNT starts at 0
	 * and INSERT_DT is today as yyyyMMdd. The commit here makes each call's row durable on its
	 * own.
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception{
		PreparedStatement pstmt = null;
		
		
		
		try{
			String query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME) " 
					       + " Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			pstmt = conn.prepareStatement(query);	
			pstmt.setString(1, ElConfig.getRunAppId());
			pstmt.setString(2, defVo.getDefSeq());
			pstmt.setString(3, defVo.getDefStatus());
			pstmt.setString(4, defVo.getTraceId());
			pstmt.setString(5, defVo.getSvcId());
			pstmt.setString(6, System.getProperty("syvitec.server.id"));
			pstmt.setString(7, defVo.getDefData());
			pstmt.setInt(8, 0);
			pstmt.setString(9,DateUtil.getNow("yyyyMMdd"));
			pstmt.setLong(10, defVo.getInsertTime());
			
			pstmt.executeUpdate();
			conn.commit();
		
		} catch(Exception e){
			AppLog.error("addDeferred ERROR", e);		
			throw e;
			
		}finally{
			if(pstmt != null) {
				try{ pstmt.close(); }catch(Exception ex){}
			}
		}
	}
	
	/**
	 * Deletes items of the running application older than saveDay days. The cutoff is the day
	 * string from DateUtil followed by eighteen zeros, and DEF_SEQ is compared as text. Any key
	 * that begins with an earlier day string of the same length therefore sorts below the cutoff
	 * and is removed.
	 */
	public int deleteElDef(int saveDay) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			String beforeDay = DateUtil.getBeforeDay(saveDay);
			String seq = beforeDay + "000000000000000000";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement("DELETE FROM EL_DEF WHERE "
					                 + " APP_ID = ? AND DEF_SEQ < ? ");

			ps.setString(1,    ElConfig.getRunAppId());
			ps.setString(2,    seq);	
			
			iRes = ps.executeUpdate();
			
			con.commit();
		} catch (Exception e) {
			
			AppLog.error("LOAD deleteElDef ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}
}
