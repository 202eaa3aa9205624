/*
 * Persists and reads rows of the EL_MSA_SAGA table, where each row is identified by the pair
 * GLOBAL_TRACE_ID and APP_TRACE_ID and all rows of one global trace share the first key. Every
 * public method opens its own connection from DBUtil using ElConfig.getEsDataSourceName(), runs
 * one or two statements, and closes statement and connection in finally. Any failure is logged
 * through AppLog and rethrown as ElException, with ERROR.SYS.001 for writes and ERROR.SYS.003 for
 * reads. The private CALL_GBN update works on a connection its caller owns, so the timeout scan
 * can mark rows on the connection it read them with.
 */
package com.syvitec.elfw.db.dao.cubrid;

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
 * Holds no fields; each public call keeps its state in local connection, statement and result set
 * variables.
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

	/**
	* MSA 개별 업무 공통 INSERT
	*/
	@Override
	public int insertMsaSaga(ElSagaServiceInfo msaInfo) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// The fifteen placeholders bind in the order of the column list; SVC_END_TM is left
			// out of the insert and is first written by updateSvcMsaSagaStatusCrease.
			ps = con.prepareStatement(
					"INSERT INTO EL_MSA_SAGA " +
							"( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, " +
							"  IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, "
							+
							"  TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) " +
							"VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

			// The running index i keeps each setter aligned with its placeholder, so adding a
			// column means inserting both the column name and its setter at the same position;
			// e.g. TRACE_DT is the 11th column and the 11th setter.
			int i = 1;
			ps.setString(i++, msaInfo.getGlobalTraceId());
			ps.setString(i++, msaInfo.getAppTraceId());
			ps.setString(i++, msaInfo.getCallerTraceId());
			ps.setString(i++, msaInfo.getAppId());
			ps.setString(i++, msaInfo.getSvcId());
			ps.setString(i++, msaInfo.getInData());
			ps.setString(i++, msaInfo.getGatewayUrl());
			ps.setString(i++, msaInfo.getRestoreSvcId());
			ps.setString(i++, msaInfo.getCallGbn());
			ps.setString(i++, msaInfo.getStatus());
			ps.setString(i++, msaInfo.getTraceDt());
			ps.setLong(i++, msaInfo.getTimeoutEndTm());
			ps.setLong(i++, msaInfo.getTimeOutMs());
			ps.setInt(i++, msaInfo.getCallDepth());
			ps.setInt(i++, msaInfo.getRunSvcCnt());

			// Returns the JDBC update count, 1 when the row was inserted.
			iRes = ps.executeUpdate();

		} catch (Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			// ps and con are still null when getConnection or prepareStatement throws; the
			// NullPointerException from close is swallowed here, so the ElException from the catch
			// block is what propagates.
			try {
				ps.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}



	/**
	* MSA 개별 업무 공통 계산 Update ( 현재 상태, RUN Svc 개수 )
	*/
	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId,
			String appTraceId,
			String status,
			int iCrease) {
		// Runs two updates on one connection: first the caller's own row gets the new STATUS and
		// SVC_END_TM set to the current epoch milliseconds, then the counter on the root row moves
		// by iCrease. The returned count is that of the second update alone, since iRes is
		// overwritten.
		Connection con = null;
		PreparedStatement ps = null;
		PreparedStatement ps2 = null;
		int iRes = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder sbQuery = new StringBuilder();
			sbQuery.append(" UPDATE EL_MSA_SAGA  ");
			sbQuery.append("     SET  STATUS = ? "); // 값변경
			sbQuery.append("        , SVC_END_TM = ? "); // 값변경
			sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery.append("    AND APP_TRACE_ID    = ? ");

			ps = con.prepareStatement(sbQuery.toString());
			ps.setString(1, status);
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);

			iRes = ps.executeUpdate();

			// RUN_SVC_CNT is kept on the root record (APP_TRACE_ID = GLOBAL_TRACE_ID)
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is an int, so it is appended straight into the SQL text; a negative value
			// subtracts, e.g. iCrease -1 yields RUN_SVC_CNT + -1 and a counter of 3 becomes 2.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease); // 값변경
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());
			ps2.setString(1, globalTraceId);
			// Both keys are bound to globalTraceId, so only the root row is touched no matter
			// which appTraceId was passed.
			ps2.setString(2, globalTraceId);

			iRes = ps2.executeUpdate();

		} catch (Exception e) {
			AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			// If the first update throws, ps2 is still null; its close fails inside its own try,
			// and the connection close below still runs.
			try {
				ps.close();
			} catch (Exception ignore) {
			}

			try {
				ps2.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}





	/**
	* MSA 개별 업무 공통 계산 Update
	*/
	@Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {
		// Same counter change as the second statement of updateSvcMsaSagaStatusCrease, leaving
		// STATUS and SVC_END_TM untouched.
		Connection con = null;
		PreparedStatement ps2 = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA ");
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease);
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

			try {
				ps2.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}
		}
		return iRes;
	}




	/**
	* MSA 개별 업무 공통 UPDATE
	*/
	@Override
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId,
			long timeoutEndTm, long timeoutMs) {
		// Overwrites STATUS, RESTORE_SVC_ID and both timeout columns of one row in a single
		// statement; returns 0 when no row matches the key pair.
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

			iRes = ps2.executeUpdate();

		} catch (Exception e) {
			AppLog.error("updateMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {
				ps2.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}




	/**
	* MSA 개별 업무 공통 UPDATE
	*/
	@Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
		// Owns the connection and delegates to the private overload, which closes only its
		// statement.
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
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}

	/**
	* MSA 개별 업무 공통 UPDATE
	*/
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn) {
		// Uses the caller's connection and leaves it open, because selectTimeoutOverListMsaSaga
		// calls this repeatedly on the connection that still holds its open ResultSet.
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
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps2.close();
			} catch (Exception ignore) {
			}
		}
		return iRes;
	}






	/**
	* MSA 단위 업무 SELECT
	*/
	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// vo is created before the query, so when no row matches the key pair the caller gets an
		// empty ElSagaServiceInfo rather than null.
		ElSagaServiceInfo vo = new ElSagaServiceInfo();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, " +
							"  IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, "
							+
							"  TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM " +
							"FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");

			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);

			rs = ps.executeQuery();
			if (rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));

				// IN_DATA is read as a character stream line by line with a newline appended after
				// each line, so non-empty text ends with a newline and CR LF endings come back as
				// LF; e.g. stored 'a\r\nb' reads as 'a\nb\n'. A null column yields an empty
				// string.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if (reader != null) {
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
			} catch (Exception ignore) {
			}

			try {
				ps.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return vo;
	}




	/**
	* MSA 단위 업무 전체 SELECT
	*/
	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Returns every row of the global trace, root and child rows alike, in the order the
		// database yields them; an unknown globalTraceId gives an empty list, not null.
		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, " +
					"  IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, "
					+
					"  TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM " +
					"FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);

			rs = ps.executeQuery();

			while (rs.next()) {
				ElSagaServiceInfo vo = new ElSagaServiceInfo();

				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));

				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder();
				if (reader != null) {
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
			} catch (Exception ignore) {
			}

			try {
				ps.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}

		return list;
	}



	/**
	* MSA 단위 업무 Timeout 초과 List Select
	*/
	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt,
			String changCallGbn) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// IN_DATA is not selected, so the returned objects carry no input data. Rows qualify
			// when CALL_GBN matches, their deadline lies before loTimeoutEndTm and RUN_SVC_CNT is
			// not negative.
			ps = con.prepareStatement(
					"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
							+ "FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");

			ps.setString(1, callGbn);
			ps.setLong(2, loTimeoutEndTm);

			rs = ps.executeQuery();

			// rs.next() is evaluated first and the size check still passes while size equals
			// rowCnt, so up to rowCnt + 1 rows are collected; e.g. rowCnt 2 admits rows while size
			// is 0, 1 and 2, giving 3.
			while (rs.next() && (list.size() <= rowCnt)) {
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


			// mark the selected records with the new call type
			for (int i = 0; i < list.size(); i++) {
				ElSagaServiceInfo vo = list.get(i);
				// Each row is rewritten on this same connection, so a later scan with the original
				// callGbn skips it when changCallGbn differs; the objects in the returned list
				// still hold the CALL_GBN read before this change.
				updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}


		} catch (Exception e) {
			AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {

			try {
				rs.close();
			} catch (Exception ignore) {
			}

			try {
				ps.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}

		return list;
	}

	/**
	* MSA 개별 업무 공통 IN DATA UPDATE
	*/
	@Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData) {
		// A value read back through selectMsaSaga has a newline after each line, e.g. 'x' is read
		// as 'x\n'; writing that back and reading it again gives 'x\n' once more.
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
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {
				ps2.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}



	/**
	* MSA 개별 업무 공통 Del
	*/
	@Override
	public int deleteMsaSaga(String globalTraceId) {
		// Removes every row that shares globalTraceId, root and children together, and returns how
		// many were deleted; 0 when the trace is unknown.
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
			throw new ElException("ERROR.SYS.001", e);
		} finally {

			try {
				ps2.close();
			} catch (Exception ignore) {
			}

			try {
				con.close();
			} catch (Exception ignore) {
			}

		}
		return iRes;
	}

}
