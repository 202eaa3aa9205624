package com.syvitec.elfw.db.dao.h2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMsaSagaDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.saga.ElSagaServiceInfo;
import com.syvitec.elfw.util.DBUtil;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * MSA SAGA 서비스 호출 정보를 저장하는 Dao 클래스.
 */
public class ElMsaSagaDao implements IElMsaSagaDao {
	
	/**
	 * MsaSaga (호출 대기) 정보를 등록한다.
	 *
	 * @param info  MsaSaga 발송 대기 서비스 정보
	 * @return 입력된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int insertMsaSaga(ElSagaServiceInfo info){
		// Start as null so the finally block can run even if getting the connection fails; closing
		// a null then throws NullPointerException, which is swallowed.
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			// Every method gets its own connection from the configured data source, so each
			// statement here commits or fails on its own.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			ps = con.prepareStatement("INSERT INTO EL_MSA_SAGA ( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA," +
					" GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			ps.setString(1,  info.getGlobalTraceId()); //GLOBAL_TRACE_ID
			ps.setString(2,  info.getAppTraceId()); //APP_TRACE_ID
			ps.setString(3,  info.getCallerTraceId()); //CALLER_TRACE_ID
			ps.setString(4,  info.getAppId()); //APP_ID
			ps.setString(5,  info.getSvcId()); //SVC_ID
			ps.setString(6,  info.getInData()); //IN_DATA
			ps.setString(7,  info.getGatewayUrl()); // GATEWAY_URL
			ps.setString(8,  info.getRestoreSvcId()); // RESTORE_SVC_ID
			ps.setString(9,  info.getCallGbn()); // CALL_GBN
			ps.setString(10, info.getStatus()); // STATUS
			ps.setString(11, info.getTraceDt()); // TRACE_DT
			// TIMEOUT_END_TM and TIMEOUT_MS are written as longs. The select methods read
			// TIMEOUT_MS back with getInt, so values above Integer.MAX_VALUE do not round-trip.
			ps.setLong(12, info.getTimeoutEndTm()); // TIMEOUT_END_TM
			ps.setLong(13, info.getTimeOutMs()); //TIMEOUT_MS
			ps.setInt(14, info.getCallDepth()); // CALL_DEPTH
			ps.setInt(15, info.getRunSvcCnt()); // RUN_SVC_CNT
			// Returns the JDBC row count, which is 1 for a single-row insert.
			iRes = ps.executeUpdate();
			
		}catch (Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			// The insert failure is wrapped as ERROR.SYS.001. The select methods use
			// ERROR.SYS.003.
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			// Statements are closed before the connection, and each close is in its own try so one
			// failure does not skip the others.
			try {ps.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	/**
	 * MsaSaga를 호출 종료한다.
	 *
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param appTraceId	해당 어플리케이션 서비스 추적번호
	 * @param status 		호출 상태
	 * @param iCrease 		증가 또는 감소량.
	 * @return 수정된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease){
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append(" UPDATE EL_MSA_SAGA  ");
			sbQuery.append("     SET  STATUS = ? ");
			sbQuery.append("        , SVC_END_TM = ? ");
			sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery.append("    AND APP_TRACE_ID    = ? ");
			ps = con.prepareStatement(sbQuery.toString());
			ps.setString(1, status);
			// SVC_END_TM is stamped with the current epoch time in milliseconds, not a value from
			// the caller.
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);
			// Only the second update's count reaches the caller, because iRes is reassigned below.
			iRes = ps.executeUpdate();

			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is joined into the SQL text as an int, so it cannot carry quotes. A negative
			// value gives e.g. "RUN_SVC_CNT + -1", which the database still accepts.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease);
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			iRes = ps2.executeUpdate();
			
		
		}catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps.close();}catch(Exception ignored) {}
			try {ps2.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	/**
	 * MsaSaga 정보 RUNN_SVC_CNT 수치를 변경한다.
	 * 서비스를 호출 하나의 업무 최상단에 대한 서비스 수행 개수를 변경한다.
	 * MSA 업무 최상단의 RUN_SVC_CNT 가 0이 되는 시점 == MSA 업무 종료
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param iCrease 		증가 또는 감소량.
	 *
	 * @return 수정된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease){
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			// The same text-built delta as above applies. When the top-level count reaches 0, the
			// business flow is finished, per the method description.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease);
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			iRes = ps2.executeUpdate();
			
		}catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps2.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	/**
	 * MsaSaga 하나의 업무 최상단에 대한 후속 대응 서비스ID, 타임아웃 시간을 수정한다.
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param appTraceId	해당 어플리케이션 서비스 추적번호
	 * @param status 		호출 상태
	 * @param restoreSvcId 	후속 대응 서비스ID
	 * @param timeoutEndTm	timeoutEndTm
	 * @param timeoutMs		timeoutMs

	 * @return 수정된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs){
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  STATUS = ? ");
			sbQuery2.append("       ,  RESTORE_SVC_ID = ? ");
			sbQuery2.append("       ,  TIMEOUT_END_TM = ? ");
			sbQuery2.append("       ,  TIMEOUT_MS = ? ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			// Status, restore service ID and both timeout fields change together in one statement
			// for the matched row.
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
			ps2.setLong(3, timeoutEndTm);
			ps2.setLong(4, timeoutMs);
			ps2.setString(5, globalTraceId);
			ps2.setString(6, appTraceId);
			iRes = ps2.executeUpdate();
			
		}catch (Exception e) {
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps2.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	
	/**
	 * MsaSaga 정보의 콜러 유형(CALL_GBN)을 수정한다.
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param appTraceId	해당 어플리케이션 서비스 추적번호
	 * @param callGbn 		MSA SAGA 콜러 유형

	 * @return 수정된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn){
		Connection con = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Delegates to the overload that takes a connection, then closes the connection it
			// opened.
			iRes = updateMsaSagaCallGbn(con, globalTraceId,appTraceId,callGbn);
			
		}catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	
	/**
	 * The caller owns the connection, so only the statement is closed here. This lets
	 * selectTimeoutOverListMsaSaga reuse its open connection.
	 */
	private int updateMsaSagaCallGbn(Connection con,  String globalTraceId, String appTraceId, String callGbn){
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  CALL_GBN = ?  ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, callGbn);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			iRes = ps2.executeUpdate();
			
		}catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps2.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	/**
	 * globalTraceId, appTraceId에 해당하는 SAGA 서비스 정보를 조회한다.
	 *
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param appTraceId	해당 어플리케이션 서비스 추적번호
	 * @return SAGA 서비스 전문 정보
	 * @throws ElException 수행 중 예외
	 */
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId){
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Created before the query, so a missing row returns an empty object rather than null.
		ElSagaServiceInfo vo = new ElSagaServiceInfo();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA," +
					" GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");
			
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			
			rs = ps.executeQuery();
			// Only the first matching row is read.
			if(rs.next()){
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID")); // GLOBAL_TRACE_ID
				vo.setAppTraceId(rs.getString("APP_TRACE_ID")); // APP_TRACE_ID
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")); // CALLER_TRACE_ID
				vo.setAppId(rs.getString("APP_ID")); // APP_ID
				vo.setSvcId(rs.getString("SVC_ID")); // SVC_ID
				
				// IN_DATA is read as a character stream so large text columns load fully. Each
				// line gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". A null column gives "".
				Reader reader = rs.getCharacterStream("IN_DATA");  // IN_DATA
				StringBuilder sbInData = new StringBuilder();
				if(reader!= null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while ((readLine = bf.readLine()) != null) {
						sbInData.append(readLine).append("\n");
					}
				}
				vo.setInData(sbInData.toString());
				
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));  // GATEWAY_URL
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID")); // RESTORE_SVC_ID
				vo.setCallGbn(rs.getString("CALL_GBN")); // CALL_GBN
				vo.setStatus(rs.getString("STATUS")); // STATUS
				vo.setTraceDt(rs.getString("TRACE_DT")); // TRACE_DT
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM")); // TIMEOUT_END_TM
				// Read as int although it is written as a long.
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS")); // TIMEOUT_MS
				vo.setCallDepth(rs.getInt("CALL_DEPTH")); // CALL_DEPTH
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT")); // RUN_SVC_CNT
				vo.setSvcEndTm(rs.getLong("SVC_END_TM")); // SVC_END_TM
			}
		}catch (Exception e) {
			AppLog.error("selectMsaSaga ERROR !",e);
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try {rs.close();}catch(Exception ignored) {}
			try {ps.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
			
		}
		return vo;
	}
	
	
	/**
	 * globalTraceId에 해당하는 SAGA 서비스 정보를 조회한다.
	 *
	 * @param globalTraceId	MSA 업무 추적번호
	 * @return SAGA 서비스 전문 정보
	 * @throws ElException 수행 중 예외
	 */
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId){
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// No matches give an empty list, never null.
		ArrayList<ElSagaServiceInfo> list = new ArrayList<>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
						
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA," +
					" GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");
			
			ps.setString(1, globalTraceId);
			
			rs = ps.executeQuery();
			while(rs.next()){
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID")); // GLOBAL_TRACE_ID
				vo.setAppTraceId(rs.getString("APP_TRACE_ID")); // APP_TRACE_ID
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")); // CALLER_TRACE_ID
				vo.setAppId(rs.getString("APP_ID")); // APP_ID
				vo.setSvcId(rs.getString("SVC_ID")); // SVC_ID
				
				// Same line-by-line read as selectMsaSaga: every line ends with "\n", and a null
				// column gives "".
				Reader reader = rs.getCharacterStream("IN_DATA");  // IN_DATA
				StringBuilder sbInData = new StringBuilder();
				if(reader!= null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while ((readLine = bf.readLine()) != null) {
						sbInData.append(readLine).append("\n");
					}
				}
				
				vo.setInData(sbInData.toString());
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));  // GATEWAY_URL
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID")); // RESTORE_SVC_ID
				vo.setCallGbn(rs.getString("CALL_GBN")); // CALL_GBN
				vo.setStatus(rs.getString("STATUS")); // STATUS
				vo.setTraceDt(rs.getString("TRACE_DT")); // TRACE_DT
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM")); // TIMEOUT_END_TM
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS")); // TIMEOUT_MS
				vo.setCallDepth(rs.getInt("CALL_DEPTH")); // CALL_DEPTH
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT")); // RUN_SVC_CNT
				vo.setSvcEndTm(rs.getLong("SVC_END_TM")); // SVC_END_TM
				
				list.add(vo);
			}
		}catch (Exception e) {
			AppLog.error("selectListMsaSaga ERROR !",e);
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try {rs.close();}catch(Exception ignored) {}
			try {ps.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
			
		}
		return list;
	}
	
	
	/**
	 * 타임아웃이 지난 SAGA 서비스 정보를 조회하고, 조회된 건의 CallGbn을 변경한다.
	 * 
	 * @param callGbn  MSA SAGA 콜러 유형
	 * @param loTimeoutEndTm 이 시각보다 TIMEOUT_END_TM 이 이전인 건을 조회
	 * @param rowCnt   가져올 개수
	 * @param changCallGbn  조회시 변경할 CallGbn
	 * 
	 * @return SAGA 서비스 전문 정보
	 * @throws ElException 수행 중 예외
	 */
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn , long loTimeoutEndTm, int rowCnt, String changCallGbn){
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSagaServiceInfo> list = new ArrayList<>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
						
			// IN_DATA is not selected here, so the returned objects have no input data.
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID," +
					" GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
					+ " FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");
			
			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);		
			rs = ps.executeQuery();
			while(rs.next() && list.size() <= rowCnt){
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID")); // GLOBAL_TRACE_ID
				vo.setAppTraceId(rs.getString("APP_TRACE_ID")); // APP_TRACE_ID
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")); // CALLER_TRACE_ID
				vo.setAppId(rs.getString("APP_ID")); // APP_ID
				vo.setSvcId(rs.getString("SVC_ID")); // SVC_ID
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));  // GATEWAY_URL
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID")); // RESTORE_SVC_ID
				vo.setCallGbn(rs.getString("CALL_GBN")); // CALL_GBN
				vo.setStatus(rs.getString("STATUS")); // STATUS
				vo.setTraceDt(rs.getString("TRACE_DT")); // TRACE_DT
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM")); // TIMEOUT_END_TM
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS")); // TIMEOUT_MS
				vo.setCallDepth(rs.getInt("CALL_DEPTH")); // CALL_DEPTH
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT")); // RUN_SVC_CNT
				vo.setSvcEndTm(rs.getLong("SVC_END_TM")); // SVC_END_TM
				
				list.add(vo);
			}
			
			// The CALL_GBN change runs on the same connection after all rows are read, so the
			// result set is not changed while it is scanned.
			for(int i = 0; i < list.size(); i++ ) {
				ElSagaServiceInfo vo = list.get(i);
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(),changCallGbn);
			}
			
		}catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !",e);
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try {rs.close();}catch(Exception ignored) {}
			try {ps.close();}catch(Exception ignored) {}
			try {con.close();}catch(Exception ignored) {}
			
		}
		return list;
	}
	
	/**
	 * MsaSaga 하나의 업무 최상단에 대한 입력 데이터를 수정한다.
	 * @param globalTraceId	MSA 업무 추적번호
	 * @param appTraceId	해당 어플리케이션 서비스 추적번호
	 * @param inData 		입력데이터.

	 * @return 수정된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData){
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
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
			
		}catch (Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps2.close();}catch(Exception ignored){}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}
	
	/**
	 * globalTraceId에 해당하는 MsaSaga 정보를 삭제한다.
	 * @param globalTraceId	MSA 업무 추적번호
	 *
	 * @return 삭제된 rows 수
	 * @throws ElException 수행 중 예외
	 */
	public int deleteMsaSaga(String globalTraceId){
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			// Removes every row of the global trace, whatever its APP_TRACE_ID.
			sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, globalTraceId);
			
			iRes = ps2.executeUpdate();
			
		}catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}finally {
			try {ps2.close();}catch(Exception ignored){}
			try {con.close();}catch(Exception ignored) {}
		}
		
		return iRes;
	}

}
