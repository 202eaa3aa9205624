package com.syvitec.elfw.db.dao.mssql;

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
 * ElDefDao는 DB EL_DEF 테이블 관련 처리를 수행하는 DAO Class
 */
public class ElDefDao implements IElDefDao{
	
	/**
	 * DB에서 EL_DEF 테이블의 지연 처리 관련 정보를 읽어서 ArrayList 형태로 리턴한다.
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defStatus 조회 하고 싶은 지연 처리의 상태 
	 * @param rowCount 한번에 읽을 지연처리의 건수 
	 * @return  지연 처리 정보 ArrayList
	 */
	@Override
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {
		
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement psUpdate = null;
		ResultSet rs = null;
		
		ArrayList<ElDefVo> alList;
		ArrayList<ElDefVo> alRetList;
		alList = new ArrayList<>();
		alRetList = new ArrayList<>();

		try {			
			// This no-op update takes write locks on every matching row before the SELECT, so a
			// second worker running the same call with the same appId and status waits here until
			// this transaction commits.
			String updateQuery = "UPDATE EL_DEF SET DEF_STATUS = DEF_STATUS WHERE APP_ID = ? AND DEF_STATUS = ?";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());		
			
			//Select 문 사용시 Update 구절을 같이 사용해 LOCK을 잡는다.
			con.setAutoCommit(false);			
			psUpdate = con.prepareStatement(updateQuery);
			psUpdate.setString(1, appId);
			psUpdate.setString(2, defStatus);
			psUpdate.executeUpdate();
			
			// The configured index name is put directly into the SQL text ahead of the column
			// list, so it must be a valid fragment there, such as a table hint, or an empty
			// string.
			String query =   " SELECT " +  ElConfig.getElDeferredStatusSqlIndexName() 
						   + " APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA " 
						   + "    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME "
						   + " FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ?  ORDER BY DEF_SEQ ASC";
			
			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, defStatus);
			
