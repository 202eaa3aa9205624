/*
 * Records and tracks per-execution result rows in the EL_CTC_RSLT table. Each row is keyed by
 * APP_ID, CTC_ID, PRC_DT, EXC_NO and a per-row EXC_SEQ drawn from the EL_CTC_SEQ sequence. Every
 * method opens its own connection from the data source named by ElConfig.getEsDataSourceName(),
 * turns auto-commit off, runs one statement or a fixed pair, and closes everything in finally, so
 * calls share no state. Writers commit on success and roll back on failure. Every failure surfaces
 * as an ElException, with ERROR.SYS.001 for writes and ERROR.SYS.003 for reads. Status moves
 * either for chosen EXC_SEQ values or for all rows still holding a given prior status.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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
	 * Inserts one result row and returns the EXC_SEQ it was given, so the caller can later address
	 * that exact row in deleteCtcRslt or updateCtcRsltStatus.
	 */
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus,
			long startTime, long endTime, String nodeId) {
		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// The sequence read and the insert share one connection with auto-commit off, so a
			// failed insert rolls back together with anything else done on this connection.
			String query = "SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL";
			psSeq = con.prepareStatement(query);
			rsSeq = psSeq.executeQuery();

			// If the sequence query yields no row, EXC_SEQ stays 0 and the row is still inserted
			// with that value.
			long rsltSeq = 0;
			if (rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}

			ps = con
					.prepareStatement(
							" INSERT INTO EL_CTC_RSLT"
							+ " (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID    )"
							+ " VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");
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
			
			// Returned only after the commit; any earlier failure throws instead, so a caller
			// never receives a sequence for an uncommitted row.
			return rsltSeq;
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ex) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// Each close sits in its own try, so a failing or never-opened resource does not stop
			// the remaining ones from being closed.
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
	 * Deletes by the full five-column key and returns the affected row count, which is 0 when no
	 * row matches.
	 */
	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {
		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");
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
			} catch (Exception ex) {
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
	 * Only reads: returns up to fetchSize rows of one execution whose EXC_STATUS equals status,
	 * without changing their status.
	 */
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status,
			int fetchSize) {
		Connection con = null;
		PreparedStatement ps = null;

		ResultSet rs = null;
		List<ElCtcRsltInfo> alList = new ArrayList<>();
		try {
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA  FROM EL_CTC_RSLT WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);

			rs = ps.executeQuery();

			// Stops at fetchSize rows or at the end of the result, whichever comes first, so a
			// fetchSize of 0 or less returns an empty list. With no ORDER BY, the database decides
			// which matching rows fill the batch.
			for (int iCur = 0; iCur < fetchSize; iCur++) {
				if (rs.next()) {
					ElCtcRsltInfo info = new ElCtcRsltInfo();

					String inputData = rs.getString("INPUT_DATA");

					// Key fields come from the arguments rather than the row, since the WHERE
					// clause makes them equal; only EXC_SEQ and INPUT_DATA are read per row.
					info.setAppId(appId);
					info.setCtcId(ctcId);
					info.setPrcDt(prcDt);
					info.setExcNo(excNo);
					info.setExcSeq(rs.getLong("EXC_SEQ"));
					info.setInputData(inputData);

					alList.add(info);
				} else {
					break;
				}
			}
		} catch (Exception e) {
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

	/**
	 * Sets EXC_STATUS for the listed EXC_SEQ values of one execution and returns how many rows
	 * changed.
	 */
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status,
			List<Long> alExcSeq) {
		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// Builds one placeholder per list entry, so three sequences give "?,?,?". A null list
			// fails at size() and surfaces as ElException after the rollback attempt.
			String inStr = "";
			for (int i = 0; i < alExcSeq.size(); i++) {
				if (i != 0) {
					inStr += ",";
				}
				inStr += "?";
			}
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( "
					+ inStr + " )";
			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			// Sequence parameters start at index 6, after the five fixed ones. For three sequences
			// they fill indexes 6, 7 and 8 in list order.
			for (int i = 0; i < alExcSeq.size(); i++) {
				ps.setLong(6 + i, alExcSeq.get(i));
			}

			iRes = ps.executeUpdate();
			con.commit();
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ex) {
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
	 * Compare-and-set across one execution: only rows whose EXC_STATUS is beforeStatus move to
	 * status. The returned count therefore tells how many rows were still in beforeStatus, and 0
	 * means none were.
	 */
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status,
			String beforeStatus) {
		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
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
			} catch (Exception ex) {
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
	 * Counts every row of one execution regardless of EXC_STATUS.
	 */
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;

		ResultSet rs = null;
		long excRsltCnt = 0;
		try {
			String query = " SELECT COUNT(*) CNT  FROM EL_CTC_RSLT  WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			rs = ps.executeQuery();

			// COUNT(*) yields one row, so the default of 0 is returned only if none comes back.
			if (rs.next()) {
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
