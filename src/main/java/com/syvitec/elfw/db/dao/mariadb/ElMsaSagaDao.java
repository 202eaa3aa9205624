/*
 * Persists and reads saga tracking rows in the EL_MSA_SAGA table, each row addressed by a global
 * trace ID plus an app trace ID, through the data source named by ElConfig.getEsDataSourceName().
 * Each public method opens its own connection from DBUtil, runs one or two prepared statements and
 * closes everything in a finally block, so no connection or statement is shared between calls. Any
 * failure is logged and rethrown as ElException, with code ERROR.SYS.001 for writes and
 * ERROR.SYS.003 for reads. The timeout scan reads a batch of expired rows and then rewrites their
 * CALL_GBN through the private connection-taking update, so when changCallGbn differs from callGbn
 * a later scan no longer selects them.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

public class ElMsaSagaDao implements IElMsaSagaDao {

	@Override
	public int insertMsaSaga(ElSagaServiceInfo info) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"INSERT INTO EL_MSA_SAGA ( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, "
							+ "SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, "
							+ "TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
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
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// Each close sits in its own try so that a failure closing ps still lets con close. If
			// getConnection or prepareStatement threw, ps or con is still null, and the
			// NullPointerException from closing it is absorbed by the empty catch.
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
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease) {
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
			
			ps = con.prepareStatement( sbQuery.toString());
			ps.setString(1, status);
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);
			iRes = ps.executeUpdate();
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is an int concatenated into the SQL text rather than bound, so a value of -1
			// produces RUN_SVC_CNT = RUN_SVC_CNT + -1 and lowers the counter by one, with the
			// arithmetic done in the database.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " +iCrease );
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement( sbQuery2.toString() );
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			iRes = ps2.executeUpdate();
			
		} catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// When the first update fails, ps2 is still null; closing it throws, and that error is
			// absorbed like the others so that con still gets closed.
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				ps2.close();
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
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {
		Connection con = null;
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " +iCrease );
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement( sbQuery2.toString() );
			ps2.setString(1, globalTraceId);
			ps2.setString(2, globalTraceId);
			iRes = ps2.executeUpdate();
			
		} catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps2.close();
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
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs) {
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
			ps2 = con.prepareStatement( sbQuery2.toString() );
			ps2.setString(1, status);
			ps2.setString(2, restoreSvcId);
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
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
		Connection con = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			iRes = updateMsaSagaCallGbn( con , globalTraceId , appTraceId, callGbn);
		} catch (Exception e) {
			AppLog.error("updateMsaSagaCallGbn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return iRes;
	}
	
	/**
	 * Runs the CALL_GBN update on a connection supplied by the caller and closes only its own
	 * statement, never the connection. This lets one connection serve several updates in a row, as
	 * the timeout scan does.
	 */
	private int updateMsaSagaCallGbn(Connection con , String globalTraceId, String appTraceId, String callGbn) {
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  CALL_GBN = ?  ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");
			ps2 = con.prepareStatement( sbQuery2.toString() );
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
			} catch (Exception e) {
			}
		}
		
		return iRes;
	}
	
	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSagaServiceInfo vo = new ElSagaServiceInfo();
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, "
							+ "RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
							+ "FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");
			
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			
			rs = ps.executeQuery();
			if (rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				// IN_DATA is read as a character stream line by line, and every line gets a
				// trailing \n. Stored text a\r\nb therefore comes back as a\nb\n, and a NULL
				// column gives an empty string, not null.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if( reader != null ) {	
					  BufferedReader bf = new BufferedReader(reader);
					  String readLine = null;
					  while ((readLine = bf.readLine()) != null) {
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
		} catch (Exception e) {
			AppLog.error("selectMsaSaga ERROR !", e);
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
	
		return vo;
	}
	
	
	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga( String globalTraceId ) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, "
							+ "RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
							+ "FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? " );
			
			ps.setString(1, globalTraceId);

			
			rs = ps.executeQuery();
			while ( rs.next() ) {
				ElSagaServiceInfo vo = new ElSagaServiceInfo();
				
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				// Same IN_DATA handling as in selectMsaSaga: line endings become \n, and a NULL
				// column becomes an empty string.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if( reader != null ) {	
					  BufferedReader bf = new BufferedReader(reader);
					  String readLine = null;
					  while ((readLine = bf.readLine()) != null) {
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
	
		return list;
		
	}
	
	
	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();
		
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, "
							+ "GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, "
							+ "TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
							+ "FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");
			
			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);
			
			rs = ps.executeQuery();
			// rs.next() runs before the size check, so with a negative rowCnt the size test 0 <=
			// -1 fails at once. The method then returns an empty list and marks nothing.
			while ( rs.next() && list.size() <= rowCnt ) {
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
			
			// mark the fetched rows so they are not picked up again
			for(int i=0 ; i < list.size(); i++) {
				ElSagaServiceInfo vo = list.get(i);
				// Each update goes through the private overload, which throws on failure, so an
				// error on one row leaves the loop and the remaining rows keep their old CALL_GBN.
				updateMsaSagaCallGbn( con , vo.getGlobalTraceId() , vo.getAppTraceId(), changCallGbn);
			}
		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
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
			ps2 = con.prepareStatement( sbQuery2.toString() );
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
	public int deleteMsaSaga(String globalTraceId) {
		Connection con = null;
		PreparedStatement ps2 = null;
		
		int iRes = 0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			ps2 = con.prepareStatement( sbQuery2.toString() );
			ps2.setString(1, globalTraceId);
			iRes = ps2.executeUpdate();
			
		} catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps2.close();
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
