/*
 * Reads and writes rows of the EL_MSA_SAGA table, where each row records one service call in a
 * saga and is keyed by a global trace id plus an app trace id. Each public method borrows a
 * connection from DBUtil for the data source named by ElConfig.getEsDataSourceName(), runs its
 * statements, and closes statement and connection in a finally block. Any exception is logged and
 * rethrown as an ElException, with ERROR.SYS.001 for writes and ERROR.SYS.003 for reads. The
 * timeout scan reuses a private CALL_GBN update on the connection it already holds, so the rows it
 * selects are relabelled before that connection closes.
 */
package com.syvitec.elfw.db.dao.postgresql;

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
* <pre>
* com.syvitec.elfw.db.dao.postgresql.ElMsaSagaDao.java
* 
* 내 용  :    EL_MSA_SAGA 테이블 데이터 처리
* </pre>
*/

public class ElMsaSagaDao implements IElMsaSagaDao {
	
	
	/**
	 * Saga 데이터 Insert
	 */
	@Override
	public int insertMsaSaga(ElSagaServiceInfo sagaVo) {

		// con and ps start as null so the finally block can still run when getConnection or
		// prepareStatement fails; close on a null reference then throws and the empty catch
		// absorbs it.
		Connection con  = null;
		PreparedStatement ps = null;
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// The fifteen placeholders map one to one onto the fifteen listed columns in the order
			// bound below; SVC_END_TM is not written here and is only set later by
			// updateSvcMsaSagaStatusCrease.
			ps =  con.prepareStatement(
					  "INSERT INTO EL_MSA_SAGA "
					+ "( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "
					
			);
		
			ps.setString(1, sagaVo.getGlobalTraceId());
			ps.setString(2, sagaVo.getAppTraceId());
			ps.setString(3, sagaVo.getCallerTraceId());
			ps.setString(4, sagaVo.getAppId());
			ps.setString(5, sagaVo.getSvcId());
			ps.setString(6, sagaVo.getInData());
			ps.setString(7, sagaVo.getGatewayUrl());
			ps.setString(8, sagaVo.getRestoreSvcId());
			ps.setString(9, sagaVo.getCallGbn());
			ps.setString(10, sagaVo.getStatus());
			ps.setString(11, sagaVo.getTraceDt());
			// TIMEOUT_END_TM is the value the timeout scan compares against its cutoff, so it must
			// be in the same units as the cutoff passed to selectTimeoutOverListMsaSaga.
			ps.setLong(12, sagaVo.getTimeoutEndTm());
			ps.setLong(13, sagaVo.getTimeOutMs());
			ps.setInt(14, sagaVo.getCallDepth());
			ps.setInt(15, sagaVo.getRunSvcCnt());
			
			
			// Returns the affected row count, 1 for a successful insert; a constraint or
			// connection failure goes to the catch and becomes an ElException instead of returning
			// 0.
			iRes = ps.executeUpdate();

			
		} catch (Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {ps.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
	}
	
	
	
	
	/**
	 * 서비스 수행 결과별 SAGA 현재IN  상태 UPDATE  ( TR_ID 단위로 수정 )  
	 * 
	 */
	@Override
	public  int updateSvcMsaSagaStatusCrease(String globalTraceId , String appTraceId ,  String status  , int iCrease  ) {

		// ps and ps2 are closed separately in the finally block so a failure closing one does not
		// stop the other or the connection from closing.
		Connection con  = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append(" UPDATE EL_MSA_SAGA  "); 
			sbQuery.append(    "     SET  STATUS = ? "); 
			sbQuery.append(    "        , SVC_END_TM = ? ");
			sbQuery.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery.append(    "    AND APP_TRACE_ID    = ? "); 


			ps =  con.prepareStatement(sbQuery.toString()); 
		
			ps.setString(1, status);
			// SVC_END_TM is stamped with the application's epoch milliseconds at the moment of
			// this update, not with a database clock.
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);
			iRes = ps.executeUpdate();

			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  "); 
			// iCrease is concatenated into the SQL text rather than bound, so a negative value
			// such as -1 produces "RUN_SVC_CNT + -1" and decrements the counter.
			sbQuery2.append(    "     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease); 

			sbQuery2.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery2.append(    "    AND APP_TRACE_ID    = ? "); 


			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			
			// iRes is reassigned here, so the method returns the row count of the counter update,
			// not that of the status update above.
			iRes = ps2.executeUpdate();

			
			
			
		} catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {ps.close();					} catch(Exception e) { }
			try {ps2.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
	}
	
	
	/**
	 * saga 수행시 entry 서비스 중복 리턴 값 방지를 위한  증가 
	 * 
	 */
	@Override
	public  int updateMsaSagaRunSvcCntCrease(String globalTraceId , int iCrease  ) {

		Connection con  = null;

		PreparedStatement ps2 = null;
		
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// Runs only the counter adjustment, leaving STATUS and SVC_END_TM untouched.
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA "); 
			// As in the combined update, iCrease goes into the SQL text; passing 1 adds one and
			// passing -1 subtracts one.
			sbQuery2.append(    "     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease); 

			sbQuery2.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery2.append(    "    AND APP_TRACE_ID    = ? "); 


			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			
			// Returns the number of rows changed, 0 when nothing matches, without raising an
			// exception.
			iRes = ps2.executeUpdate();

			
			
			
		} catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {ps2.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
	}
	
	
	
	
	

	
	
	/**
	 * saga 데이터 수정
	 * 
	 */
	@Override
	public  int updateMsaSaga(String globalTraceId , String appTraceId ,  String status , String restoreSvcId ,   long timeoutEndTm , long timeoutMs   ) {

		Connection con  = null;
		PreparedStatement ps2 = null;
		
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// Overwrites status, restore service id and both timeout fields of one key pair in a
			// single statement; CALL_GBN, IN_DATA, RUN_SVC_CNT and SVC_END_TM keep their stored
			// values.
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA "); 
			sbQuery2.append(    "     SET  STATUS = ? "); 

			sbQuery2.append(    "       ,  RESTORE_SVC_ID = ? "); 
			sbQuery2.append(    "       ,  TIMEOUT_END_TM = ? "); 
			sbQuery2.append(    "       ,  TIMEOUT_MS = ? "); 
			sbQuery2.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery2.append(    "    AND APP_TRACE_ID    = ? "); 


			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
			ps2.setLong(3, timeoutEndTm);
			ps2.setLong(4, timeoutMs);
			ps2.setString(5, globalTraceId);
			ps2.setString(6, appTraceId);
			
			// A key pair that matches no row yields 0 rather than an exception.
			iRes = ps2.executeUpdate();

			
			
			
		} catch (Exception e) {
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {ps2.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
	}
	
	
	/**
	 * saga 데이터의 CALL_GBN 수정
	 * @param globalTraceId
	 * @param appTraceId
	 * @param callGbn
	 */
	@Override
	public  int updateMsaSagaCallGbn(String globalTraceId , String appTraceId , String callGbn ) {
		Connection con = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Opens its own connection and delegates to the private overload, then closes the
			// connection in the finally block.
			iRes =  updateMsaSagaCallGbn( con, globalTraceId ,  appTraceId ,  callGbn  ) ;		
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {con.close();		 			} catch(Exception e) { }
		}
		return iRes;
	}
	

	/**
	 * Uses a connection owned by the caller and never closes it, so the timeout scan can relabel
	 * several rows on the connection it already holds; only the statement is closed here.
	 */
	private  int updateMsaSagaCallGbn(Connection con ,  String globalTraceId , String appTraceId ,  String callGbn   ) {
		
		
		PreparedStatement ps2 = null;
		int	 iRes =  0;
		try {
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA "); 
			sbQuery2.append(    "     SET  CALL_GBN = ?  "); 
			sbQuery2.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery2.append(    "    AND APP_TRACE_ID    = ? "); 


			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, callGbn);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			
			iRes = ps2.executeUpdate();

			
			
			
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			// The ElException thrown here propagates to the caller, so inside the timeout scan a
			// failed relabel ends the loop and is wrapped again there.
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {ps2.close();					} catch(Exception e) { }
		}
			
		return iRes;
	}

	
	
	/**
	 * saga 데이터 조회 
	 * 
	 */
	@Override
	public  ElSagaServiceInfo selectMsaSaga(String globalTraceId , String appTraceId ) {
		 
		
		Connection con  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// vo is created before the query, so when no row matches the caller gets an object on
		// which no setter was called, never null.
		ElSagaServiceInfo vo =  new ElSagaServiceInfo();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps =  con.prepareStatement(
					  "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
					+ "FROM EL_MSA_SAGA "
					+ "WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? "
			);
		
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);

			rs = ps.executeQuery();

			// Only the first matching row is read; any further rows for the same key pair are
			// ignored.
			if(rs.next() ){
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")) ;
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
                  String readLine = null;
                  // getCharacterStream returns null for an SQL NULL IN_DATA, so a missing payload
                  // is stored as an empty string.
                  Reader reader = rs.getCharacterStream("IN_DATA");
                  StringBuilder sbInData = new StringBuilder();
                  
                  if (reader != null) {
                	  BufferedReader  bf =  new BufferedReader(reader);
                	  // readLine strips each line terminator, including \r\n, and a "\n" is
                	  // appended after every line, so "a\r\nb" becomes "a\nb\n" and any non-empty
                	  // payload ends with a newline.
                	  while (((readLine = bf.readLine()) != null)) {
                		  sbInData.append(readLine).append("\n");
                	  }
                  }
                  vo.setInData(sbInData.toString());
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID"));
				vo.setCallGbn(rs.getString("CALL_GBN"));
				vo.setStatus(rs.getString("STATUS"));
				vo.setTraceDt(rs.getString("TRACE_DT"));
				// getLong and getInt return 0 for SQL NULL, so a row whose SVC_END_TM has not yet
				// been set reads back as 0.
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM"));				
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS"));				
				vo.setCallDepth(rs.getInt("CALL_DEPTH"));		
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT"));				
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
				
			}				
			
		} catch (Exception e) {
			AppLog.error("selectMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();						} catch(Exception e) { }
			try {ps.close();						} catch(Exception e) { }
			try {con.close();		 				} catch(Exception e) { }
		}
		return vo;
	}
	
	
	
