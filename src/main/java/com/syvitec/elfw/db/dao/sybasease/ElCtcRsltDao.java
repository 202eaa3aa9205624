/*
 * Stores and reads rows of the EL_CTC_RSLT table, keyed by application id, ctc id, processing
 * date, execution number and a per-row EXC_SEQ that is drawn from a database sequence. Each method
 * gets its own connection from the data source named by ElConfig and turns auto-commit off. It
 * then runs one statement, commits when it writes, and closes everything in finally. Because no
 * state is kept between calls, the insert, the status-filtered fetch, the status updates and the
 * count are separate transactions, and callers chain them using the EXC_SEQ values returned by
 * insert and fetch. Failures are logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus, long startTime, long endTime, String nodeId) {
		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// With auto-commit off, the inserted row is only kept once commit runs, and any
			// exception sends control to the rollback in the catch block.
			con.setAutoCommit(false);
			// Takes the next value of the EL_CTC_SEQ sequence; the same number is stored as
			// EXC_SEQ and returned, so callers can later address this exact row in delete or
			// update calls.
			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			long rsltSeq = 0;
			// If the sequence query returns no row, rsltSeq stays 0 and the row is inserted with
			// EXC_SEQ 0.
			if(rsSeq.next()) rsltSeq = rsSeq.getLong("SEQ");
			// insert ----------------------------------------
			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT " +
					"(APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID    ) "+
					"VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");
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
			con.commit();
			return rsltSeq;
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ee) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// Each close has its own try so that a resource that is still null or fails to close
			// does not stop the others from closing or replace the ElException already thrown.
			try {
				rsSeq.close();
			} catch (Exception e) {
			}
			try {
				psSeq.close();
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
	}


	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			// The full key, including EXC_SEQ, must match, so at most the rows with that exact key
			// are removed; a return of 0 means nothing matched and is not treated as an error.
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT " +
					"WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");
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
			} catch (Exception ee) {
			}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return iRes;
	}	

	
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();

		try {
			// select
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA  " +
					"FROM EL_CTC_RSLT " +
					"WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
			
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
			// The size check runs before rs.next(), so at most fetchSize rows are read and no
			// extra row is consumed; for example, fetchSize 2 with five matching rows returns two,
			// and fetchSize 0 returns an empty list.
			while (iCur < fetchSize && rs.next()) {
				iCur++;
				ElCtcRsltInfo info = new ElCtcRsltInfo();
				String inputData = rs.getString("INPUT_DATA");
				// The key fields come from the arguments, since the WHERE clause already fixes
				// them; only EXC_SEQ and INPUT_DATA are read from each row.
				info.setAppId(appId);
				info.setCtcId(ctcId);
				info.setPrcDt(prcDt);
				info.setExcNo(excNo);
				info.setExcSeq(rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);
				alList.add(info);
			}

		} catch (Exception e) {
			// The read methods report ERROR.SYS.003 and do not roll back, while the write methods
			// use ERROR.SYS.001.
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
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

		return alList;
	}
	
	
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			String inStr = "";
			// Builds one placeholder per sequence number: three elements give "?,?,?". alExcSeq
			// needs at least one element for the IN list to hold a placeholder.
			for(int i = 0; i < alExcSeq.size(); i++){
				if(i != 0)  inStr = inStr + ",";
				inStr = (inStr + "?");
			}
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( " +inStr+ " )";
			ps = con.prepareStatement(sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			// The status and four key values occupy parameters 1 to 5, so element i binds at 6+i;
			// with three elements, the values fill parameters 6, 7 and 8.
			for(int i = 0; i < alExcSeq.size(); i++){
				ps.setLong(6+i, alExcSeq.get(i));
			}
			iRes = ps.executeUpdate();
			con.commit();
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ee) {
			}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return iRes;
	}
	
	
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			// Only rows still in beforeStatus move to status, so the update works as a
			// compare-and-set over the whole run, and the returned count tells how many rows this
			// call moved.
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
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
			try {
				con.rollback();
			} catch (Exception ee) {
			}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return iRes;
	}


	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long excRsltCnt = 0;

		try {
			// Counts every row of the run whatever its EXC_STATUS, and returns 0 when none exist.
			String query = " SELECT COUNT(*) CNT  "
					+ "FROM EL_CTC_RSLT "
					+ " WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? ";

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
			
		} catch (Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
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
		return excRsltCnt;
	}

  
	
}
