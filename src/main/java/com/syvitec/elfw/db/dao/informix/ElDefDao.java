/*
 * Manages the EL_DEF table of deferred work entries. addDeferredImmediately inserts entries under
 * the running app's id with a zero retry count. getElDefRunList locks the oldest entries of a
 * given status, marks them RDY and commits in one transaction. The per-entry updates then set EXE
 * with EXECUTE_TIME, set a final status with COMPLETE_TIME, or record an error and raise
 * RETRY_COUNT, and deleteElDef purges entries whose DEF_SEQ sorts below a day-based bound. Every
 * public method opens and closes its own connection; the private helpers work on the connection
 * they are handed.
 */
package com.syvitec.elfw.db.dao.informix;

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

/**
 * 지연처리 테이블 입력 Dao 클래스
 */
public class ElDefDao implements IElDefDao{

	/**
	 * Claims up to rowCount entries. Rows in defStatus are read in DEF_SEQ order, each is moved to
	 * RDY on the same connection, and one commit at the end saves all changes together. Any
	 * failure rolls back every status change.
	 */
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {

		Connection			con = null;
		PreparedStatement	ps = null;
		ResultSet			rs = null;

		ArrayList<ElDefVo>	alList = new ArrayList<ElDefVo>();
		ArrayList<ElDefVo>	alRetList = new ArrayList<ElDefVo>();

		try
		{
			// FOR UPDATE keeps the fetched rows locked until the commit or rollback below, so
			// other sessions locking the same rows wait while their status is changed.
			String query = new StringBuilder()
							.append("SELECT * FROM (")
							.append("SELECT ")
							.append(ElConfig.getElDeferredStatusSqlIndexName()) 
							.append(" APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA ")
							.append("    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME ")
							.append(" FROM EL_DEF ")
							.append("WHERE APP_ID = ? ")
							.append("AND DEF_STATUS = ? ")
							.append("ORDER BY DEF_SEQ ASC ")
						    .append(") A FOR UPDATE")
							.toString();

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			int i = 1;
			ps = con.prepareStatement(query);
			ps.setString(i++, appId);
			ps.setString(i++, defStatus);

			rs = ps.executeQuery();

			//rowCount 설정 갯수만큼 가져올때까지 폴링하기 위해 강제로 처리한다.
			while(rs.next() && alList.size() < rowCount) {		//현재 라운드당 실행갯수를 체크한다.
				ElDefVo vo = new ElDefVo();
				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));

				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));
				// DEF_DATA is streamed as characters and rebuilt line by line. readLine drops each
				// line terminator and a \n is appended after every line, so "a\r\nb" becomes
				// "a\nb\n". A null column leaves an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");
				
				StringBuilder sbDefData = new StringBuilder();
				if(reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					int lineCount = 0;
					while( (readLine = bf.readLine()) != null ) {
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
			// 실행 대기상태를 READY 로 상태 변경
			for (int iCur = 0; iCur< alList.size(); iCur++)
			{
			    ElDefVo vo = alList.get(iCur);
			    // Runs in the open transaction rather than on a new connection, so the RDY change
			    // commits or rolls back with the whole batch. A row already in RDY updates 0 rows
			    // yet is still added to the returned list.
			    updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
			    
			    alRetList.add(vo);
			}
			con.commit();
		} catch(Exception e) {
			try {
                con.rollback();
            } catch(Exception e1) {
            }
			AppLog.error("LOAD getElDefRunList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Resource Close.(역순으로 닫아준다!!!)
			try {rs.close();} catch(Exception e) {}
			try {ps.close();} catch(Exception e) {}
			try {con.close();} catch(Exception e) {}
		}

		return alRetList;
	}

	
	/**
     * 지연처리 상태를 변경한다 (이미 같은 상태인 건은 제외)
     */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {
		PreparedStatement  ps        = null;
		int iRes                        = 0;

		try {
			// Prepared Statement SQL문 정의
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE  APP_ID = ? AND DEF_SEQ = ? AND DEF_STATUS <> ?  ");

			// Works on the caller's connection and neither commits nor closes it. The status is
			// bound twice: once as the new value and once in the not-equal guard.
			ps.setString(1, defStatus);
			ps.setString(2, appId);
			ps.setString(3, defSeq);
			ps.setString(4, defStatus);
			
			// -- SQL 실행
			iRes = ps.executeUpdate();
			

		} catch(Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
		}

		return iRes;
    }
	
	/**
	 * Marks one entry EXE, stamps EXECUTE_TIME with the current epoch milliseconds and returns the
	 * number of rows changed. It leaves auto-commit as DBUtil supplies it and issues no commit of
	 * its own.
	 */
	public int updateExeElDef(String appId, String defSeq){

		Connection			con = null;
		PreparedStatement  ps = null;
		int iRes                        = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Prepared Statement SQL문 정의
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");

			int i = 1;
			ps.setString(i++, ElDeferredStatus.EXE.name());
			long time = System.currentTimeMillis();
			ps.setLong(i++, time);
			ps.setString(i++, appId);
			ps.setString(i++, defSeq);
			
			// -- SQL 실행
			iRes = ps.executeUpdate();
			

		} catch(Exception e) {
			AppLog.error("LOAD updateExeElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}

		return iRes;
	}

	/**
	 * 지연처리 수행 완료시 상태와 완료 시간을 업데이트한다
	 */
	public int updateSucElDef(String appId, String defSeq, String defStatus)
	{
		Connection			con = null;
	    int                 iRes                        = 0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			long executeTime = System.currentTimeMillis();
			// The completion time is taken here, just before the update, and the private overload
			// stores it in COMPLETE_TIME.
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
			
		} catch(Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {con.close(); } catch(Exception e) {}
		}
		
		return iRes;
	}
	
	/**
	 * Shares the caller's connection and leaves it open; only the statement is closed here.
	 */
	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {

		PreparedStatement  ps = null;
		int iRes                        = 0;
	
		try {
			// Prepared Statement SQL문 정의
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");

			int i = 1;
			ps.setString(i++, defStatus);
			ps.setLong(i++, executeTime);
			ps.setString(i++, appId);
			ps.setString(i++, defSeq);
			
			// -- SQL 실행
			iRes = ps.executeUpdate();
			

		} catch(Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
		}

		return iRes;

	}

	/**
	 * 지연처리 수행 실패시 상태와 오류 메시지를 기록하고 재시도 횟수를 증가시킨다
	 */
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg)
	{
		Connection			con = null;
		PreparedStatement  ps = null;
		int iRes                        = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Prepared Statement SQL문 정의
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE  APP_ID = ? AND DEF_SEQ = ? ");

			int i = 1;
			ps.setString(i++, defStatus);
			ps.setString(i++, errorMsg);

			// The failure time goes into EXECUTE_TIME and replaces any earlier stamp. RETRY_COUNT
			// is raised inside the SQL, so reading and writing the count happen in one statement.
			long time = System.currentTimeMillis();
			ps.setLong(i++, time);

			ps.setString(i++, appId);
			ps.setString(i++, defSeq);
			
			// -- SQL 실행
			iRes = ps.executeUpdate();
			

		} catch(Exception e) {
			AppLog.error("LOAD updateErrElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}

		return iRes;

	}
	
	/**
	 * Inserts one entry and reports failure as false instead of throwing; the exception is logged
	 * and the connection rolled back.
	 */
	@Override
	public boolean addDeferredImmediately(ElDefVo defVo) {
		Connection conn = null;

		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			addDeferredImmediately(conn, defVo);
			return true;
		}catch(Exception e){
			AppLog.error("addDeferred ERROR", e);
			if(conn != null) {try {conn.rollback();} catch (Exception e1) {} }
		}finally {
			if(conn != null) {
				try {conn.close();} catch (Exception e) {}
			}
		}
		
		return false;
	}
	
	/**
	 * Inserts the entries in order. The helper commits after every insert, so a failure partway
	 * leaves the earlier entries stored and rolls back only the failing one, yet the method
	 * returns false. An empty list returns true without touching the table.
	 */
	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {
		Connection conn = null;
		
		try {
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			conn.setAutoCommit(false);
			
			for(ElDefVo defVo : alElDefVo) {
				addDeferredImmediately(conn, defVo);
			}
			
			return true;
		}catch(Exception e){
			AppLog.error("addDeferred ERROR", e);
			if(conn != null) {try {conn.rollback();} catch (Exception e1) {} }
		}finally {
			if(conn != null) {
				try {conn.close();} catch (Exception e) {}
			}
		}
		
		return false;
	}


	/**
	 * Inserts one row and commits on the given connection, rethrowing any failure so the public
	 * wrappers can roll back and return false.
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
		PreparedStatement pstmt = null;
		
		try{
			String query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME)  "
					+ "Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			pstmt = conn.prepareStatement(query);
			pstmt.setString(1, ElConfig.getRunAppId());			//appId 를 현재 서버의 App Id 를 등록한다.
			pstmt.setString(2, defVo.getDefSeq());
			pstmt.setString(3, defVo.getDefStatus());

			pstmt.setString(4, defVo.getTraceId());
			pstmt.setString(5, defVo.getSvcId());
			// SERVER_ID is null when the "syvitec.server.id" system property is not set.
			pstmt.setString(6, System.getProperty("syvitec.server.id"));
			pstmt.setString(7, defVo.getDefData());
			
			// Each new entry starts with zero retries and today's date as INSERT_DT, while
			// INSERT_TIME comes from the value object.
			pstmt.setInt(8, 0);
			pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
			pstmt.setLong(10, defVo.getInsertTime());

	    	pstmt.executeUpdate();
	    	conn.commit();

		}catch(Exception e){
			AppLog.error("addDeferred ERROR", e);
			throw e;
		}finally {
			if(pstmt != null)				try {pstmt.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * 지연처리 데이터 관리에 따른 delete
	 */
	@Override
	public int deleteElDef(int saveDay) {
		Connection			 con		= null;
		PreparedStatement  ps = null;
		int iRes                        = 0;

		try {
			// The bound is the day string from DateUtil.getBeforeDay(saveDay) followed by eighteen
			// zeros, and DEF_SEQ is compared as text. With keys that begin with a day in that same
			// format, entries from earlier days sort below the bound, while entries of that day or
			// later are kept.
			String beforeDay = DateUtil.getBeforeDay(saveDay);
			String seq = beforeDay + "000000000000000000";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Prepared Statement SQL문 정의
			String query = "DELETE FROM EL_DEF WHERE  APP_ID = ? AND DEF_SEQ < ? ";
			ps = con.prepareStatement(query);
			// Only the running application's entries are purged.
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, seq);
			
			// -- SQL 실행
			iRes = ps.executeUpdate();
            con.commit();

		} catch(Exception e) {
			AppLog.error("LOAD deleteElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			// Resource Close.(역순으로 닫아준다)
			try {ps.close(); } catch(Exception e) {}
			try {con.close(); } catch(Exception e) {}
		}

		return iRes;
	}

}