	/**
	 * saga 데이터 리스트 조회 
	 * 
	 */
	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId  ) {
		 
		
		Connection con  = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// With no matching rows the method returns this empty list rather than null.
		List<ElSagaServiceInfo> list  = new ArrayList<ElSagaServiceInfo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps =  con.prepareStatement(
					  "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
					+ "FROM EL_MSA_SAGA "
					+ "WHERE GLOBAL_TRACE_ID = ? "
			);
		
			ps.setString(1, globalTraceId);

			rs = ps.executeQuery();

			// Every row of the global trace, across all app trace ids, gets a fresh object, and
			// IN_DATA is rebuilt line by line as in selectMsaSaga.
			while(rs.next() ){
		
				ElSagaServiceInfo  vo =  new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")) ;
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
	              String readLine = null;
	              Reader reader = rs.getCharacterStream("IN_DATA");
	              StringBuilder sbInData = new StringBuilder();
	              
	              if (reader != null) {
	            	  BufferedReader  bf =  new BufferedReader(reader);
	            	  while (((readLine = bf.readLine()) != null)) {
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
			try {rs.close();						} catch(Exception e) { }
			try {ps.close();						} catch(Exception e) { }
			try {con.close();		 				} catch(Exception e) { }
		}
		return list;
	}	
	
	
	/**
	 * 타임아웃이 지난 saga 목록을 조회하고 CALL_GBN 을 changCallGbn 으로 변경
	 * @param callGbn
	 * @param loTimeoutEndTm
	 * @param rowCnt
	 * @param changCallGbn
	 */
	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn , long  loTimeoutEndTm , int rowCnt  , String changCallGbn ) {


		Connection con  = null;
								
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		List<ElSagaServiceInfo> list  = new ArrayList<ElSagaServiceInfo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// IN_DATA is left out of this select, so the returned objects carry no input payload;
			// selectMsaSaga must be used to read it.
			ps =  con.prepareStatement(
					  "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
					+ "FROM EL_MSA_SAGA "
					+ "WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 "
			);
		
			// Matches rows with the given CALL_GBN, TIMEOUT_END_TM strictly below the cutoff and
			// RUN_SVC_CNT not negative; with cutoff 1000, a row at 999 is picked and a row at 1000
			// is not.
			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);
			
			rs = ps.executeQuery();

			// rs.next() is evaluated before the size check, so when the size check ends the loop
			// the cursor has already moved onto a row that is neither returned nor relabelled.
			while(rs.next() &&  list.size() <= rowCnt  ){
		
				ElSagaServiceInfo  vo =  new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID")) ;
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
			
			
			// Each collected row is switched to changCallGbn on this same connection while the
			// result set is still open, so a later scan using the original callGbn no longer finds
			// it.
			for( int i =  0;  i < list.size() ;  i++){
				ElSagaServiceInfo  vo =  list.get(i);
				updateMsaSagaCallGbn( con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);

			}
			
			
		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();							} catch(Exception e) { }
			try {ps.close();							} catch(Exception e) { }
			try {con.close();		 					} catch(Exception e) { }
		}
		return list;
	}	
	
	
	
	
	
	/**
	 * Replaces the stored IN_DATA of one key pair; the select methods read it back with a newline
	 * after each line.
	 */
	@Override
	public  int updateMsaSagaInData(String globalTraceId , String appTraceId ,   String inData  ) {
		
		Connection con  = null;
		PreparedStatement ps2 = null;
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA "); 
			sbQuery2.append(    "     SET  IN_DATA = ? "); 
			sbQuery2.append(    " WHERE  GLOBAL_TRACE_ID = ? "); 
			sbQuery2.append(    "    AND APP_TRACE_ID    = ? "); 


			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, inData);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {ps2.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
		
	}
	
	
	
	/**
	 * Removes every row sharing the global trace id, whatever its app trace id, and returns how
	 * many were deleted, 0 when none match.
	 */
	@Override
	public  int  deleteMsaSaga(String globalTraceId  ) {
		
		Connection con  = null;
		PreparedStatement ps2 = null;
		
		
		int	 iRes =  0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			
			sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? "); 

			ps2 =  con.prepareStatement(sbQuery2.toString()); 
		
			ps2.setString(1, globalTraceId);
	
			iRes = ps2.executeUpdate();

		} catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {ps2.close();					} catch(Exception e) { }
			try {con.close();		 			} catch(Exception e) { }
		}
			
		return iRes;
		
		
	}
	

	

	
	
} // EOF
