/*
 * Stores and reads EL_CTC_RSLT rows, each keyed by APP_ID, CTC_ID, PRC_DT and EXC_NO, plus a
 * per-row EXC_SEQ drawn from the EL_CTC_SEQ sequence. insertCtcRslt returns that sequence value,
 * and deleteCtcRslt and updateCtcRsltStatus take it back to address single rows. getCtcExcInfo,
 * updateCtcRsltRdyStatus and selectCountCtcRslt work on every row of one key. Each method borrows
 * its own connection from the data source named by ElConfig, turns off auto-commit, commits only
 * when it writes, and closes its resources in finally. Failures are logged and rethrown as
 * ElException.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

@SuppressWarnings("resource")
public class ElCtcRsltDao implements IELCtcRsltDao {

	/**
	 * Takes the next EL_CTC_SEQ value and inserts one row carrying it as EXC_SEQ, in one
	 * transaction. It returns that value so the caller can later delete or restatus exactly this
	 * row. startTime and endTime are stored as the raw longs given.
	 */
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData
				, String excStatus, long startTime, long endTime, String nodeId) {

		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			psSeq = con.prepareStatement("SELECT nextval('EL_CTC_SEQ') AS SEQ");
			rsSeq = psSeq.executeQuery();

			// The value stays 0 only if nextval returns no row.
			long rsltSeq = 0L;
			if (rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}

			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT ("
					+ "APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA"
					+ ",EXC_STATUS,START_TIME , END_TIME ,NODE_ID    ) VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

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
			// If getConnection itself failed, con is null. The NullPointerException from rollback
			// is swallowed here, just as the finally block swallows failures from closing
			// resources that were never opened.
			try {
				con.rollback();
			} catch (Exception e1) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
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

	/**
	 * Deletes the one row that matches the full key including EXC_SEQ. It returns the deleted
	 * count, which is 0 when nothing matched.
	 */
	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT "
					+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");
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
			} catch (Exception e1) {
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

	/**
	 * Returns at most fetchSize rows of the key whose EXC_STATUS equals status, so a fetchSize of
	 * 0 or less gives an empty list. Only EXC_SEQ and INPUT_DATA are read from each row; the key
	 * fields are copied from the arguments, which the WHERE clause makes equal. With no ORDER BY,
	 * the database decides which rows are picked when more than fetchSize match.
	 */
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();
		try {
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA " + 
						   " FROM EL_CTC_RSLT" +
					" WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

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
			// Testing iCur first keeps rs.next() from advancing past the cap.
			while (iCur < fetchSize && rs.next()) {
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

		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!",e);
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


	/**
	 * Sets EXC_STATUS on the rows of one key whose EXC_SEQ is in alExcSeq, and returns the number
	 * of rows updated.
	 */
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Builds one placeholder per sequence value, so three values give "?,?,?". An empty
			// list leaves the IN list empty, which PostgreSQL rejects, so the call ends in
			// ElException.
			String inStr = "";
			for( int i = 0 ; i < alExcSeq.size() ; i++ ) {
				if( i != 0 ) inStr += ",";
				inStr += "?";
			}

			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "
					+ "AND EXC_SEQ IN ( " + inStr + " )";

			ps = con.prepareStatement(sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			
			// The sequence placeholders follow the five fixed ones, so element i binds to index
			// 6+i. With three values they go to 6, 7 and 8.
			for( int i = 0 ; i < alExcSeq.size() ; i++ ) {
				ps.setLong(6+i, alExcSeq.get(i));
			}

			iRes = ps.executeUpdate();

			con.commit();
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {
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
	
	/**
	 * Moves every row of one key from beforeStatus to status in a single conditional update, and
	 * returns how many rows changed. Rows in any other status are left alone, so repeating the
	 * call returns 0.
	 */
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus ) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "
					+ "AND EXC_STATUS = ? ";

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
			} catch (Exception e1) {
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



	/**
	 * Counts all rows of one key whatever their status. The 0 default is kept only if the query
	 * returns no row.
	 */
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		long excRsltCnt = 0L;
		try {
			String query = " SELECT COUNT(*) CNT " + " FROM EL_CTC_RSLT " +
					" WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			rs = ps.executeQuery();
			if (rs.next()) {
				excRsltCnt = rs.getLong("CNT");
			}

		} catch (Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!",e);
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
