/*
 * Keeps a queue of deferred work items in EL_DEF and moves each item through its statuses.
 * getElDefRunList claims a batch: it selects an application's rows in a given status with FOR
 * UPDATE, keeps at most rowCount of them, sets each to RDY through updateElDef on the same
 * connection, and commits, so the row locks hold until the status change is stored. Progress is
 * recorded with updateExeElDef (EXE plus execute time), updateSucElDef (given status plus
 * completion time) or updateErrElDef (status, message and retry count plus one).
 * addDeferredImmediately inserts new items under the running application's ID, and deleteElDef
 * purges items below a DEF_SEQ cutoff.
 */
package com.syvitec.elfw.db.dao.mysql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.def.ElDeferredStatus;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.DateUtil;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElDefDao implements IElDefDao {

	@Override
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
		ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();

		try {
			// The text from getElDeferredStatusSqlIndexName is spliced unchanged right after
			// SELECT, so it becomes part of the statement. FOR UPDATE locks the rows read until
			// the commit or rollback below, which keeps concurrent callers from claiming the same
			// row at the same time.
			String query = " SELECT " + ElConfig.getElDeferredStatusSqlIndexName() + " APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA "
					+ "    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME " + " FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ? "
					+ " ORDER BY DEF_SEQ ASC FOR UPDATE";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, defStatus);
			rs = ps.executeQuery();

			// The size check runs before each add, so at most rowCount rows are collected.
			while (rs.next() && alList.size() < rowCount) {

				ElDefVo vo = new ElDefVo();
				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));
				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));

				// DEF_DATA is read as a character stream line by line, and each line gets "\n"
				// appended, so "a\r\nb" comes back as "a\nb\n": line breaks become "\n" and a
				// trailing one is always added. A null column yields an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");
				StringBuilder sbDefData = new StringBuilder();
				if (reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					int lineCount = 0;
					while ((readLine = bf.readLine()) != null) {
						sbDefData.append(readLine).append("\n");
						lineCount++;
					}
				}

				vo.setDefData(sbDefData.toString());
				vo.setRetryCount(rs.getInt("RETRY_COUNT"));
				vo.setErrorMsg(rs.getString("ERROR_MSG"));
				vo.setInsertDt(rs.getString("INSERT_DT"));
				vo.setInsertTime(rs.getLong("INSERT_TIME"));
				vo.setExecuteTime(rs.getLong("EXECUTE_TIME"));
				vo.setCompleteTime(rs.getLong("COMPLETE_TIME"));

				alList.add(vo);
			}

			// 업데이트 처리
			for (int i = 0; i < alList.size(); i++) {

				ElDefVo vo = alList.get(i);
				// Each row is set to RDY inside the same transaction that holds its lock, and it
				// is returned even when updateElDef changed nothing because the row was already
				// RDY.
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
				alRetList.add(vo);
			}

			// One commit for the whole batch: if any update throws, the catch rolls all of them
			// back and releases the locks.
			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e2) {
			}
			AppLog.error("LOAD getElDefRunList ERROR!", e);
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

		return alRetList;

	}

	/**
	 * Runs on the caller's connection and does not commit, so the caller owns the transaction. The
	 * DEF_STATUS <> ? guard turns a repeated call into a no-op that returns 0.
	 */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {

		PreparedStatement ps = null;
		int iRes = 0;
		try {

			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE  APP_ID = ? AND DEF_SEQ = ?  AND DEF_STATUS <> ? ");
			ps.setString(1, defStatus);
			ps.setString(2, appId);
			ps.setString(3, defSeq);
			ps.setString(4, defStatus);

			iRes = ps.executeUpdate();

		} catch (Exception e) {

			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e2) {
			}

		}
		return iRes;

	}

	@Override
	public int updateExeElDef(String appId, String defSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {

			// Auto-commit is not turned off and no commit is issued, so whether the update
			// persists depends on the connection's auto-commit mode as DBUtil supplies it.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, ElDeferredStatus.EXE.name());
			// EXECUTE_TIME is stored as epoch milliseconds taken at call time.
			long time = System.currentTimeMillis();
			ps.setLong(2, time);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {

			AppLog.error("LOAD updateExeElDef ERROR !");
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

	@Override
	public int updateSucElDef(String appId, String defSeq, String defStatus) {
		Connection con = null;

		int iRes = 0;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			long executeTime = System.currentTimeMillis();
			// The current time is taken once and passed to the private overload, which writes it
			// to COMPLETE_TIME.
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);

		} catch (Exception e) {

			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				con.close();
			} catch (Exception e2) {
			}
		}
		return iRes;

	}

	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {

		PreparedStatement ps = null;
		int iRes = 0;
		try {

			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, defStatus);
			ps.setLong(2, executeTime);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {

			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e2) {
			}

		}
		return iRes;

	}

	@Override
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// RETRY_COUNT is incremented inside the SQL, so the database adds one to the stored
			// value instead of writing a count read earlier. EXECUTE_TIME is overwritten with the
			// time of this failure.
			ps = con.prepareStatement(
					"UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, defStatus);
			ps.setString(2, errorMsg);
			long time = System.currentTimeMillis();
			ps.setLong(3, time);
			ps.setString(4, appId);
			ps.setString(5, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {

			AppLog.error("LOAD updateErrElDef ERROR !");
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
	 * Returns false instead of throwing; the cause is only logged.
	 */
	@Override
	public boolean addDeferredImmediately(ElDefVo defVo) {
		
		Connection conn = null;
		
		try{
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			
			addDeferredImmediately(conn, defVo);

			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
			if( null != conn){
				try{conn.rollback(); }catch(Exception e2){}
			}
			return false;
		} finally{
			if( null != conn ){
				try{conn.close();}catch(Exception e2){}
			}
		}
	}
	
	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {

		Connection conn = null;

		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);

			// The private insert commits after every row, so the batch is not all-or-nothing: if
			// the third of five rows fails, the first two stay committed and the rollback only
			// undoes the failed one.
			for (ElDefVo defVo : alElDefVo) {
				addDeferredImmediately(conn, defVo);
			}

			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
			if(null != conn){
				try{conn.rollback(); }catch(Exception e2){}
			}
			return false;
		} finally {
			if( null != conn){
				try{conn.close();}catch(Exception e2){}
			}
		}
	}

	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
		PreparedStatement pstmt = null;
		try {
			
			String query;
			query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME) " + " Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			pstmt = conn.prepareStatement(query);
			
			// APP_ID always comes from ElConfig.getRunAppId(), not from defVo. SERVER_ID is read
			// from the syvitec.server.id system property and is null when that property is unset,
			// RETRY_COUNT starts at 0, and INSERT_DT is the current date as yyyyMMdd.
			pstmt.setString(1, ElConfig.getRunAppId());
			pstmt.setString(2, defVo.getDefSeq());
			pstmt.setString(3, defVo.getDefStatus());
			pstmt.setString(4, defVo.getTraceId());
			pstmt.setString(5, defVo.getSvcId());
			pstmt.setString(6, System.getProperty("syvitec.server.id"));
			pstmt.setString(7, defVo.getDefData());
			pstmt.setInt(8, 0);
			pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
			pstmt.setLong(10, defVo.getInsertTime());

			pstmt.executeUpdate();
			conn.commit();

		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
			// Rethrown after logging, so the public callers log the same failure a second time.
			throw e;
		} finally {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	@Override
	public int deleteElDef(int saveDay) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {

			String beforeDay = DateUtil.getBeforeDay(saveDay);
			// The cutoff is the day string from getBeforeDay followed by 18 zeros. DEF_SEQ is
			// compared as text, so rows are removed by date only if their DEF_SEQ begins with a
			// date in that same form, and only rows of the running application are deleted.
			String seq = beforeDay + "000000000000000000";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement("DELETE FROM EL_DEF WHERE  APP_ID = ? AND DEF_SEQ < ? ");
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, seq);

			iRes = ps.executeUpdate();
			con.commit();

		} catch (Exception e) {
			AppLog.error("LOAD deleteElDef ERROR !");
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
}
