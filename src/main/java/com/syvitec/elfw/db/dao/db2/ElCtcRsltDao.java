/*
 * Data access for EL_CTC_RSLT rows, keyed by application, ctc id, processing date and execution
 * number, with a per-row sequence EXC_SEQ. Each method opens its own connection from the data
 * source named by ElConfig and turns off auto-commit. The writing methods commit, or on failure
 * roll back; the reading ones only close. Every method logs a failure and rethrows it as
 * ElException, and closes its handles in finally. insertCtcRslt draws EXC_SEQ from EL_CTC_SEQ and
 * returns it; the other methods take that value back to delete, read or change rows, and the two
 * update methods move rows between EXC_STATUS values.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcRsltInfo;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElCtcRsltDao implements IELCtcRsltDao{

	/**
	 * Returns the EXC_SEQ value that was stored, so the caller can later address this exact row in
	 * deleteCtcRslt or updateCtcRsltStatus. The sequence fetch and the insert share one connection
	 * and one commit.
	 */
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus, long startTime, long endTime, String nodeId) {
		
		Connection     con   = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		
		
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
           psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			
			rsSeq = psSeq.executeQuery();
			
			long rsltSeq = 0; 
			
			// The sequence query yields at most one row; if none came back, rsltSeq stays 0 and
			// the row is inserted with EXC_SEQ 0.
			if (rsSeq.next()) {
			  rsltSeq = rsSeq.getLong("SEQ");
			}
			
			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT" +
									  " (APP_ID" +
									  " , CTC_ID" +
									  " , PRC_DT" +
									  " , EXC_NO" +
									  " , EXC_SEQ"+
									  ", INPUT_DATA"+
									  ",EXC_STATUS"+
									  ",START_TIME" +
									  " , END_TIME" +
									  " ,NODE_ID   "+ 
									  " ) VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

			ps.setString(1,   appId);
			ps.setString(2,   ctcId);
			ps.setString(3,   prcDt);
			ps.setInt(4,   excNo);
			ps.setLong(5,  rsltSeq);
			ps.setString(6,  inputData);
			ps.setString(7,  excStatus);
			ps.setLong(8,  startTime);
			ps.setLong(9,  endTime);
			ps.setString(10,  nodeId);
			 
			ps.executeUpdate();
			
			con.commit();
			return rsltSeq;
		} catch (Exception e) {
			// con is still null when getConnection itself failed; the resulting exception is
			// swallowed here, so ElException carries the original cause.
			try{con.rollback();}catch(Exception e1){}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			// Any of these handles may still be null if the failure came early. Each close has its
			// own empty catch, so one failure does not stop the rest from closing.
			try{rsSeq.close();}catch(Exception e){}
			try{psSeq.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}

	}
	
	
	
	/**
	 * Deletes by the full key including EXC_SEQ and returns the number of rows removed, 0 when
	 * nothing matched.
	 */
	public int deleteCtcRslt(String appId, String ctcId, String prcDt,  int excNo, long excSeq) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE "
					                 + " APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");

			ps.setString(1,    appId);
			ps.setString(2,    ctcId);	
			ps.setString(3,    prcDt);
			ps.setInt(4,    excNo);
			ps.setLong(5,    excSeq);
			
			iRes = ps.executeUpdate();
			
			con.commit();
		} catch (Exception e) {
			try{con.rollback();}catch(Exception e1){}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}
	
	/**
	 * Returns up to fetchSize rows of one execution in the given status, in whatever order the
	 * database yields, since the query has no ORDER BY. The key fields in each result are copied
	 * from the arguments; only EXC_SEQ and INPUT_DATA are read from the row.
	 */
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {
		Connection         con  = null;
		PreparedStatement  ps   = null;
		ResultSet          rs   = null;
		
		List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();
		
		try{
		
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA"
					     + "  FROM EL_CTC_RSLT WHERE "
					     + " APP_ID = ? AND CTC_ID = ? "
					     + " AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);
			
			rs = ps.executeQuery();
			
			int iCur = 0;
			
			// The limit is tested before rs.next(), so no row is advanced past once the list is
			// full; with fetchSize 0 or less the list comes back empty.
			while(iCur<fetchSize && rs.next()){
				
				ElCtcRsltInfo info = new ElCtcRsltInfo();
				
				String inputData = rs.getString("INPUT_DATA");
				
				 
				info.setAppId(appId);
				info.setCtcId(ctcId);
				info.setPrcDt(prcDt);
				info.setExcNo(excNo);
				info.setExcSeq(rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);				
				
				alList.add(info);
				
				iCur++;
			}
		}catch(Exception e) {
			// Read failures use code ERROR.SYS.003, while the writing methods in this class use
			// ERROR.SYS.001.
			AppLog.error("LOAD getCtcMainInfo ERROR!",e);
			throw new ElException("ERROR.SYS.003", e);
		} finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		return alList;
	}

	
	/**
	 * Sets one status on all listed EXC_SEQ values in a single statement and returns how many rows
	 * changed.
	 */
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt,  int excNo, String status, List<Long> alExcSeq) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			String inStr = "";
			// Builds one placeholder per sequence, separated by commas; three values give ?,?,?
			// inside the IN list.
			for(int i = 0 ; i<alExcSeq.size() ; i++){
				if(i != 0) inStr += ",";
				
				inStr  += "?";
			}
			
			
			String sql = "UPDATE EL_CTC_RSLT" +
					     " SET EXC_STATUS = ? WHERE " +
					     " APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ?" +
					     " AND EXC_SEQ IN ( "+inStr+" )";

			ps = con.prepareStatement(sql);
			
			ps.setString(1,    status);	
			ps.setString(2,    appId);
			ps.setString(3,    ctcId);	
			ps.setString(4,    prcDt);
			ps.setInt(5,    excNo);
			
			
			// The five fixed parameters fill indexes 1 to 5, so the sequences start at 6: with
			// three values they bind to 6, 7 and 8 in list order.
			for(int i = 0 ; i<alExcSeq.size() ; i++){
				
				ps.setLong(6+i,    alExcSeq.get(i));
			}
			
			
			iRes = ps.executeUpdate();
			
			con.commit();
		} catch (Exception e) {
			try{con.rollback();}catch(Exception e1){}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !",e);
			
			e.printStackTrace();
			
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}	
	
	
	
	/**
	 * Moves every row of the execution from beforeStatus to status in one statement. Because
	 * EXC_STATUS = beforeStatus is part of the WHERE clause, rows already moved are not matched
	 * again, and the return value counts only the rows this call changed.
	 */
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus) {
		
		Connection     con   = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
		
			String sql = "UPDATE EL_CTC_RSLT" +
					     " SET EXC_STATUS = ? WHERE " +
					     " APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ?" +
					     " AND EXC_STATUS = ? ";

			ps = con.prepareStatement(sql);
			
			ps.setString(1,    status);	
			ps.setString(2,    appId);
			ps.setString(3,    ctcId);	
			ps.setString(4,    prcDt);
			ps.setInt(5,    excNo);
			ps.setString(6,    beforeStatus);
			
			
			iRes = ps.executeUpdate();
			
			con.commit();
		} catch (Exception e) {
			try{con.rollback();}catch(Exception e1){}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !",e);
			
			e.printStackTrace();
			
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		
		return iRes;
	}	
	
	
/**
 * COUNT(*) always yields one row, so the result is 0 when nothing matches; rows in every
 * EXC_STATUS are counted.
 */
public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		
		Connection         con  = null;
		PreparedStatement  ps   = null;
		ResultSet          rs   = null;
		
		long excRsltCnt = 0;
		
		try{
		
			String query = " SELECT COUNT(*) CNT"
					     + "  FROM EL_CTC_RSLT " 
					     + " WHERE "
					     + " APP_ID = ? AND CTC_ID = ? "
					     + " AND PRC_DT = ? AND EXC_NO = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);	
			
			rs = ps.executeQuery();
			
			if(rs.next()){
				excRsltCnt = rs.getLong("CNT");
			}
				
		}catch(Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!",e);
			throw new ElException("ERROR.SYS.003", e);
		} finally{
			try{rs.close();}catch(Exception e){}
			try{ps.close();}catch(Exception e){}
			try{con.close();}catch(Exception e){}
		}
		return excRsltCnt;
	}
}
