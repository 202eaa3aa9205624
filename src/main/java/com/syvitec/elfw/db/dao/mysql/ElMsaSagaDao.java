/*
 * Stores and updates saga tracking rows in the EL_MSA_SAGA table through JDBC, one row per service
 * call keyed by the pair GLOBAL_TRACE_ID and APP_TRACE_ID. Each public method opens its own
 * connection from the data source named by ElConfig and runs one or more prepared statements. It
 * closes statement and connection in finally, ignoring close errors, and wraps any failure in an
 * ElException after logging: ERROR.SYS.001 for writes, ERROR.SYS.003 for reads. The row whose
 * APP_TRACE_ID equals its GLOBAL_TRACE_ID heads a trace and carries the RUN_SVC_CNT counter that
 * the increment methods adjust. The timeout scan reads expired rows, then rewrites their CALL_GBN
 * on the same connection so a later scan using the old CALL_GBN no longer matches them.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * JDBC implementation of IElMsaSagaDao with no fields, so no state survives between calls and each
 * public method works only through the connection it obtains itself.
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

	/**
	 * EL_MSA_SAGA 에 INSERT한다.
	 * 
	 * @param info
	 * @return
	 */
	@Override
	public int insertMsaSaga(ElSagaServiceInfo info)  {
		// Declared outside the try so finally can reach them; if getConnection throws, they stay
		// null and each close call fails inside its own empty catch.
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// The fifteen placeholders map in order to the setter calls below, so adding a column
			// means changing the column list, the VALUES count and the indexes together;
			// SVC_END_TM is not inserted and is only set later by updateSvcMsaSagaStatusCrease.
			ps = con.prepareStatement(
					"INSERT INTO EL_MSA_SAGA ( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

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
			ps.setLong(12, info.getTimeoutEndTm());
			ps.setLong(13, info.getTimeOutMs());
			ps.setInt(14, info.getCallDepth());
			ps.setInt(15, info.getRunSvcCnt());

			// Yields the JDBC row count, 1 for a stored row; any SQL error goes to the catch and
			// is rethrown rather than returned as 0.
			iRes = ps.executeUpdate();

		} catch (Exception e) {
            AppLog.error("insertMsaSaga ERROR !");
            // The caught exception travels only as the cause of the ElException; this log line
            // does not include it, unlike the select methods.
            throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps.close(); } catch(Exception e){}
			try { con.close(); } catch(Exception e){}
		}

		return iRes;
	}

	
	
    /**
     * Marks one call's row with a new STATUS and an end time, then moves the RUN_SVC_CNT of the
     * head row of the same global trace by iCrease, using two statements on one connection.
     */
    @Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease)  {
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
			// SVC_END_TM is epoch milliseconds from the JVM clock, not the database clock.
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);

			iRes = ps.executeUpdate();
			
			
			// 최상위 건(APP_TRACE_ID = GLOBAL_TRACE_ID)의 RUN_SVC_CNT 를 변경한다.
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is an int joined into the SQL text, so a negative value decrements; for
			// example iCrease -1 gives RUN_SVC_CNT = RUN_SVC_CNT + -1, turning 3 into 2.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease );
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			ps2.setString(1, globalTraceId);
			// appTraceId is not used here, so finishing a child call still moves the head row's
			// counter.
			ps2.setString(2, globalTraceId);
			

			// The returned count comes from this second update, so it reflects whether the head
			// row exists, not whether the status update matched.
			iRes = ps2.executeUpdate();


		} catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps.close(); } catch(Exception e){}
			try { ps2.close(); } catch(Exception e){}
			try { con.close(); }catch (Exception e) {}
		}

		return iRes;
	}

	
	
	
	
	/**
	 * EL_MSA_SAGA 에 SERVICE 카운트 변경 처리한다.
	 * (최상위 건(APP_TRACE_ID = GLOBAL_TRACE_ID)을 대상으로 한다.)
	 * @param globalTraceId
	 * @param iCrease
	 * @return
	 */
    @Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease)  {
		// Same counter step as the second statement of updateSvcMsaSagaStatusCrease, without
		// touching STATUS or SVC_END_TM; iCrease 2 on a head row holding 3 leaves 5.
		Connection con = null;
		PreparedStatement ps2 = null;

		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease );
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);

			iRes = ps2.executeUpdate();
		} catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps2.close(); } catch(Exception e){}
			try { con.close(); }catch(Exception e){}
		}

		return iRes;
	}
	
	/**
	 * EL_MSA_SAGA 의 상태, 복구 서비스, 타임아웃 정보를 갱신한다.
	 * 
	 * @param globalTraceId
	 * @param appTraceId
	 * @param status         
	 * @param restoreSvcId
	 * @param timeoutEndTm
	 * @param timeoutMs
	 * @return
	 */
    @Override
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs)  {
		// All four columns are overwritten together, so a caller changing only one must pass the
		// current values of the others, which selectMsaSaga can supply.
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

			ps2 = con.prepareStatement(sbQuery2.toString());

			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
			ps2.setLong(3, timeoutEndTm);
			ps2.setLong(4, timeoutMs);
			ps2.setString(5, globalTraceId);
			ps2.setString(6, appTraceId);

			// Returns 0 without an error when no row has this key pair.
			iRes = ps2.executeUpdate();
		} catch (Exception e) {
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps2.close(); }catch(Exception e){}
			try { con.close(); }catch(Exception e){}
		}
		return iRes;
	}
	

	/**
	 * EL_MSA_SAGA 에 CALL_GBN 을 갱신한다.
	 * 
	 * @param globalTraceId
	 * @param appTraceId  
	 * @param callGbn
	 * @return
	 */
    @Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn)  {
		// Wrapper that owns and closes the connection; the SQL lives in the private overload so
		// the timeout scan can reuse it on a connection it keeps open.
		Connection con = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn);
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			// An ElException thrown by the inner method is caught here and wrapped again, and the
			// same error text is logged twice.
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { con.close(); }catch(Exception  e) {}
		}

		return iRes;
	}
	
	/**
	 * 주어진 커넥션으로 EL_MSA_SAGA 에 CALL_GBN 을 갱신한다.
	 * 
	 * @param con
	 * @param globalTraceId
	 * @param appTraceId   
	 * @param callGbn
	 * @return
	 */
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn)  {
		// Does not close con because the caller owns it; the timeout scan keeps using the
		// connection after each call.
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
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps2.close(); } catch(Exception e) {}
		}

		return iRes;
	}

	/**
	 * EL_MSA_SAGA 에서 Global Trace id와 App Trace id를 기준으로 정보를 가져온다.
	 * @param globalTraceId
	 * @param appTraceId
	 * @return
	 */
    @Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId)  {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Created before the query so the method never returns null: with no matching row the
		// caller gets an instance whose setters were never called, so absence must be detected by
		// checking a key field such as getGlobalTraceId().
		ElSagaServiceInfo vo = new ElSagaServiceInfo();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			rs = ps.executeQuery();
			
			// Only the first row is read; the key pair is expected to match at most one.
			if (rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
				Reader reader = rs.getCharacterStream("IN_DATA");

				StringBuilder sbInData = new StringBuilder();
				if(reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					// readLine drops each line terminator and the loop appends '\n', so stored
					// text 'a\r\nb' comes back as 'a\nb\n' and 'ab' as 'ab\n'; a null IN_DATA
					// yields an empty string, not null.
					while((readLine=bf.readLine()) != null) {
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
				// getLong returns 0 for SQL NULL, so a row whose service never ended reads back
				// SVC_END_TM as 0.
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));

				
			} 
		} catch (Exception e) {
			// The read methods pass the exception to the log and use code ERROR.SYS.003.
			AppLog.error("selectMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); }  catch(Exception e){}
			try { ps.close(); }  catch(Exception e){}
			try { con.close(); } catch(Exception e) {}
		}

		return vo;
	}

	/**
	 * Global Trace id를 기준으로 정보를 가져온다.
	 * @param globalTraceId
	 * @return
	 */
    @Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId)  {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Empty, never null, when no row carries this global trace id; order is whatever the
		// database returns since the query has no ORDER BY.
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);
			rs = ps.executeQuery();
			while (rs.next()) {

				ElSagaServiceInfo vo = new ElSagaServiceInfo();

				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
				// IN_DATA is rebuilt line by line exactly as in selectMsaSaga, each line followed
				// by '\n'.
				Reader reader = rs.getCharacterStream("IN_DATA");

				StringBuilder sbInData = new StringBuilder();
				if(reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while((readLine=bf.readLine()) != null) {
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
			try { rs.close(); } catch(Exception  e){}
			try { ps.close(); } catch(Exception  e){}
			try { con.close(); } catch(Exception  e){}
		}

		return list;
	}
	
	/**
	 * EL_MSA_SAGA 에서 timeout 시간이 경과된 데이터를 조회한다.
	 * (조회 후 조회된 건의 CALL_GBN 을 changCallGbn 값으로 변경한다.)
	 * @param callGbn
	 * @param loTimeoutEndTm
	 * @param rowCnt
	 * @param changCallGbn
	 * @return
	 */
    @Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn)  {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// IN_DATA is not selected here, so the returned objects never have it set; RUN_SVC_CNT
			// >= 0 leaves out rows whose counter has gone negative.
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");

			ps.setString(1, callGbn);
			// The comparison is strict: with loTimeoutEndTm 1000, a row ending at 999 is picked
			// and one ending at 1000 is not.
			ps.setLong(2, loTimeoutEndTm);
			rs = ps.executeQuery();
			// The query has no LIMIT, so rowCnt is applied only while reading rows here.
			while (rs.next() && list.size() <= rowCnt) {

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
			
			//조회된 데이터를 중복 처리하지 않게 call_gbn 을 변경한다.
			for(int i=0;i<list.size();i++) {
				ElSagaServiceInfo vo = list.get(i);
				// The key arguments are the row's own global and app ids, so the update hits the
				// row that was selected.
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}
			
		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch(Exception  e){}
			try { ps.close(); } catch(Exception  e){}
			try { con.close(); } catch(Exception  e){}
		}

		return list;
	}
	
	
	/**
	 * in data 정보를 업데이트 한다.
	 * 
	 * @param globalTraceId
	 * @param appTraceId
	 * @param inData
	 * @return
	 */
    @Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData)  {
		// Replaces IN_DATA for one key pair; selectMsaSaga later returns it with '\n' after every
		// line.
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

		} catch (Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new  ElException("ERROR.SYS.001",e);
		} finally {
			try { ps2.close(); } catch(Exception e){}
			try { con.close(); }catch(Exception e){}
		}
		return iRes;
	}
	
	
	/**
	 * global_trace_id 를 기준으로 EL_MSA_SAGA 를 삭제한다.
	 * 
	 * @param globalTraceId
	 * @return
	 */
    @Override
	public int deleteMsaSaga(String globalTraceId)  {
		// Removes every row of the trace, the head row and all child calls alike, and returns how
		// many were deleted, 0 when none matched.
		Connection con = null;
		PreparedStatement ps2 = null;

		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			ps2.setString(1, globalTraceId);

			iRes = ps2.executeUpdate();

		} catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001",e);
		} finally {
			try { ps2.close(); } catch(Exception e){}
			try { con.close(); }catch(Exception e){}
		}

		return iRes;
	}
}
