/*
 * Stores and reads rows of EL_CTC_RSLT. Each row is one execution item, keyed by application, CTC
 * ID, processing date, execution number and a sequence-assigned EXC_SEQ. Rows are inserted with a
 * fresh sequence value, read back in capped batches by status, and moved to a new status either by
 * an explicit EXC_SEQ list or for every row in a given status. Rows can also be counted per key
 * and deleted one at a time. Each method gets its own connection from DBUtil with auto-commit off
 * and closes its resources in finally; write methods commit on success, roll back on failure and
 * rethrow as ElException.
 */
package com.syvitec.elfw.db.dao.oracle;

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

	// EL_CTC_RSLT - 배치결과정보정보저장
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus, long startTime, long endTime, String nodeId) {

		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;

		try {
			// 연결
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is off, so the insert becomes durable only at the commit below, or is
			// undone by the rollback in the catch.
			con.setAutoCommit(false);

			// 시퀀스 채번
			psSeq = con.prepareStatement("SELECT NEXTVAL(EL_CTC_SEQ) AS SEQ");
			rsSeq = psSeq.executeQuery();
			long rsltSeq = 0;
			// If the sequence query returns no row, rsltSeq stays 0 and the row is inserted with
			// EXC_SEQ 0.
			if (rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}

			// 배치결과 수행정보저장
			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID    ) VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");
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

			// The returned value is the EXC_SEQ that deleteCtcRslt and updateCtcRsltStatus take to
			// address this row.
			return rsltSeq;

		} catch (Exception e) {
			try {
				// If getConnection itself failed, con is null; the resulting exception is
				// swallowed so the ElException below still carries the original cause.
				con.rollback();
			} catch (Exception e1) {
			}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Each close has its own try, so a resource left null by an early failure, or a
			// failing close, neither skips the remaining closes nor replaces the exception already
			// thrown.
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

	// EL_CTC_RSLT - 배치결과정보삭제
	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq) {

		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;
		try {
			// 연결
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// 배치결과 수행정보삭제
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, excSeq);

			// iRes is the number of rows deleted; 0 means nothing matched the key and is returned
			// normally, not raised as an error.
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

	// EL_CTC_RSLT - 트렌젝션 수행 시 조회
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();
		try {
			// 쿼리 및 연결
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA " + " FROM EL_CTC_RSLT" + " WHERE  APP_ID = ? AND CTC_ID = ? " + " AND PRC_DT = ?" + " AND EXC_NO = ?" + " AND EXC_STATUS = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);

			// 배치결과 수행정보를 설정
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);

			rs = ps.executeQuery();

			// At most fetchSize rows are read, and the loop stops early when the result runs out,
			// so a fetchSize of 0 or less yields an empty list. There is no ORDER BY, so which
			// rows form the batch is up to the database.
			for (int iCur = 0; iCur < fetchSize; iCur++) {
				if (!rs.next()) {
					break;
				}

				ElCtcRsltInfo info = new ElCtcRsltInfo();

				// 배치결과 수행정보 설정
				String inputData = rs.getString("INPUT_DATA");
				// Key fields are copied from the arguments rather than the row, which matches
				// because the WHERE clause fixes all four; only EXC_SEQ and INPUT_DATA come from
				// the result set.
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
	
	// EL_CTC_RSLT - 지정한 수행순번들의 수행상태 변경
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq) {


		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			// 연결
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// One placeholder is built per sequence number; for example, three entries give
			// "?,?,?", bound below at parameter indexes 6, 7 and 8 after the five fixed
			// parameters.
			String inStr = "";
			for (int i = 0; i < alExcSeq.size(); i++) {
				if (i != 0) {
					inStr += ",";
				}
				inStr += "?";
			}

			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( " + inStr + " )";

			ps = con.prepareStatement(sql);

			// 수행대상의 수행상태변경
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			// A null alExcSeq fails at size() above, inside the try, so it surfaces as ElException
			// after a rollback.
			for (int i = 0; i < alExcSeq.size(); i++) {
				ps.setLong(6 + i, alExcSeq.get(i));
			}

			// The returned count can be lower than alExcSeq.size() when some sequence numbers do
			// not exist under this key.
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
	
	// EL_CTC_RSLT - 이전 수행상태인 대상의 수행상태 변경
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus) {


		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			// 연결
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

			ps = con.prepareStatement(sql);

			// 수행대상의 수행상태변경
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			// Only rows still in beforeStatus change, so this is a bulk transition; for example,
			// with four rows in beforeStatus and one in another status, four rows move and 4 is
			// returned.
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
	
	// EL_CTC_RSLT - 총 트렌젝션 건수 조회
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		long excRsltCnt = 0;
		try {
			// 쿼리 및 연결
			String query = " SELECT COUNT(*) CNT " + " FROM EL_CTC_RSLT " + " WHERE  APP_ID = ? AND CTC_ID = ? " + " AND PRC_DT = ?" + " AND EXC_NO = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);

			// 배치결과 수행정보를 설정
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			rs = ps.executeQuery();

			// COUNT(*) includes rows of every status for the key and always returns one row, so a
			// key with no rows yields 0.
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
