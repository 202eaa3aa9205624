/*
 * Tracks execution records in EL_CTC_EXC, one per APP_ID, CTC_ID, PRC_DT and EXC_NO. insertCtcExc
 * assigns the next EXC_NO for a processing date and stores the row with END_FETCH_ROW 0. The
 * update methods then change EXC_STATUS or add one to END_FETCH_ROW for that same key, and
 * getCtcExcInfo reads the row back. Every method takes its own connection; the writers turn off
 * auto-commit, commit after the statement and roll back on failure, rethrowing as ElException.
 */
package com.syvitec.elfw.db.dao.h2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElCtcExcDao implements IELCtcExcDao {

	@Override
	public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElCtcExcInfo info = null;

		try {
			String query =" SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO  , EXC_STATUS, END_FETCH_ROW   FROM EL_CTC_EXC "
					+ "WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ?";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			rs = ps.executeQuery();
			// Only the first matching row is mapped into the result.
			if (rs.next()) {
				info = new ElCtcExcInfo();
				info.setAppId(rs.getString("APP_ID"));
				info.setCtcId(rs.getString("CTC_ID"));
				info.setPrcDt(rs.getString("PRC_DT"));
				info.setExcNo(rs.getInt("EXC_NO"));
				info.setExcStatus(rs.getString("EXC_STATUS"));
				// getLong turns a NULL END_FETCH_ROW into 0.
				info.setEndFetchRow(rs.getLong("END_FETCH_ROW"));
			}

		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}
		return info;
	}
	
	@Override
	public int insertCtcExc(String appId, String ctcId, String prcDt, String excStatus) {
		Connection con = null;
		PreparedStatement ps = null;
		int iExcNo = 0;
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			// Next number per app, contract and date: with no rows, max is NULL and nvl gives 1;
			// with existing EXC_NO values 1 and 2, max(EXC_NO+1) gives 3.
			String query =" SELECT nvl(max(EXC_NO+1), 1) EXC_NO  FROM EL_CTC_EXC WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? ";
			
			ps2 = con.prepareStatement(query);
			ps2.setString(1, appId);
			ps2.setString(2, ctcId);
			ps2.setString(3, prcDt);
			rs2 = ps2.executeQuery();
			// An aggregate without GROUP BY returns exactly one row, so iExcNo is taken from the
			// query rather than left at 0.
			if(rs2.next()){
				 iExcNo = rs2.getInt("EXC_NO");
			}
			
			ps = con.prepareStatement(" INSERT INTO EL_CTC_EXC (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW) "
					+ "VALUES (?, ?, ?, ? , ? , ? ) ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt   (4, iExcNo);
			ps.setString(5, excStatus);
			// Every new execution starts with END_FETCH_ROW 0, which incrementCtcExcEndFetchRow
			// later counts up.
			ps.setLong(6, 0);
			ps.executeUpdate();
			// The select and the insert share this transaction, and the number committed here is
			// returned so the caller can address the row in later updates.
			con.commit();

		} catch (Exception e) {
			// If getConnection failed, con is null and rollback throws; the empty catch lets the
			// ElException below still be thrown.
			try {
				con.rollback();
			} catch (Exception ignore) {
			}
			// The cause is not passed to the log call; it travels only inside the ElException with
			// code ERROR.SYS.001.
			AppLog.error("LOAD insertCtcExc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {
				rs2.close();
			} catch (Exception ignore) {
			}
			try {
				ps2.close();
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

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
			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET EXC_STATUS = ?"
								    + " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			ps.setString(1, excStatus);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			// Holds the number of rows updated, which is 0 when no execution matches the key.
			iRes = ps.executeUpdate();
			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ignore) {
			}
			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return iRes;
	}
	@Override
	public int updateCtcExcStatusForError(String appId, String ctcId, String prcDt, int excNo, String excStatus, long skipRow, long endFetchRowCnt) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET EXC_STATUS = ? "
								    + " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			ps.setString(1, excStatus);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			iRes = ps.executeUpdate();
			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ignore) {
			}
			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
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
			// The increment is computed in the database from the stored value, so each call adds
			// exactly one regardless of what the caller last read.
			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET END_FETCH_ROW = (END_FETCH_ROW + 1) "
								    + " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			// Returns 1 when the row exists and 0 when the key matches nothing; no row is created
			// in that case.
			iRes = ps.executeUpdate();
			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ignore) {
			}
			AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return iRes;
	}
}
