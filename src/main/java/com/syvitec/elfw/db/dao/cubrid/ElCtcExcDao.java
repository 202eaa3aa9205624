/*
 * Keeps per-run execution records in EL_CTC_EXC, keyed by app id, CTC id, processing date and
 * execution number. insertCtcExc picks the next EXC_NO for a key and writes a row with
 * END_FETCH_ROW 0. getCtcExcInfo reads a row back, and the update methods change EXC_STATUS or add
 * one to END_FETCH_ROW. Every call uses its own connection with auto-commit off; writes commit
 * before returning, and on failure roll back and throw ElException ERROR.SYS.001. The read throws
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	/**
	 * Returns null when no row matches all four key parts.
	 */
	@Override
	public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
        ElCtcExcInfo info = null;

		try {
			String query = " SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO  , EXC_STATUS, END_FETCH_ROW   FROM EL_CTC_EXC WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ?";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is switched off, but this read never commits.
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			rs = ps.executeQuery();
			if (rs.next()) {
				info = new ElCtcExcInfo();
				info.setAppId(rs.getString("APP_ID"));
				info.setCtcId(rs.getString("CTC_ID"));
				info.setPrcDt(rs.getString("PRC_DT"));
				info.setExcNo(rs.getInt("EXC_NO"));
				info.setExcStatus(rs.getString("EXC_STATUS"));
				// END_FETCH_ROW is read as a long, matching the long counters used elsewhere in
				// this DAO.
				info.setEndFetchRow(rs.getLong("END_FETCH_ROW"));
			}

		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();} catch (Exception ignored) {};
			try {ps.close();} catch (Exception ignored) {};
			try {con.close();} catch (Exception ignored) {};
        }

		return info;
	}

	
	/**
	 * 기본 값을 입력
	 * <pre>
	 * EXC_NO = 기존 최대 EXC_NO + 1 (없으면 1)
	 * END_FETCH_ROW = 0
	 * </pre> 
	 * @param appId
	 * @param ctcId
	 * @param prcDt
	 * @param excStatus
	 * @return 입력한 EXC_NO
	 */
	@Override
	public int insertCtcExc(String appId,String ctcId,String prcDt,String excStatus){

		Connection con = null;
		PreparedStatement ps = null;
		int iExcNo = 0;
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// The number lookup and the insert run in the same transaction, which the single
			// commit below ends.
			con.setAutoCommit(false);
			
			// The next number is the highest EXC_NO plus one: existing 1 and 3 give 4. With no
			// rows, max is NULL and nvl gives 1.
			String query = " SELECT nvl(max(EXC_NO+1), 1) EXC_NO  FROM EL_CTC_EXC WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? ";
			ps2 = con.prepareStatement(query);
			ps2.setString(1, appId);
			ps2.setString(2, ctcId);
			ps2.setString(3, prcDt);
			rs2 = ps2.executeQuery();
			// An aggregate query returns one row even when nothing matches, so iExcNo always
			// receives the computed number.
			if(rs2.next()) {
				iExcNo = rs2.getInt("EXC_NO");
			}

			ps = con.prepareStatement(" INSERT INTO EL_CTC_EXC (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW) VALUES (?, ?, ?, ? , ? , ? ) ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, iExcNo);
			ps.setString(5, excStatus); 
			// A new run starts with no fetched rows.
			ps.setLong(6, 0L);
			ps.executeUpdate();

			con.commit();

		} catch (Exception e) {
			try {
				// con can be null here if getConnection failed; the resulting exception is ignored
				// and the original error is still thrown.
				con.rollback();
			} catch (Exception e1) {}

			AppLog.error("LOAD insertCtcExc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				rs2.close();
			} catch (Exception e) {}

			try {
				ps2.close();
			} catch (Exception e) {}

			try {
				ps.close();
			} catch (Exception e) {}

			try {
				con.close();
			} catch (Exception e) {}

		}
		
		// Callers need this EXC_NO to address the row in the later update and increment calls.
		return iExcNo;
		
	}
	
	/**
	 * Sets EXC_STATUS for one execution and returns the number of rows changed, 0 when the key
	 * does not exist.
	 */
	@Override
	public int updateCtcExcStatus(String appId,String ctcId,String prcDt, int excNo, String excStatus) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET EXC_STATUS = ? WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			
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
			} catch (Exception e1) {}

			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {}

			try {
				con.close();
			} catch (Exception e) {}

		}
		return iRes;
	}
	
	/**
	 * Runs the same status-only UPDATE as updateCtcExcStatus on the same key and returns the
	 * changed row count.
	 */
	@Override
	public int updateCtcExcStatusForError(String appId,String ctcId,String prcDt, int excNo, String excStatus, long skipRow, long endFetchRowCnt) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET EXC_STATUS = ?  WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			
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
			} catch (Exception e1) {}

			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {}

			try {
				con.close();
			} catch (Exception e) {}

		}
		return iRes;
	}
	
	@Override
	public int incrementCtcExcEndFetchRow(String appId,String ctcId,String prcDt,int excNo) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// The increment happens inside the UPDATE, so each call adds exactly one, for example
			// from 4 to 5, without reading the value first.
			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET END_FETCH_ROW = (END_FETCH_ROW + 1)  WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			
			iRes = ps.executeUpdate();

			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {}

			AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {}

			try {
				con.close();
			} catch (Exception e) {}

		}
		// A return of 0 means no row matched and nothing was counted.
		return iRes;
	}

}
