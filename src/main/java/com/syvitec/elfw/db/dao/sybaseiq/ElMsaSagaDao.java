/*
 * Stores and reads rows of the EL_MSA_SAGA table, each found by a global trace id plus an app
 * trace id, through JDBC connections that DBUtil opens for the data source named by ElConfig. Each
 * public method opens its own connection, runs one or more prepared statements and closes
 * everything in finally, ignoring any error from closing. A failure is logged and rethrown as
 * ElException, with code ERROR.SYS.001 for writes and ERROR.SYS.003 for reads. The timeout scan
 * reads matching rows first and then, on the same connection, rewrites each row's CALL_GBN through
 * the private overload that takes a connection, so when changCallGbn differs from callGbn a later
 * scan for callGbn no longer finds those rows.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMsaSagaDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.saga.ElSagaServiceInfo;
import com.syvitec.elfw.util.DBUtil;

import java.io.BufferedReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, so an instance keeps no state between calls and every method works only through
 * the connection it opens or is given.
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

	@Override
	public int insertMsaSaga(ElSagaServiceInfo info) {
		
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// The order of this column list fixes parameter indexes 1 to 15, so a column added
			// here needs a setter at the matching index below.
			ps = con.prepareStatement("INSERT INTO EL_MSA_SAGA ( "
					+ " GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID"
					+ ", SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS"
					+ ", TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT"
					+ " ) VALUES (?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?" + " ) ");

			// 순차적으로 문장의 ? 를 변경해 준다.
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
			// Indexes 11 to 15 follow the column list: TRACE_DT, then the two timeout values bound
			// as longs, then depth and run count bound as ints.
			ps.setLong(12, info.getTimeoutEndTm());
			ps.setLong(13, info.getTimeOutMs());
			ps.setInt(14, info.getCallDepth());
			ps.setInt(15, info.getRunSvcCnt());

			iRes = ps.executeUpdate();

		} catch (Exception e) {
			
			AppLog.error("insertMsaSaga ERROR !");
			// Callers see a failed insert only as this exception, never as a return value of 0.
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// If getConnection or prepareStatement threw, ps or con is still null; the
			// NullPointerException from closing it is caught and ignored here, so the ElException
			// from the catch block is what reaches the caller.
			try {
				ps.close();
			} catch (Exception x) {
			}
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}

	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId,
			String appTraceId, String status, int iCrease) {
		
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			//============================================================
			// 상태 정보 갱신 
			//============================================================
			StringBuilder sbQuery = new StringBuilder();
			
			sbQuery.append(" UPDATE EL_MSA_SAGA  ");
			sbQuery.append("     SET  STATUS = ? ");
			sbQuery.append("        , SVC_END_TM = ? ");
			sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery.append("    AND APP_TRACE_ID    = ? ");

			ps = con.prepareStatement(sbQuery.toString());

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps.setString(1, status);
			// Milliseconds since the epoch, taken at the moment of this update.
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);

			iRes = ps.executeUpdate();
			
			//============================================================
			// 처리 건수 증감 갱신 
			//============================================================
			StringBuilder sbQuery2 = new StringBuilder();
			
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is joined into the SQL text, so a negative value lowers the count: with
			// RUN_SVC_CNT at 3 and iCrease at -1, the row ends at 2.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease);
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// Each close has its own try, so a failure closing ps still lets ps2 and con be
			// closed.
			try {
				ps.close();
			} catch (Exception x) {
			}
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}

	@Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {

		Connection con = null;
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			//============================================================
			// 처리 건수 증감 갱신 
			//============================================================
			StringBuilder sbQuery2 = new StringBuilder();
			
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease);
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}

	@Override
	public int updateMsaSaga(String globalTraceId,
			String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs) {
		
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

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
			// TIMEOUT_END_TM is the value that selectTimeoutOverListMsaSaga compares, with a
			// strict less-than, against its cutoff.
			ps2.setLong(3, timeoutEndTm);
			ps2.setLong(4, timeoutMs);
			ps2.setString(5, globalTraceId);
			ps2.setString(6, appTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}

	@Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
		
		Connection con = null;
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn);
			
		} catch (Exception e) {
			
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
			
		} finally {
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}
	
	/**
	 * Uses a connection owned by the caller and closes only its own statement, leaving con open so
	 * selectTimeoutOverListMsaSaga can reuse it for every row.
	 */
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn) {
		
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {

			StringBuilder sbQuery2 = new StringBuilder();
			
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  CALL_GBN = ?  ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, callGbn);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
			
		} finally {
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}

	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId,
			String appTraceId) {
		
		ElSagaServiceInfo vo = new ElSagaServiceInfo();
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID"
							+ ", SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS"
							+ ", TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
							+ " FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");

			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);

			rs = ps.executeQuery();

			// 결과 처리
			if (rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				
				vo.setSvcId(rs.getString("SVC_ID"));
				
				// 문자열일 경우 다음과 같이 한다.
				java.io.Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if(reader != null){
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while((readLine = bf.readLine()) !=null){
						sbInData.append(readLine).append("\n");
					}
				}
				vo.setInData(sbInData.toString());
				
				vo.setGatewayUrl(rs.getString("GATEWAY_URL"));
				vo.setRestoreSvcId(rs.getString("RESTORE_SVC_ID"));
				
				vo.setCallGbn(rs.getString("CALL_GBN"));
				vo.setStatus(rs.getString("STATUS"));
				vo.setTraceDt(rs.getString("TRACE_DT"));
				
				// getLong and getInt return 0 for SQL NULL, so a missing number reads back as 0.
				vo.setTimeoutEndTm(rs.getLong("TIMEOUT_END_TM"));
				vo.setTimeOutMs(rs.getInt("TIMEOUT_MS"));
				vo.setCallDepth(rs.getInt("CALL_DEPTH"));
				
				vo.setRunSvcCnt(rs.getInt("RUN_SVC_CNT"));
				vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
			}

		} catch (Exception e) {
			AppLog.error("selectMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003",
					e);
		} finally {
			try {
				rs.close();
			} catch (Exception x) {
			}
			try {
				ps.close();
			} catch (Exception x) {
			}
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		

		return vo;
	}

	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID"
							+ ", SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS"
							+ ", TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
							+ " FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");

			ps.setString(1, globalTraceId);

			rs = ps.executeQuery();

			// 결과 처리
			while(rs.next()) {
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				
				vo.setSvcId(rs.getString("SVC_ID"));
				
				// 문자열일 경우 다음과 같이 한다.
				java.io.Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if(reader != null){
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while((readLine = bf.readLine()) !=null){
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
			throw new ElException("ERROR.SYS.003",
					e);
		} finally {
			try {
				rs.close();
			} catch (Exception x) {
			}
			try {
				ps.close();
			} catch (Exception x) {
			}
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		

		return list;
	}

	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn) {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// IN_DATA is not selected, so the objects returned keep inData at its default value.
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID"
							+ ", SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS"
							+ ", TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
							+ " FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");

			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);
			
			rs = ps.executeQuery();

			// 결과 처리
			while(rs.next() && list.size() <= rowCnt ) {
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

			
			//=============================================================
			// 거래 유형을 changCallGbn 으로 변경한다.
			//=============================================================
			for (int i = 0; i < list.size(); i++) {
				ElSagaServiceInfo vo = list.get(i);
				
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}
			
		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception x) {
			}
			try {
				ps.close();
			} catch (Exception x) {
			}
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		

		return list;
	}

	@Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData) {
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

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, inData);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}
	
	@Override
	public int deleteMsaSaga(String globalTraceId) {

		Connection con = null;
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder sbQuery2 = new StringBuilder();
			
			sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			// 순차적으로 문장의 ? 를 변경해 준다.
			ps2.setString(1, globalTraceId);

			iRes = ps2.executeUpdate();

			
		} catch (Exception e) {
			
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			
			try {
				ps2.close();
			} catch (Exception x) {
			}
			
			try {
				con.close();
			} catch (Exception x) {
			}
		}
		
		return iRes;
	}


}
