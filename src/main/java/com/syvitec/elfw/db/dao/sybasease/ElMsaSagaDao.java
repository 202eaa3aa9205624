/*
 * Data access for EL_MSA_SAGA rows, one per traced service call, keyed by a global trace id plus
 * an app trace id. Each public method gets its own connection from the data source named by
 * ElConfig, runs its statements, and closes the statements and connection in finally, so no state
 * is kept between calls. Failures are logged and rethrown as ElException, with ERROR.SYS.001 for
 * writes and ERROR.SYS.003 for reads; it is thrown from methods with no throws clause, so it is
 * unchecked. The timeout scan reads candidate rows and then, on that same connection, rewrites
 * their CALL_GBN through the private update that takes a connection and leaves closing it to its
 * caller.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

/**<pre>
 * 설명       : MSA  Saga 보상 관련 로직
 * </pre>
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

	/**
	 * Inserts one call row with all fifteen bound columns taken from info and returns the JDBC
	 * update count, 1 on success. SVC_END_TM is not in the column list, so it is not set here; the
	 * status update sets it later.
	 */
	@Override
	public int insertMsaSaga(ElSagaServiceInfo info) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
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
			ps.setString(10, info.getStatus());
			ps.setString(11, info.getTraceDt());
			// Both timeout values are bound as longs; TIMEOUT_END_TM is the column the timeout
			// scan compares against its cutoff.
			ps.setLong(12, info.getTimeoutEndTm());
			ps.setLong(13, info.getTimeOutMs());
			ps.setInt(14, info.getCallDepth());
			ps.setInt(15, info.getRunSvcCnt());
			iRes =  ps.executeUpdate();
		} catch(Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			// If getConnection or prepareStatement failed, ps or con is still null. The
			// NullPointerException from close is swallowed here, so the ElException from the catch
			// block is the one that reaches the caller.
			try { ps.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}

	/**
	 * Runs two updates on one connection. The first sets STATUS and stamps SVC_END_TM on the given
	 * call row. The second shifts RUN_SVC_CNT on the row whose APP_TRACE_ID equals the global
	 * trace id. Only the second count is returned, so a caller cannot tell whether the first
	 * update matched a row.
	 */
	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease) {
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// 서비스 수행 상태 업데이트
			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append( " UPDATE EL_MSA_SAGA  ");
			sbQuery.append( "     SET  STATUS = ? ");
			sbQuery.append( "        , SVC_END_TM = ? ");
			sbQuery.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery.append( "    AND APP_TRACE_ID    = ? ");
			ps = con.prepareStatement(sbQuery.toString());
			ps.setString(1,  status);
			// SVC_END_TM is epoch milliseconds from the JVM clock, not from the database, and
			// selectMsaSaga reads it back with getLong.
			ps.setLong(2,    System.currentTimeMillis() );
			ps.setString(3,  globalTraceId);
			ps.setString(4, appTraceId);
			
			iRes =  ps.executeUpdate();
			
			// 실행하고 있는 count 증감 (global trace 행 기준)
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " UPDATE EL_MSA_SAGA  ");
			// iCrease is appended as text into the SQL, so -1 yields "RUN_SVC_CNT + -1" and
			// decrements the counter, while 1 increments it.
			sbQuery2.append( "     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease);
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append( "    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			// Both placeholders take globalTraceId, so the counter changes on the top-level row,
			// whose app trace id equals the global one, and never on the call row updated above.
			ps2.setString(1,  globalTraceId);
			ps2.setString(2, globalTraceId);
			
			iRes =  ps2.executeUpdate();
			
			
		} catch(Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps.close(); } catch(Exception e) {}
			try { ps2.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}
	
	/**
	 * Adjusts only the counter on the global trace row and leaves status untouched. For example,
	 * iCrease 1 moves RUN_SVC_CNT from 2 to 3, and -1 moves it back. Returns 0 if no such row
	 * exists.
	 */
	@Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// 실행하고 있는 count 증감
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " UPDATE EL_MSA_SAGA ");
			sbQuery2.append( "     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease);
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append( "    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1,  globalTraceId);
			ps2.setString(2, globalTraceId);
			iRes =  ps2.executeUpdate();
			
		} catch(Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}
	
	/**
	 * Overwrites status, restore service id and both timeout columns of one call row in a single
	 * statement. CALL_GBN, IN_DATA, SVC_END_TM and the counter keep their values.
	 */
	@Override
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs) {
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " UPDATE EL_MSA_SAGA ");
			sbQuery2.append( "     SET  STATUS = ? ");
			sbQuery2.append( "       ,  RESTORE_SVC_ID = ? ");
			sbQuery2.append( "       ,  TIMEOUT_END_TM = ? ");
			sbQuery2.append( "       ,  TIMEOUT_MS = ? ");
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append( "    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
			ps2.setLong(3, timeoutEndTm);
			ps2.setLong(4, timeoutMs);
			ps2.setString(5, globalTraceId);
			ps2.setString(6, appTraceId);
			
			iRes =  ps2.executeUpdate();
			
		} catch(Exception e) {
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}

	/**
	 * Public wrapper that owns the connection and delegates to the private overload. An
	 * ElException from inside is caught again here, logged a second time and wrapped in a new
	 * ElException with the same code.
	 */
	@Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
		Connection con = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn);
			
		} catch(Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}
	
	// 전달받은 커넥션으로 호출 구분을 변경 (커넥션은 닫지 않음)
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId
			, String appTraceId, String callGbn) {
		// Only the statement is closed here. This lets selectTimeoutOverListMsaSaga run one update
		// per row over the connection it already holds.
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " UPDATE EL_MSA_SAGA ");
			sbQuery2.append( "     SET  CALL_GBN = ?  ");
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append( "    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, callGbn);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			
			iRes =  ps2.executeUpdate();
			
		} catch(Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
		}
		return iRes;
	}
	
	/**
	 * Always returns an object, even when no row matches; in that case none of its setters have
	 * been called. Callers must test a field such as the global trace id, not the reference, to
	 * detect a miss.
	 */
	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ElSagaServiceInfo vo = new ElSagaServiceInfo();
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA " +
					                   "WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? "
					                   );
			
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			rs = ps.executeQuery();
			// Only the first matching row is mapped; any further rows with the same key pair are
			// left unread.
			if(rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				// in data clob 처리
				Reader reader = rs.getCharacterStream("IN_DATA");
				// IN_DATA is read line by line and "\n" is appended after each line, so "a\r\nb"
				// comes back as "a\nb\n". A null column gives "" rather than null.
				StringBuilder sbInData = new StringBuilder();
				if ( reader != null) {
					BufferedReader bf = new BufferedReader(reader);
				    String readLine = null;
				    while((readLine = bf.readLine()) != null) {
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
			}
		} catch(Exception e) {
            AppLog.error("selectMsaSaga ERROR !", e);
            throw new ElException( "ERROR.SYS.003", e);
        } finally {
            try{ rs.close(); } catch(Exception e) {}
            try{ ps.close(); } catch(Exception e) {}
            try{ con.close(); } catch(Exception e) {}
        }
        return vo;
	}
	
	/**
	 * Returns every call row of one global trace, including the top-level row, in whatever order
	 * the database yields, since there is no ORDER BY. Each row is mapped the same way as in
	 * selectMsaSaga. An unknown id gives an empty list.
	 */
	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA " +
					                   "WHERE GLOBAL_TRACE_ID = ? "
					                   );
			
			ps.setString(1, globalTraceId);
			rs = ps.executeQuery();
			while(rs.next()) {
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
				// in data clob 처리
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if ( reader != null) {
					BufferedReader bf = new BufferedReader(reader);
				    String readLine = null;
				    while((readLine = bf.readLine()) != null) {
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
		} catch(Exception e) {
            AppLog.error("selectListMsaSaga ERROR !", e);
            throw new ElException( "ERROR.SYS.003", e);
        } finally {
            try{ rs.close(); } catch(Exception e) {}
            try{ ps.close(); } catch(Exception e) {}
            try{ con.close(); } catch(Exception e) {}
        }
        return list;
	}
	
	/**
	 * Claims timed-out calls. It selects rows with the given CALL_GBN, a TIMEOUT_END_TM earlier
	 * than loTimeoutEndTm and a RUN_SVC_CNT that is not negative. It then sets each selected row's
	 * CALL_GBN to changCallGbn, so when that value differs from callGbn, a later scan with the old
	 * value no longer matches them. IN_DATA is not selected, so inData stays unset in the returned
	 * objects.
	 */
	@Override
	public List<ElSagaServiceInfo>  selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt , String changCallGbn) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA " +
					                   "WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 "
					                   );
			
			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);
			rs = ps.executeQuery();
			// The size test runs after rs.next() has advanced, and reading stops once the list
			// grows past rowCnt. Rows left unread keep their CALL_GBN and can be picked up by a
			// later scan.
			while(rs.next() && list.size() <= rowCnt) {  // rowCnt 초과 시에는 더이상 가져오지 않음 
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
			
			// 조회된 건의 호출 구분을 changCallGbn 으로 변경 한다.
			for (int i = 0; i < list.size(); i++) {
				ElSagaServiceInfo vo = list.get(i);
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}
			
		} catch(Exception e) {
            AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
            throw new ElException( "ERROR.SYS.003", e);
        } finally {
            try{ rs.close(); } catch(Exception e) {}
            try{ ps.close(); } catch(Exception e) {}
            try{ con.close(); } catch(Exception e) {}
        }
        return list;
	}
	
	/**
	 * Replaces the IN_DATA text of one call row. It is bound with setString, while the select
	 * methods read it back as a character stream.
	 */
	@Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData) {
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " UPDATE EL_MSA_SAGA ");
			sbQuery2.append( "     SET  IN_DATA = ? ");
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append( "    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, inData);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			
			iRes =  ps2.executeUpdate();
			
		} catch(Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}
	
	/**
	 * Deletes every row of the global trace, including the top-level row, and returns how many
	 * were removed; an unknown id returns 0.
	 */
	@Override
	public int deleteMsaSaga(String globalTraceId) {
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append( " DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append( " WHERE  GLOBAL_TRACE_ID = ? ");
			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, globalTraceId);
			iRes =  ps2.executeUpdate();			
		} catch(Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException( "ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
			try { con.close(); } catch(Exception e) {}
		}
		return iRes;
	}
}
