/*
 * Reads and writes rows of EL_CTC_RSLT, each keyed by APP_ID, CTC_ID, PRC_DT and EXC_NO plus a
 * per-row EXC_SEQ. Each method opens its own connection from the data source named by ElConfig,
 * turns off auto-commit, runs its SQL and closes everything in its finally block, so no state is
 * shared between calls. insertCtcRslt returns the EXC_SEQ it drew from EL_CTC_SEQ; that number is
 * what deleteCtcRslt and updateCtcRsltStatus match on, while getCtcExcInfo and selectCountCtcRslt
 * look rows up by status or count them. Failures are logged and rethrown as ElException, with
 * ERROR.SYS.001 on writes and ERROR.SYS.003 on reads.
 */
package com.syvitec.elfw.db.dao.informix;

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

public class ElCtcRsltDao implements IELCtcRsltDao {


	/**
	 * Draws the next EL_CTC_SEQ value first, so the same number can be stored as EXC_SEQ and
	 * returned to the caller. Both steps run in one transaction. If the sequence query yields no
	 * row, 0 is used.
	 */
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus, long startTime, long endTime, String nodeId) {

		Connection     con = null;
		PreparedStatement psSeq = null;
		ResultSet     rsSeq = null;
		PreparedStatement ps = null;

		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			long rsltSeq = 0;
			if(rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}
			
			ps = con.prepareStatement(       " INSERT INTO EL_CTC_RSLT"
											+ " (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID   "
											+ " ) VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt   (4, excNo);
			ps.setLong  (5, rsltSeq);
			ps.setString(6, inputData);
			ps.setString(7, excStatus);
			ps.setLong  (8, startTime);
			ps.setLong  (9, endTime);
			ps.setString(10, nodeId);
			ps.executeUpdate();
			// The commit happens before the return, and the finally block still runs afterward to
			// close the resources.
			con.commit();
			
			return rsltSeq;

		} catch(Exception e) {
			try {
				// con is still null if getConnection failed; the NullPointerException from
				// rollback is swallowed here, and the original exception is what gets wrapped.
				con.rollback();
			} catch(Exception e1) {}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {rsSeq.close(); } catch(Exception e) {}
			// Each close has its own empty catch, so a resource left null by an early failure
			// never stops the later closes, the connection last.
			try {psSeq.close(); } catch(Exception e) {}
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}
	}
	
	/**
	 * Removes the one result matched by the full key including excSeq and returns the number of
	 * rows deleted, which is 0 when nothing matched.
	 */
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {
		Connection			 con	    = null;
		PreparedStatement	 ps			= null;
		int iRes                        = 0;
	
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement (
			      "DELETE FROM EL_CTC_RSLT "
				+ "WHERE  APP_ID = ? "
				+ "AND CTC_ID = ? "
				+ "AND PRC_DT = ? "
				+ "AND EXC_NO = ? "
				+ "AND EXC_SEQ = ? ");
			
				ps.setString(1, appId);
				ps.setString(2, ctcId);
				ps.setString(3, prcDt );
				ps.setInt   (4, excNo);
				ps.setLong  (5, excSeq);	
				
				iRes = ps.executeUpdate();
		        con.commit();
		        
				
		} catch(Exception e) {
			try {
				con.rollback();
			} catch(Exception e1) {}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}
		return iRes;
    }

	
	

	/**
	 * Returns at most fetchSize rows in the given status; with fetchSize 0 or less the loop never
	 * runs and the list is empty. There is no ORDER BY, so the database decides which rows come
	 * back.
	 */
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {
		
		Connection			 con	= null;
		PreparedStatement	 ps		= null;
		ResultSet			 rs		= null;
		List<ElCtcRsltInfo>   list       = new ArrayList<ElCtcRsltInfo>();
	
		try {
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA  FROM EL_CTC_RSLT "
					     + "WHERE  APP_ID = ? "
					     + "AND CTC_ID = ? " 
					     + " AND PRC_DT = ? "
					     + "AND EXC_NO = ? "
					     + "AND EXC_STATUS = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt   (4, excNo);
			ps.setString(5, status);
			
			rs = ps.executeQuery();
				
				
			for (int iCur = 0; iCur < fetchSize; iCur++) {
				// Ends early when fewer rows match: fetchSize 100 with 7 matches yields 7 entries.
				if (!rs.next()) break;
				
				ElCtcRsltInfo info = new ElCtcRsltInfo();
				
				String inputData = rs.getString("INPUT_DATA");
				
				// The key fields are copied from the arguments, which the WHERE clause makes equal
				// to the row's columns; only EXC_SEQ and INPUT_DATA are read from the row.
				info.setAppId  ( appId);
				info.setCtcId  ( ctcId);
				info.setPrcDt  ( prcDt);
				info.setExcNo  ( excNo);
				info.setExcSeq ( rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);
				
				list.add(info);
			}
			
		} catch(Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {rs.close(); } catch(Exception e) {}
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}

		return list;

	}
	
	
	
	/**
	 * Sets status on the listed EXC_SEQ values of one execution and returns the count of rows
	 * changed.
	 */
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq) {
		
		Connection			 con	    = null;
		PreparedStatement	 ps			= null;
		int iRes                        = 0;
	
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			String inStr = "";
			// Builds one placeholder per sequence: for three entries inStr becomes "?,?,?".
			for(int i=0;i<alExcSeq.size();i++) {
				if(i != 0) {
					inStr += ",";
				}
				inStr += "?";
			}
			
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? "
					+ "AND CTC_ID = ? "
					+ "AND PRC_DT = ? "
					+ "AND EXC_NO = ? "
					+ "AND EXC_SEQ IN ( " + inStr + " )";
			
			ps = con.prepareStatement (sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt );
			ps.setInt   (5, excNo);
			
			for(int i=0;i<alExcSeq.size();i++) {
				// The first five parameters are fixed, so the list entries bind from position 6
				// onward: three entries go to 6, 7 and 8.
				ps.setLong(6+i, alExcSeq.get(i));
			}
			iRes = ps.executeUpdate();
	        con.commit();
	        
			
		} catch(Exception e) {
			try {
				con.rollback();
			} catch(Exception e1) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}
		return iRes;
    }
	
	
	/**
	 * 결과 상태를 업데이트한다
	 * */
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus) {
		
		Connection			 con	    = null;
		PreparedStatement	 ps			= null;
		int iRes                        = 0;
	
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Only rows still in beforeStatus change, so the returned count tells how many moved.
			// A second run with the same pair changes nothing, because those rows now hold status,
			// unless status equals beforeStatus.
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? "
					+ "AND CTC_ID = ? "
					+ "AND PRC_DT = ? "
					+ "AND EXC_NO = ? "
					+ "AND EXC_STATUS = ? ";
			
			ps = con.prepareStatement (sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt );
			ps.setInt   (5, excNo);
			ps.setString(6, beforeStatus);
			iRes = ps.executeUpdate();
	        con.commit();
	        
			
		} catch(Exception e) {
			try {
				con.rollback();
			} catch(Exception e1) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}
		return iRes;
    }

	

	/**
	 * Counts every result of one execution whatever its status; the count stays 0 if no row is
	 * returned.
	 */
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		Connection			 con	= null;
		PreparedStatement	 ps		= null;
		ResultSet			 rs		= null;
		long				 excRsltCnt = 0;
	
		try {
			String query = " SELECT COUNT(*) CNT  FROM EL_CTC_RSLT "
						+   " WHERE  APP_ID = ? "
					     + "AND CTC_ID = ? " 
					     + " AND PRC_DT = ? "
					     + "AND EXC_NO = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt   (4, excNo);
			rs = ps.executeQuery();
			
			
			if (rs.next()) {
				excRsltCnt = rs.getLong("CNT");
			}
		} catch(Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {rs.close(); } catch(Exception e) {}
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}

		return excRsltCnt;

	}


}
