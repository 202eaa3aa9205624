/*
 * Works the EL_DEF table as a queue of deferred entries for an application. New entries are
 * inserted with the run application id and retry count 0. A poller claims entries of one status
 * under row locks and moves them to RDY in the same transaction. Later calls mark an entry EXE
 * with its start time and then record either the outcome with a completion time, or an error
 * message with an incremented retry count. Old entries are purged by comparing DEF_SEQ against a
 * day bound. The private overloads take the caller's connection and do not open or close one, so
 * their work belongs to the caller's transaction.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
			// select
			String query = new StringBuilder(" SELECT ")
					.append(ElConfig.getElDeferredStatusSqlIndexName())	
					.append(" APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA ")
					.append("    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME ")
					.append(" FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ?  ORDER BY DEF_SEQ ASC FOR UPDATE")
					.toString();

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, defStatus);
			rs = ps.executeQuery();
			while(rs.next()){
				// The check runs before adding, so at most rowCount rows are collected.
				if(alList.size() >= rowCount) break;
				ElDefVo vo = new ElDefVo();
				vo.setAppId( rs.getString("APP_ID"));
				vo.setDefSeq( rs.getString("DEF_SEQ"));
				vo.setDefStatus( rs.getString("DEF_STATUS"));
				vo.setTraceId( rs.getString("TRACE_ID"));
				vo.setSvcId( rs.getString("SVC_ID"));
				vo.setServerId( rs.getString("SERVER_ID"));
				
				// DEF_DATA is read as a character stream line by line; readLine drops each line
				// terminator and "\n" is appended after every line, so "a\r\nb" becomes "a\nb\n",
				// and a null column yields an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");
				StringBuilder sbDefData = new StringBuilder();
				if (reader != null) {
					int i = 0;
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while ((readLine = bf.readLine()) != null) {
						sbDefData.append(readLine).append("\n");
						i++;
					}
				}
				vo.setDefData(sbDefData.toString());
				
				vo.setRetryCount( rs.getInt("RETRY_COUNT"));
				vo.setErrorMsg( rs.getString("ERROR_MSG"));
				vo.setInsertDt( rs.getString("INSERT_DT"));
				vo.setInsertTime( rs.getLong("INSERT_TIME"));
				vo.setExecuteTime( rs.getLong("EXECUTE_TIME"));
				vo.setCompleteTime( rs.getLong("COMPLETE_TIME"));
				alList.add(vo);
			}
			
			// Each collected entry is set to RDY on the same connection, so the status change is
			// committed together with the release of the locks; the returned objects still carry
			// the status they were read with, not RDY.
			for(int i = 0; i < alList.size(); i++){
				ElDefVo vo = alList.get(i);
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
				alRetList.add(vo);
			}
			con.commit();
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception ee) {
			}
			AppLog.error("LOAD getElDefRunList ERROR!", e);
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
		return alRetList;
	}

	/**
	 * Does not commit, so the change is part of the caller's transaction; the DEF_STATUS <> ?
	 * guard leaves rows already in the target status untouched, and for them the method returns 0.
	 */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?" 
					+ " WHERE  APP_ID = ? AND DEF_SEQ = ?  AND DEF_STATUS <> ? ");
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
			} catch (Exception e) {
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
			// Auto-commit is left as DBUtil supplies it and no commit is issued, so whether this
			// update persists depends on that setting; updateErrElDef and the public
			// updateSucElDef follow the same pattern.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// update
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ?" 
					+ " WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			// Matches on APP_ID and DEF_SEQ only, whatever the current status, and stores the
			// current epoch milliseconds as EXECUTE_TIME.
			ps.setString(1, ElDeferredStatus.EXE.name());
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
	public int updateSucElDef(String appId, String defSeq, String defStatus) {
		Connection con = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// This timestamp is written to COMPLETE_TIME by the overload below, despite the
			// parameter name executeTime.
			long executeTime = System.currentTimeMillis();
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				con.close();;
			} catch (Exception e) {
			}
		}
		return iRes;
	}

	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			// update
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ?" 
					+ " WHERE  APP_ID = ? AND DEF_SEQ = ? ");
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
			} catch (Exception e) {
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
			// update
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1 " 
					+ " WHERE  APP_ID = ? AND DEF_SEQ = ? ");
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
	public boolean addDeferredImmediately(ElDefVo defVo) {
		Connection conn = null;
		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			// Returns true only when the insert and its commit succeed; any exception is logged,
			// the connection is rolled back, and false is returned instead of throwing.
			addDeferredImmediately(conn, defVo);
			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
	        if (conn != null) try { conn.rollback();  } catch (Exception ignore) {}
		} finally {
			if (conn != null) try { conn.close();  } catch (Exception ignore) {}
		}
		return false;
	}

	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {
		Connection conn = null;
		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			
			// The helper commits after every insert, so if the third of five entries fails, the
			// first two remain stored and the method returns false.
			for (ElDefVo defVo : alElDefVo) {
				addDeferredImmediately(conn, defVo);	
			}
			
			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
	        if (conn != null) try { conn.rollback();  } catch (Exception ignore) {}
		} finally {
			if (conn != null) try { conn.close();  } catch (Exception ignore) {}
		}
		return false;
	}
	
	/**
	 * APP_ID is taken from ElConfig.getRunAppId() and SERVER_ID from the system property
	 * syvitec.server.id, not from defVo; RETRY_COUNT starts at 0 and INSERT_DT is today's date as
	 * yyyyMMdd. The helper commits the given connection itself after the insert.
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
		PreparedStatement pstmt = null;

		try {
			String query = " Insert into EL_DEF " +
					"(APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, " +
					"SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME) " +
					" Values ( ?, ?, ?, ?, ?, " +
					"?, ?, ?, ?, ?)";

			pstmt = conn.prepareStatement(query);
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
			throw e;
		} finally {
			if (pstmt != null) try { pstmt.close();  } catch (Exception ignore) {}
		}
	}
	
	/**
	 * saveDay일 이전의 DEF_SEQ를 가진 EL_DEF 데이터 삭제
	 */
	@Override
	public int deleteElDef(int saveDay) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			// The bound is the string from getBeforeDay followed by eighteen zeros. DEF_SEQ is
			// compared as a string, so every entry of the running application whose DEF_SEQ sorts
			// below that bound, such as one that begins with an earlier day string, is deleted.
			String beforeDay = DateUtil.getBeforeDay(saveDay);
			String seq = beforeDay + "000000000000000000";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement("DELETE FROM EL_DEF " + 
					"WHERE  APP_ID = ? AND DEF_SEQ < ? ");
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
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return iRes;
	}
	
}
