/*
 * Manages the EL_DEF table of deferred jobs: registering them, handing out batches for execution,
 * and recording each job's status, times, error message and retry count. getElDefRunList locks the
 * matching rows of one status, marks up to rowCount of them RDY on the same connection and commits
 * once, returning those rows. updateExeElDef, updateSucElDef and updateErrElDef then stamp a
 * single row, found by APP_ID and DEF_SEQ, with a status and a timestamp. addDeferredImmediately
 * inserts new rows under the running application's id, and deleteElDef removes rows whose DEF_SEQ
 * sorts below a date cutoff.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

public class ElDefDao implements IElDefDao{
	@Override
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs =null;

		ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
		ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();
		
		try {
			// The text from getElDeferredStatusSqlIndexName() is spliced in right after SELECT,
			// ahead of the column list; FOR UPDATE locks every matched row, not only the first
			// rowCount.
			String query = new StringBuilder()
					.append(" SELECT ").append(ElConfig.getElDeferredStatusSqlIndexName()) 
					.append(" APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA ")
					.append("    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME ")
					.append(" FROM EL_DEF")
					.append(" WHERE APP_ID = ? AND DEF_STATUS = ? ")
					.append(" ORDER BY DEF_SEQ ASC FOR UPDATE")
					.toString();
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit must be off so the FOR UPDATE locks last until the status updates below
			// are committed, instead of ending with the select.
			con.setAutoCommit(false);
			
			ps = con.prepareStatement(query);
			
			ps.setString(1, appId);
			ps.setString(2, defStatus);
	
			rs = ps.executeQuery();
			
			while (rs.next()) {
				// The test runs before each add, so at most rowCount rows are collected.
				if(alList.size() >= rowCount) {
					break;
				}

				ElDefVo vo = new ElDefVo();
				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));
				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));

				// DEF_DATA is read line by line and every line gets "\n" appended, so line endings
				// are normalised and a trailing newline is added: stored "a\r\nb" comes back as
				// "a\nb\n", and a null column gives an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");
				StringBuilder sbDefData = new StringBuilder();
				
				if(reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					int lineCount = 0;
					
					while((readLine = bf.readLine()) != null) {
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
			
			// Rows are marked RDY only after reading finishes, on the same connection, so the
			// updates fall inside the transaction holding the locks; every collected row is
			// returned whether or not its update changed anything.
			for(int i=0; i<alList.size(); i++) {
				ElDefVo vo = alList.get(i);
				
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
				alRetList.add(vo);
			}
			// One commit covers all status changes and releases the locks; if any update throws,
			// the rollback in the catch leaves every row in its original status.
			con.commit();
			
		} catch (Exception e) {
			try {con.rollback();} catch (Exception e2) {}
			
			AppLog.error("LOAD getElDefRunList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close(); } catch (Exception e2) {}		
			try {ps.close(); } catch (Exception e2) {}	
			try {con.close(); } catch (Exception e2) {}		
		}
		
		return alRetList;
	}
	
	/**
	 * 상태 업데이트
	 */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE "+
					" APP_ID = ? AND DEF_SEQ = ?  AND DEF_STATUS <> ? ");

			ps.setString(1, defStatus);
			ps.setString(2, appId);
			ps.setString(3, defSeq);
			ps.setString(4, defStatus);

			iRes = ps.executeUpdate();
			
			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 지연일괄 실행 요청
	 */
	@Override
	public int updateExeElDef(String appId, String defSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// EXECUTE_TIME gets the current epoch milliseconds as the row moves to EXE; no commit
			// is issued here, so persistence follows the connection's own commit mode.
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE "+
					" APP_ID = ? AND DEF_SEQ = ? ");

			ps.setString(1, ElDeferredStatus.EXE.name());
			long time = System.currentTimeMillis();
			ps.setLong(2, time);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();

			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD updateExeElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 지연일괄 상태 업데이트
	 */
	@Override
	public int updateSucElDef(String appId, String defSeq, String defStatus) {
		Connection con = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// The time is taken here and passed down; the helper writes it to COMPLETE_TIME even
			// though the parameter is named executeTime.
			long executeTime = System.currentTimeMillis();
			
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
			
			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {con.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 지연일괄 상태 업데이트
	 */
	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE "+
					" APP_ID = ? AND DEF_SEQ = ? ");

			ps.setString(1, defStatus);
			ps.setLong(2, executeTime);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();
			
			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 지연일괄 ERROR 업데이트
	 */
	@Override
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// RETRY_COUNT is incremented in SQL from the stored value, so each call adds one, and
			// the failure time goes to EXECUTE_TIME, not COMPLETE_TIME.
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1 "+
					" WHERE "+
					" APP_ID = ? AND DEF_SEQ = ? ");

			ps.setString(1, defStatus);
			ps.setString(2, errorMsg);
			long time = System.currentTimeMillis();
			ps.setLong(3, time);
			ps.setString(4, appId);
			ps.setString(5, defSeq);

			iRes = ps.executeUpdate();

			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD updateErrElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 지연작업 등록
	 * @param defVo
	 * @return 성공 여부
	 */
	@Override
	public boolean addDeferredImmediately(ElDefVo defVo) {
		Connection conn = null;
		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			// Any failure from the helper is caught below, logged and turned into a false return
			// rather than an exception.
			addDeferredImmediately(conn, defVo);
			
			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
			if(conn != null) {
				try {conn.rollback();}catch(Exception e1) {}
			}
			return false;
		}finally {
			if(conn != null) {
				try {conn.close();}catch(Exception e) {}
			}
		}
	}
	
	/**
	 * 지연작업 등록
	 * @param alElDefVo
	 * @return 성공 여부
	 */
	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {
		Connection conn = null;
		
		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			// The helper commits after every insert, so rows are saved one at a time: if the third
			// of five fails, the first two stay committed, the rollback covers only the third, and
			// false is returned.
			for(ElDefVo defVo:alElDefVo) {
				addDeferredImmediately(conn, defVo);
			}
			
			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);
			if(conn != null) {
				try {conn.rollback();}catch(Exception e1) {}
			}
			return false;
		}finally {
			if(conn != null) {
				try {conn.close();}catch(Exception e) {}
			}
		}
	}
	
	/**
	 * Inserts one EL_DEF row and commits the connection it was given. APP_ID comes from
	 * ElConfig.getRunAppId() and SERVER_ID from the syvitec.server.id system property, not from
	 * defVo; RETRY_COUNT starts at 0 and INSERT_DT is today's date as yyyyMMdd.
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
		PreparedStatement pstmt = null;
		try {
			String query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME)  "+
					"Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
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
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * 보관기간이 지난 지연작업 삭제
	 */
	@Override
	public int deleteElDef(int saveDay) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			// DEF_SEQ is compared as a string: the cutoff is the date from getBeforeDay(saveDay)
			// followed by a run of zeros, and each row of the running application whose DEF_SEQ
			// sorts below it is removed.
			String beforeDay = DateUtil.getBeforeDay(saveDay);
			String seq = beforeDay + "000000000000000000"; 
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement("DELETE FROM EL_DEF WHERE "+
					" APP_ID = ? AND DEF_SEQ < ? ");

			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, seq);

			iRes = ps.executeUpdate();
			
			con.commit();

			return iRes;
		} catch (Exception e) {
			AppLog.error("LOAD deleteElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}
}
