/*
 * Stores and queries per-run result rows of a batch job in EL_CTC_RSLT, keyed by application, job,
 * processing date and run number, plus an EXC_SEQ taken from a database sequence at insert time.
 * Every method gets its own connection from DBUtil for the data source named by ElConfig, turns
 * auto-commit off, and closes everything in finally, swallowing close errors. Write methods commit
 * on success and roll back on any exception, and every failure is logged and rethrown as
 * ElException. Rows read by getCtcExcInfo carry EXC_SEQ, which is the value updateCtcRsltStatus
 * takes to change the status of exactly those rows.
 */
package com.syvitec.elfw.db.dao.mysql;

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

/**
 * Has no fields, so calls share no state here; each call works on its own connection.
 */
public class ElCtcRsltDao implements IELCtcRsltDao {
	/**
	 * <pre>
	 * 일괄거래 실행결과테이블 등록
	 * </pre>
	 * 
	 * @return 작업기록번호
	 */
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt,
			int excNo, String inputData, String excStatus, long startTime,
			long endTime, String nodeId) {

		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			// The sequence value is fetched first, on the same connection and transaction, so the
			// EXC_SEQ written and the number returned are the same value.
			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			// Stays 0 if the sequence query returns no row; that 0 is then inserted as EXC_SEQ and
			// returned.
			long rsltSeq = 0;
			if (rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}
			ps = con.prepareStatement(
					" INSERT INTO EL_CTC_RSLT "
					+ " (APP_ID "
					+ " , CTC_ID "
					+ " , PRC_DT "
					+ " , EXC_NO "
					+ " , EXC_SEQ"
					+ " , INPUT_DATA"
					+ " , EXC_STATUS"
					+ " , START_TIME "
					+ " , END_TIME "
					+ " , NODE_ID"
					+ "   ) VALUES "
					+ " (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) "
			);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, rsltSeq);
			ps.setString(6, inputData);
			ps.setString(7, excStatus);
			ps.setLong(8, startTime);
			ps.setLong(9, endTime);
			ps.setString(10, nodeId);
			ps.executeUpdate();
			// The commit comes only after the insert succeeds, and the returned EXC_SEQ is the
			// value callers pass back to deleteCtcRslt or updateCtcRsltStatus.
			con.commit();
			return rsltSeq;
		} catch (Exception e) {
			// If getConnection itself failed, con is null and rollback throws; the empty catch
			// absorbs that so the ElException below is still raised.
			try {
				con.rollback();
			} catch (Exception e2) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// Each resource is closed in its own try because any of them may still be null when an
			// earlier step failed, and one failed close must not skip the rest.
			try {
				rsSeq.close();
			} catch (Exception e2) {
			}
			try {
				psSeq.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}
		}
	}
	
	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// Matches on all five key columns including EXC_SEQ; the return value is the number of
			// rows deleted, 0 when nothing matched.
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT " + " WHERE  " + " APP_ID = ?" + " AND CTC_ID = ?"
					+ " AND PRC_DT = ?" + " AND EXC_NO = ?" + " AND EXC_SEQ = ? ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, excSeq);
			iRes = ps.executeUpdate();
			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e2) {
			}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}
		}
		return iRes;

	}

	/**
	 * <pre>
	 * 일괄거래 실행결과적재 정보  조회
	 * 
	 * @param String appId  대상애플리케이션 ID
	 * @param String ctcId     일괄거래 ID
	 * @param String prcDt   처리일자 
	 * @param int    excNo   실행번호
	 * @param String  status    처리 상태값    
	 * @param int fetchSize  call 당 조회건수 
	 * @return List<ElCtcRsltInfo>  일괄거래 실행결과 정보 
	 * </pre>
	 */
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status,
			int fetchSize) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElCtcRsltInfo> alList = new ArrayList<>();

		try {
			// Only INPUT_DATA and EXC_SEQ are read back; the other key fields are filled from the
			// parameters, which equal the stored values because of the WHERE clause.
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA "
					+ " FROM EL_CTC_RSLT WHERE  APP_ID = ? AND CTC_ID = ? "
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

			// Reads at most fetchSize rows and stops early when the result runs out; a fetchSize
			// of 0 or less returns an empty list. With fetchSize 100 and 250 matching rows, 100
			// come back, and because the query has no ORDER BY the database decides which.
			for (int iCur = 0; iCur < fetchSize; iCur++) {
				if (!rs.next()) {
					break;
				}

				ElCtcRsltInfo info = new ElCtcRsltInfo();
				String inputData = rs.getString("INPUT_DATA");
				info.setAppId(appId);
				info.setCtcId(ctcId);
				info.setPrcDt(prcDt);
				info.setExcNo(excNo);
				info.setExcSeq(rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);			   

				alList.add(info);								

			}
		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}
		}

		return alList;
	}
	
	/**
	 * <pre>
	 * 일괄거래 처리상태
	 * </pre>
	 * @param String appId  : 대상애플리케이션ID
	 * @param String ctcId  : 일괄거래ID
	 * @param String prcDt  : 처리일자 
	 * @param int    excNo  : 실행번호 
	 * @param String status : 처리상태  
	 * @param List<Long> alExcSeq  : 실행일련번호 리스트  
	 * 
	 * @return int  : 실행결과  0이 아닌 값 성공..
	 */
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo,  String status, List<Long> alExcSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);			
			// Builds one placeholder per sequence number: for three values inStr becomes "?,?,?",
			// and those bind as parameters 6, 7 and 8.
			String inStr = "";

			for(int i =0; i < alExcSeq.size(); i++){
				if (i != 0){
					inStr += ",";					
				}
	    		inStr += "?";
	    	} 			
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? "
					   + " AND EXC_SEQ IN ( " + inStr + " )";
			ps = con.prepareStatement(sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			
			// Starts at 6 because placeholders 1 to 5 are already taken by the new status and the
			// four key columns.
			for(int i = 0 ; i < alExcSeq.size() ; i++) {
	    		ps.setLong(6+i, alExcSeq.get(i)); 
	    	} 
			
			// Counts only rows that exist for this run and match; sequence numbers not found add
			// nothing to the result.
			iRes = ps.executeUpdate();
			con.commit();
			
		} catch (Exception e) {
			try {con.rollback(); } catch (Exception e2) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();}catch (Exception e2){}
			try{con.close();}catch (Exception e2){}
		}
		return iRes;
	}
	
	/**
	 * <pre>
	 * 일괄거래 처리상태
	 * </pre>
	 * @param String appId  : 대상애플리케이션ID
	 * @param String ctcId  : 일괄거래ID
	 * @param String prcDt  : 처리일자 
	 * @param int    excNo  : 실행번호 
	 * @param String status : 처리상태  
	 * @param String beforeStatus : 변경 전 처리상태  
	 * 
	 * @return int  : 실행결과  0이 아닌 값 성공..
	 */
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo,  String status, String beforeStatus) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);			
			
			// Works as a conditional transition: only rows of this run currently in beforeStatus
			// change, rows in any other state keep theirs, and the returned count tells how many
			// moved.
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? "
					   + " AND EXC_STATUS = ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			ps.setString(6, beforeStatus); 
			
			iRes = ps.executeUpdate();
			con.commit();
			
		} catch (Exception e) {
			try {con.rollback(); } catch (Exception e2) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();}catch (Exception e2){}
			try{con.close();}catch (Exception e2){}
		}
		return iRes;
	}


	/**
	 * <pre>
	 * 일괄거래 실행결과 적재 건수 조회
	 * 
	 * @param String appId  대상애플리케이션 ID
	 * @param String ctcId     일괄거래 ID
	 * @param String prcDt   처리일자 
	 * @param int    excNo   실행번호 
	 * @return long  일괄거래 실행결과적재 건수 
	 * </pre>
	 */	
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long excRsltCnt = 0;
		
		try {
			// Counts every row of the run whatever its EXC_STATUS, unlike getCtcExcInfo, which
			// filters by status.
			String query = " SELECT COUNT(*) CNT "
					     + " FROM EL_CTC_RSLT "
					     + " WHERE  APP_ID = ? AND CTC_ID = ? "
					     + " AND PRC_DT = ? AND EXC_NO = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			rs = ps.executeQuery();
			// COUNT(*) without GROUP BY yields one row, so the value read here replaces the
			// initial 0.
			if (rs.next()) {
				excRsltCnt = rs.getLong("CNT");
			}
		} catch (Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close(); } catch (Exception e) {}
			try {ps.close(); } catch (Exception e) {}
			try {con.close();} catch (Exception e) {}
		}
		return excRsltCnt;
	}


}
