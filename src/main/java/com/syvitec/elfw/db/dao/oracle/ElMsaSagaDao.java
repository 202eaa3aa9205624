/*
 * Reads and writes rows of the EL_MSA_SAGA table. Rows are addressed by GLOBAL_TRACE_ID together
 * with APP_TRACE_ID, or by GLOBAL_TRACE_ID alone for the list query and the delete. Each public
 * method opens its own connection from DBUtil for the data source named by ElConfig, runs its
 * statements and closes everything in finally, so no state is kept between calls. Failures are
 * logged through AppLog and rethrown as ElException: the write methods use ERROR.SYS.001 and the
 * read methods use ERROR.SYS.003. The timeout query keeps its connection open and passes every row
 * it picks to the private CALL_GBN update, so the table already holds the new CALL_GBN value when
 * that query returns.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.db.dao.IElMsaSagaDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.saga.ElSagaServiceInfo;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * MSA SAGA Table Dao
 *
 */
public class ElMsaSagaDao implements IElMsaSagaDao {
	//Insert 처리
	@Override
	public int insertMsaSaga(ElSagaServiceInfo info){
		// Returns the executeUpdate count, which is 1 for the inserted row. SVC_END_TM is not
		// among the 15 columns; it is first written by updateSvcMsaSagaStatusCrease.
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {			
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			// Placeholder order must match the column list: parameters 1 to 11 are strings, 12 and
			// 13 are longs, and 14 and 15 are ints. Adding a column means adding a ? and
			// renumbering the setters below.
			ps = con.prepareStatement("INSERT INTO EL_MSA_SAGA ( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			ps.setString(1, info.getGlobalTraceId());
			ps.setString(2, info.getAppTraceId());
			ps.setString(3, info.getCallerTraceId());
			ps.setString(4, info.getAppId());
			ps.setString(5, info.getSvcId());
			ps.setString(6, info.getInData());
			ps.setString(7, info.getGatewayUrl());
			ps.setString(8, info.getRestoreSvcId());
			ps.setString(9, info.getCallGbn());
			ps.setString(10,info.getStatus());
			ps.setString(11,info.getTraceDt());
			ps.setLong(12,info.getTimeoutEndTm());
			ps.setLong(13,info.getTimeOutMs());
			ps.setInt(14,info.getCallDepth());
			ps.setInt(15,info.getRunSvcCnt());
			
			iRes =  ps.executeUpdate();
			
		} catch (Exception e) {
			// Only a fixed message is logged here; the cause is kept solely inside the thrown
			// ElException.
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// ps or con is still null when getConnection or prepareStatement failed. Each close is
			// wrapped, so the resulting exception is swallowed and the remaining resources are
			// still closed.
			try { ps.close();} catch (Exception e) {}
			try { con.close();} catch (Exception e) {}
		}
		return iRes;	
	}
	
	/*
	 *  SVC 상태 및 종료시간 변경 후 RUN_SVC_CNT 증감 처리
	 * */
	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease){
		// Runs two UPDATEs on one connection and returns the count of the second, because iRes is
		// overwritten; the first statement's count is not returned.
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			//STATUS, 종료시간 값 변경
			StringBuilder sbQuery = new StringBuilder();
            sbQuery.append(" UPDATE EL_MSA_SAGA  ");
            sbQuery.append("     SET  STATUS = ? ");
            sbQuery.append("        , SVC_END_TM = ? ");
            sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery.append("    AND APP_TRACE_ID    = ? ");
            
            ps = con.prepareStatement(sbQuery.toString());
            ps.setString(1, status);
            // SVC_END_TM is stamped with the current epoch milliseconds from this JVM's clock, not
            // from the database.
            ps.setLong(2, System.currentTimeMillis());
            ps.setString(3,globalTraceId);
            ps.setString(4,appTraceId);
            iRes = ps.executeUpdate();		
                        		
            //RUN_SVC_CNT 카운트 증감
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
            // iCrease is an int concatenated as decimal text, so -1 produces RUN_SVC_CNT + -1,
            // which SQL evaluates as a decrement. Because the SQL text differs per value, each
            // distinct iCrease is prepared as a different statement.
            sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease );
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? "); 
   
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1, globalTraceId);
            ps2.setString(2, globalTraceId);            
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// ps2 stays null if the first update failed, and the wrapped close absorbs that.
			try { ps.close();} catch (Exception e) {}
			try { ps2.close(); } catch (Exception e) {}
			try { con.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
	/**
	 * SAGA RUN_SVC_CNT 처리 
	 * 	@param globalTraceId
	 * 	@param iCrease 카운트증가(+)/감소(-) 1,2,3,...
	 * */
	@Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease){
		// Performs the same counter change as the second step of updateSvcMsaSagaStatusCrease,
		// without touching STATUS. Returns the number of rows the UPDATE touched, which is 0 when
		// none match.
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			            		
            //RUN_SVC_CNT 카운트 증감
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            // For example, iCrease 2 gives RUN_SVC_CNT + 2, and iCrease 0 still runs the UPDATE
            // but leaves the value unchanged.
            sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease );
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? "); 
   
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1, globalTraceId);
            ps2.setString(2, globalTraceId);            
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) {}
			try { con.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
	/**
	 * MSA_Saga 상태값, 보정서비스, 타임아웃 종료 시간, 타임아웃 시간 변경 처리
	 */
	@Override
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs){
		// Every call writes all four columns (STATUS, RESTORE_SVC_ID, TIMEOUT_END_TM, TIMEOUT_MS)
		// for one row, so a caller cannot change only one of them through this method.
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			            		
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  STATUS = ? ");
            sbQuery2.append("       ,  RESTORE_SVC_ID = ? ");
            sbQuery2.append("       ,  TIMEOUT_END_TM = ? ");
            sbQuery2.append("       ,  TIMEOUT_MS = ? ");
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? "); 
   
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1, status);
            ps2.setString(2, restoreSvcId);
            ps2.setLong(3,timeoutEndTm);
            ps2.setLong(4, timeoutMs);
            ps2.setString(5, globalTraceId);
            ps2.setString(6, appTraceId);    
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("updateMsaSaga ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) {}
			try { con.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
	
	
	/* 
	 * CALL_GBN 업데이트  
	 * */
	@Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn){
		// This public entry point owns the connection: it opens it, delegates to the private
		// overload and closes it. An ElException thrown by the overload is caught here and wrapped
		// in a second ElException with the same code.
		Connection con = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());			
			iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn);			
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try { con.close();} catch (Exception e) {}
		}
		return iRes;
	}
	
	/* 
	 * 코넥션을 받아서 CALL_GBN 업데이트  (타임아웃 처리용) 
	 * */
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn){				
		// Neither opens nor closes the connection, because the caller owns it. This lets
		// selectTimeoutOverListMsaSaga run these updates on the connection that still holds its
		// open ResultSet; only the statement is closed here.
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {						            		
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  CALL_GBN = ?  ");            
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? "); 
   
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1,callGbn);
            ps2.setString(2, globalTraceId);
            ps2.setString(3, appTraceId);            
            // Returns 1 when the row exists and 0 when no row matches the two ids; a missing row
            // raises no exception.
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
	
	/*
	 * SAGA 글로벌아이디, 앱트레이스아이디 기준 조회 
	 * @param globalTraceId
	 * @param appTraceId
	 * @return ElSagaServiceInfo Object
	 */
	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId){
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// vo is created before the query, so a key with no row yields an empty ElSagaServiceInfo,
		// never null. Callers can tell a missing row only by the fields left unset.
		ElSagaServiceInfo vo = new ElSagaServiceInfo();
		try {						
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());;
			// Unlike the insert, this select also reads SVC_END_TM.
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			rs = ps.executeQuery();
			// Only the first matching row is read, even if more rows match.
			if(rs.next()){
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));				
				// IN_DATA is read as a character stream and rebuilt line by line. readLine strips
				// \n, \r or \r\n, and a \n is appended after every line, so stored a\r\nb comes
				// back as a\nb\n. A NULL column yields an empty string.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData= new StringBuilder();
				if(reader != null){
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;				
					while((readLine = bf.readLine()) != null){
						sbInData.append(readLine).append("\n");
					}
				}
				vo.setInData(sbInData.toString());
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID"));
				vo.setCallGbn(rs.getString("CALL_GBN"));
				vo.setStatus(rs.getString("STATUS"));
				vo.setTraceDt(rs.getString("TRACE_DT"));
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM"));
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS"));
				vo.setCallDepth(rs.getInt("CALL_DEPTH"));
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT"));
				// getLong returns 0 for a NULL column, so a row that never passed through
				// updateSvcMsaSagaStatusCrease reads SVC_END_TM as 0.
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
			}
		} catch (Exception e) {
			// Read failures log the cause and use ERROR.SYS.003, whereas the writes use
			// ERROR.SYS.001.
			AppLog.error("selectMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception e) {}
			try { ps.close(); } catch (Exception e) {}
			try { con.close();} catch (Exception e) {}
		}	
		return vo;
	}
	
	
	/* 글로벌아이디 기준 SAGA 목록 조회 */
	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId){
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// An unknown globalTraceId gives an empty list, not null. Rows come back in whatever order
		// the database returns, because the query has no ORDER BY.
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo> ();
		try {
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());;
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);			
			rs = ps.executeQuery();
			while(rs.next()){
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				// IN_DATA is rebuilt as in selectMsaSaga, with a \n after each line. A row that
				// cannot be read aborts the whole list through the catch below.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData= new StringBuilder();
				if(reader != null){
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;				
					while((readLine = bf.readLine()) != null){
						sbInData.append(readLine).append("\n");
					}
				}
				vo.setInData(sbInData.toString());
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID"));
				vo.setCallGbn(rs.getString("CALL_GBN"));
				vo.setStatus(rs.getString("STATUS"));
				vo.setTraceDt(rs.getString("TRACE_DT"));
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM"));
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS"));
				vo.setCallDepth(rs.getInt("CALL_DEPTH"));
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT"));
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("selectListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception e) {}
			try { ps.close(); } catch (Exception e) {}
			try { con.close();} catch (Exception e) {}
		}			
		return list;
	}
	
	
	/* 
	 * 타임아웃된 서비스 목록 조회( 호출구분과, 타임아웃 시간 기준으로 조회하고 , 조회된 건의 호출구분을 같이 업데이트 한다.) 
	 * @param callGbn 현재 호출구분
	 * @param loTimeoutEndTm 이 시간보다 타임아웃 종료 시간이 이전인 레코드를 조회
	 * @param rowCnt 조회 건수 기준
	 * @param changCallGbn 조회된 레코드에 변경할 호출구분
	 * @return EL_MSA_SAGA(타임아웃 서비스) 레코드 목록
	 * */
	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn){
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo> ();
		try {
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());;
			// Picks rows still at callGbn whose TIMEOUT_END_TM is strictly before loTimeoutEndTm
			// and whose RUN_SVC_CNT is not negative. For example, with loTimeoutEndTm 1000, a row
			// at 999 qualifies and one at 1000 does not. IN_DATA is not selected, so the returned
			// objects carry no input data.
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");
			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);
					
			
			rs = ps.executeQuery();
			// rowCnt is applied here in Java, not in SQL, so the query may match more rows than
			// are taken. Rows left behind keep callGbn and can be picked by a later call.
			while(rs.next() && list.size() <= rowCnt){
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));				
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID"));
				vo.setCallGbn(rs.getString("CALL_GBN"));
				vo.setStatus(rs.getString("STATUS"));
				vo.setTraceDt(rs.getString("TRACE_DT"));
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM"));
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS"));
				vo.setCallDepth(rs.getInt("CALL_DEPTH"));
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT"));
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
				list.add(vo);
			}
			
			//리스트를 이용하여 호출구분을 특정 호출구분으로 변경
			for(int i=0; i< list.size(); i++){
				ElSagaServiceInfo vo = list.get(i);
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}
		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception e) {}
			try { ps.close(); } catch (Exception e) {}
			try { con.close();} catch (Exception e) {}
		}
		// The returned objects still hold the CALL_GBN value read by the select, not changCallGbn.
		return list;
	}
	
	
	/**
	 * 입력데이터를 업데이트 한다.
	 */
	@Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData){
		// Replaces IN_DATA of one row and returns the matched row count, which is 0 when none
		// match. selectMsaSaga later reads the value back with a \n added after each line.
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			            		
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  IN_DATA = ? ");            
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? "); 
            
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1, inData);            
            ps2.setString(2, globalTraceId);
            ps2.setString(3, appTraceId);     
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) {}
			try { con.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
	
	/**
	 * SAGA 정보 삭제
	 * */
	@Override
	public int deleteMsaSaga(String globalTraceId){
		// Removes every row sharing globalTraceId, whatever its APP_TRACE_ID, and returns how many
		// were deleted, which is 0 when none existed.
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {	
			con = com.syvitec.elfw.util.DBUtil.getConnection(com.syvitec.elfw.ElConfig.getEsDataSourceName());
			            		
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");            
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");            
   
            ps2 = con.prepareStatement(sbQuery2.toString());
            ps2.setString(1, globalTraceId);            
            iRes = ps2.executeUpdate();
            
		} catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");			
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) {}
			try { con.close(); } catch (Exception e) {}
		}
		return iRes;	
	}
	
}