			// 조회 쿼리 실행
			rs = ps.executeQuery();
			ElDefVo vo;
			while(rs.next()){
				// The check happens before the row is added, so at most rowCount rows are
				// collected; rowCount 0 returns no rows.
				if(alList.size() >= rowCount)	break;
				
				vo = new ElDefVo();
				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));
				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));
				
				Reader reader = rs.getCharacterStream("DEF_DATA");

				StringBuilder sbDefData = new StringBuilder();
				
				if(reader != null){
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					int lineCount = 0;
					
					// readLine drops the original line breaks and every line gets "\n" appended,
					// so the text always ends with a newline and CR LF endings turn into LF.
					while((readLine = bf.readLine()) != null){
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
			
			// 상태값을 나중에 변경 
			for(int i=0;i < alList.size() ;i++ ){
				vo = alList.get(i);
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());					
				alRetList.add(vo);
			}
			
			con.commit();
		}
		catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {}
			AppLog.error("LOAD getElDefRunList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		}
		finally {
			try {rs.close(); } catch (Exception e) {}
			try {ps.close(); } catch (Exception e) {}
			try {psUpdate.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}

		return alRetList;
	}

	/**
	 * EL_DEF 테이블의 데이터의 상태를 업데이트한다.
	 * @param con 커넥션 객체
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defSeq 지연 정보 순번
	 * @param defStatus 갱신하고 싶은 지연 처리의 상태
	 * @return 업데이트 건수(0 이면 갱신 실패) 
	 */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus){
		
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {		
			
			// The DEF_STATUS <> ? condition makes the update skip rows already in the target
			// state, so running it again changes nothing and returns 0.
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
			try {ps.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}

	/**
	 * EL_DEF 테이블의 데이터의 상태를 실행(EXE) 상태로 업데이트한다.
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defSeq 지연 정보 순번
	 * @return 업데이트 건수(0 이면 갱신 실패) 
	 */
	@Override
	public int updateExeElDef(String appId, String defSeq){
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			// Auto-commit keeps its default here, so the single update is committed as soon as it
			// runs.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());	
			
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");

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
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}
	
	/**
	 * EL_DEF 테이블의 데이터의 상태를 업데이트한다.
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defSeq 지연 정보 순번
	 * @param defStatus 갱신하고 싶은 지연 처리의 상태
	 * @return 업데이트 건수(0 이면 갱신 실패) 
	 */
	@Override
	public int updateSucElDef(String appId, String defSeq, String defStatus){
		Connection con = null;

		int iRes = 0;
		
		try {				
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());	
			
			long executeTime = System.currentTimeMillis();
			
			// Only the completion time is written here; the variable name says execute time but
			// the column set is COMPLETE_TIME.
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);

		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}
	
	/**
	 * EL_DEF 테이블의 데이터의 상태를 업데이트한다.
	 * @param con 커넥션 객체
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defSeq 지연 정보 순번
	 * @param defStatus 갱신하고 싶은 지연 처리의 상태
	 * @param executeTime 실행시간
	 * @return 업데이트 건수(0 이면 갱신 실패) 
	 */
	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime){	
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
			try {ps.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}	
	
	/**
	 * EL_DEF 테이블의 데이터의 상태를 업데이트한다.
	 * @param appId  자신의 appId로 지연 처리 정보를 조회한다.
	 * @param defSeq 지연 정보 순번
	 * @param defStatus 갱신하고 싶은 지연 처리의 상태
	 * @param errorMsg 오류 메시지 
	 * @return 업데이트 건수(0 이면 갱신 실패) 
	 */
	@Override
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg){
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());					

			// Every error update raises RETRY_COUNT by one and resets EXECUTE_TIME to now.
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE  APP_ID = ? AND DEF_SEQ = ? ");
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
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}

	/**
	 * EL_DEF 테이블에 ElDefVo의 정보를 추가한다.
	 * @param	defVo 	지연처리 전문으로 구성된 ElDefVo Object
	 * @return  true : 정상적으로 추가됨, false : 추가 작업중 오류 발생
	 *
	 */
	@Override
	public boolean addDeferredImmediately(ElDefVo defVo){		
		Connection conn= null;
		
		try {			
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());	
			conn.setAutoCommit(false);
			// The private overload commits by itself, so this wrapper's rollback only reaches work
			// that has not been committed yet.
			addDeferredImmediately(conn, defVo);
			return true;
			
		} catch(Exception e) {
			AppLog.error("addDeferred ERROR", e);
			
			if(conn != null) {
				try { conn.rollback(); } catch(Exception e1) {}
			}
			return false;
			
		} finally {
			if(conn != null) {
				try { conn.close(); } catch(Exception e) {}
			}
		}
	}
	
	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo){		
		Connection conn= null;
		
		try {			
			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());	
			conn.setAutoCommit(false);
			// Each row is committed inside the loop, so when a later row fails, rows already
			// inserted stay in the table even though the method returns false.
			for (ElDefVo defVo : alElDefVo) {
				addDeferredImmediately(conn, defVo);
			}

			return true;
			
		} catch(Exception e) {
			AppLog.error("addDeferred ERROR", e);
			
			if(conn != null) {
				try { conn.rollback(); } catch(Exception e1) {}
			}
			return false;
			
		} finally {
			if(conn != null) {
				try { conn.close(); } catch(Exception e) {}
			}
		}
	}

	/**
	 * EL_DEF 테이블에 ElDefVo의 정보를 추가한다.
	 * @param conn 		DB Connection
	 * @param defVo 	지연처리 전문으로 구성된 ElDefVo Object
	 *
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {

		PreparedStatement pstmt = null;
		
		try {
			String query =  " Insert into EL_DEF"
				+ " (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME) "
				+ " Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			
			pstmt = conn.prepareStatement(query);
			
			// APP_ID and SERVER_ID come from the running process's config and system property, not
			// from defVo, so whatever the caller sets for those fields is ignored.
			pstmt.setString(1, ElConfig.getRunAppId());
			pstmt.setString(2, defVo.getDefSeq());
			pstmt.setString(3, defVo.getDefStatus());
			pstmt.setString(4, defVo.getTraceId());
			pstmt.setString(5, defVo.getSvcId());
			pstmt.setString(6, System.getProperty("syvitec.server.id"));
			
			pstmt.setString(7, defVo.getDefData());
			// A new row always starts with RETRY_COUNT 0 and INSERT_DT set to today in yyyyMMdd
			// form.
			pstmt.setInt(8, 0);
			pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
			pstmt.setLong(10, defVo.getInsertTime());
			
			pstmt.executeUpdate();
			
			conn.commit();
			
		} catch(Exception e) {
			AppLog.error("addDeferred ERROR", e);
			throw e;
			
		} finally {
			if(pstmt != null) {
				try { pstmt.close(); } catch(Exception e) {};
			}
		}
	}
	

	/**
	 * DB에서 EL_DEF 테이블의 지연 처리 관련 정보를 삭제한다.
	 * @param saveDay  지연 처리 정보를 보관할 기간
	 * @return 삭제 처리된  EL_DEF건수   
	 */
	@Override
	public int deleteElDef(int saveDay) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			String beforeDay = DateUtil.getBeforeDay(saveDay);
			// Eighteen zeros after the date make the lowest possible DEF_SEQ for that day. The
			// comparison is on strings, so this works only when DEF_SEQ starts with a
			// yyyyMMdd-style date and has a fixed width; every row from earlier days sorts lower
			// and gets deleted.
			String seq = beforeDay + "000000000000000000";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());					
			con.setAutoCommit(false);
			
			ps = con.prepareStatement("DELETE FROM EL_DEF WHERE  APP_ID = ? AND DEF_SEQ < ? ");

			// Only the running application's rows are removed.
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, seq);
			
			iRes = ps.executeUpdate();

			con.commit();
			
		} catch (Exception e) {
			AppLog.error("LOAD deleteElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}
	
	
}
