/*
 * Stores, reads and updates rows of EL_CTC_RSLT, each keyed by APP_ID, CTC_ID, PRC_DT, EXC_NO and
 * an EXC_SEQ taken from the EL_CTC_SEQ sequence. Every method opens its own connection from the
 * configured data source and binds all values as parameters. Writes are committed before
 * returning, and all resources are closed in a finally block, so no connection or transaction is
 * shared between calls. Failures are logged and rethrown as ElException: ERROR.SYS.001 for writes
 * and ERROR.SYS.003 for reads. The EXC_SEQ values returned by insertCtcRslt or read by
 * getCtcExcInfo are what deleteCtcRslt and updateCtcRsltStatus take as keys.
 */
package com.syvitec.elfw.db.dao.cubrid;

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
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo,
			String inputData, String excStatus, long startTime,
			long endTime, String nodeId) {

		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is off so the insert becomes visible only at the commit below, and a
			// failure in any step can be rolled back instead of leaving a partial write.
			con.setAutoCommit(false);

			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			// If the sequence query yields no row, rsltSeq stays 0 and the row is inserted with
			// EXC_SEQ 0.
			long rsltSeq = 0;
			if (rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}

			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT"
					+ " (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID    )"
					+ " VALUES"
					+ " (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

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

			// The caller needs this sequence value to address the row later, since the other four
			// key columns alone can match several rows.
			return rsltSeq;
		} catch (Exception e) {
			// A failing rollback is swallowed so that the original exception is the one wrapped
			// and rethrown.
			try {
				con.rollback();
			} catch (Exception e1) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// resource release
			try {
				// Each close has its own try, so one that fails, or a resource still null because
				// an earlier step threw, does not stop the remaining closes.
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
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo,
			long excSeq) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT"
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, excSeq);

			// The row count is 0 when no row matches the full five-column key; no exception is
			// raised for that case.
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
			// resource release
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

			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA "
					+ " FROM EL_CTC_RSLT"
					+ " WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);

			rs = ps.executeQuery();

			// fetchSize is checked before rs.next(), so no extra row is read past the limit. For
			// example, with fetchSize 3 and 5 matching rows, 3 objects are returned. With
			// fetchSize 0 or less, the list is empty.
			for (int iCur = 0; iCur < fetchSize && rs.next(); iCur++) {
				ElCtcRsltInfo info = new ElCtcRsltInfo();
				String inputData = rs.getString("INPUT_DATA");
				// The key fields are copied from the arguments, because the WHERE clause
				// guarantees they equal the row's values. Only EXC_SEQ and INPUT_DATA are read
				// from the row.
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
			// resource release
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
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt,
			int excNo, String status, List<Long> alExcSeq) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			String inStr = "";
			// One placeholder is built per sequence: three entries give "?,?,?". An empty list
			// leaves the IN clause with no placeholders.
			for (int i = 0; i < alExcSeq.size(); i++) {
				if (i != 0)
					inStr += ",";
				inStr += "?";
			}

			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ?"
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( "
					+ inStr + " )";
			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);

			// The sequence placeholders follow the five fixed parameters, so list index i binds to
			// parameter 6 + i. For example, three entries bind parameters 6, 7 and 8.
			for (int i = 0; i < alExcSeq.size(); i++) {
				ps.setLong(6 + i, alExcSeq.get(i));
			}

			// Sequences not present in the table, or rows with another key, are not counted, so
			// the result can be lower than alExcSeq.size().
			iRes = ps.executeUpdate();

			// commit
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
			// resource release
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
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt,
			int excNo, String status, String beforeStatus) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// Acts as a compare-and-set: only rows whose current status equals beforeStatus are
			// moved to status. The returned count tells how many actually changed.
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ?"
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			ps.setString(6, beforeStatus);

			iRes = ps.executeUpdate();

			// commit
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
			// resource release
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
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt,
			int excNo) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		long excRsltCnt = 0l;

		try {

			// Counts every row of the execution, whatever its EXC_STATUS.
			String query = " SELECT COUNT(*) CNT "
					+ " FROM EL_CTC_RSLT "
					+ " WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			rs = ps.executeQuery();

			// COUNT(*) returns one row even when nothing matches, giving 0. The initial 0 covers
			// the case where no row comes back.
			if (rs.next()) {
				excRsltCnt = rs.getLong("CNT");
			}

		} catch (Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// resource release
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
