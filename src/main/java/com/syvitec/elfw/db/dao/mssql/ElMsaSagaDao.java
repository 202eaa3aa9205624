/*
 * Stores and updates saga trace rows in the EL_MSA_SAGA table through plain JDBC, one row per
 * service call keyed by GLOBAL_TRACE_ID and APP_TRACE_ID. Each public method takes its own
 * connection from the data source named by ElConfig, runs one or two statements, and closes
 * statements and connection in finally blocks while ignoring close errors. Failures are logged
 * through AppLog and rethrown as ElException, with ERROR.SYS.001 for writes and ERROR.SYS.003 for
 * reads. The row whose APP_TRACE_ID equals its GLOBAL_TRACE_ID is the root of a trace and carries
 * the running service counter, which the counter updates and the timeout sweep address.
 */
package com.syvitec.elfw.db.dao.mssql;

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
 * The class has no fields, so calls share no state beyond the database rows themselves.
 */
public class ElMsaSagaDao implements IElMsaSagaDao {
	
	@Override
	public int insertMsaSaga(ElSagaServiceInfo svo) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			ps = con.prepareStatement("INSERT INTO EL_MSA_SAGA "
					+ "( GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, "
					+ "RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT ) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			
			ps.setString(1, svo.getGlobalTraceId());
			ps.setString(2, svo.getAppTraceId());
			ps.setString(3, svo.getCallerTraceId());
			ps.setString(4, svo.getAppId());
			ps.setString(5, svo.getSvcId());
			ps.setString(6, svo.getInData());
			ps.setString(7, svo.getGatewayUrl());
			ps.setString(8, svo.getRestoreSvcId());
			ps.setString(9, svo.getCallGbn());
			ps.setString(10, svo.getStatus());
			ps.setString(11, svo.getTraceDt());
			ps.setLong(12, svo.getTimeoutEndTm());
			ps.setLong(13, svo.getTimeOutMs());
			ps.setInt(14, svo.getCallDepth());
			ps.setInt(15, svo.getRunSvcCnt());
			
			iRes = ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("insertMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			// If getting the connection failed, ps is still null; the NullPointerException from
			// close is swallowed by the empty catch, so the ElException thrown above still reaches
			// the caller.
			try { ps.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}
		return iRes;
	}
    
    @Override
    public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String stauts, int iCrease) {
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

			ps.setString(1, stauts);
			ps.setLong(2, System.currentTimeMillis());
			ps.setString(3, globalTraceId);
			ps.setString(4, appTraceId);
			iRes = ps.executeUpdate();

			// the running service count is kept on the root row (APP_TRACE_ID = GLOBAL_TRACE_ID)
			StringBuilder sbQuery2 = new StringBuilder();
			sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
			// iCrease is an int concatenated into the SQL text rather than bound; with iCrease -1
			// the clause reads RUN_SVC_CNT + -1, so a stored count of 3 becomes 2.
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease);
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
			try { ps.close(); } catch (Exception e) { }
			try { ps2.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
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
			sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + " + iCrease);
			sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
			sbQuery2.append("    AND APP_TRACE_ID    = ? ");

			ps2 = con.prepareStatement(sbQuery2.toString());

			ps2.setString(1, globalTraceId);
			// Binding the global id to both placeholders targets the root row, where APP_TRACE_ID
			// equals GLOBAL_TRACE_ID.
			ps2.setString(2, globalTraceId);
			iRes = ps2.executeUpdate();
		} catch (Exception e) {
			AppLog.error("updateMsaSagaStatusIncrease ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}
		return iRes;
	}
    

    @Override
    public int updateMsaSaga(String globalTraceId, String appTraceId, String stauts, String restoreSvcId, long timeoutEndTm, long timeoutMs) {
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

			ps2.setString(1, stauts);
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
			try { ps2.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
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
			try { con.close(); } catch (Exception e) { }
		}
		return iRes;
	}
    /**
     * Updates CALL_GBN of one row on the supplied connection and closes only its own statement,
     * leaving the connection open so selectTimeoutOverListMsaSaga can run several updates on the
     * connection it already holds.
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
			
			ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, "
					+ "APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, "
					+ "TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
					+ "FROM EL_MSA_SAGA "
					+ "WHERE GLOBAL_TRACE_ID = ? "
					+ "AND APP_TRACE_ID = ? ");
			ps.setString(1, globalTraceId);
			ps.setString(2, appTraceId);
			
			rs = ps.executeQuery();
			if (rs.next()) {
				vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
				vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
				vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
				vo.setAppId(rs.getString("APP_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				
				// IN_DATA is read as a character stream line by line and each line gets a trailing
				// newline, so stored text abc comes back as abc followed by a newline, and CRLF
				// line endings become plain newlines. A SQL NULL gives a null reader and thus an
				// empty string.
				Reader reader = rs.getCharacterStream("IN_DATA");
				StringBuilder sbInData = new StringBuilder(); 
				if(reader != null) {
					BufferedReader bf = new BufferedReader(reader);
					String readLine = null;
					while( (readLine = bf.readLine()) != null ) {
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
			try { rs.close(); } catch (Exception e) { }
			try { ps.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}
		return vo;
	}
	
    @Override
    public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ElSagaServiceInfo> list = new ArrayList<>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, "
                    + "APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, "
                    + "TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
                    + "FROM EL_MSA_SAGA "
                    + "WHERE GLOBAL_TRACE_ID = ? ");
            ps.setString(1, globalTraceId);
            
            rs = ps.executeQuery();
            while (rs.next()) {
                ElSagaServiceInfo vo = new ElSagaServiceInfo();
                vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
                vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
                vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
                vo.setAppId(rs.getString("APP_ID"));
                vo.setSvcId(rs.getString("SVC_ID"));
                
                // IN_DATA is rebuilt the same way as in selectMsaSaga, with a newline appended
                // after every line and an empty string for NULL.
                Reader reader = rs.getCharacterStream("IN_DATA");
                StringBuilder sbInData = new StringBuilder(); 
                if(reader != null) {
                    BufferedReader bf = new BufferedReader(reader);
                    String readLine = null;
                    while( (readLine = bf.readLine()) != null ) {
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
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
        }
        return list;
    }

    @Override
    public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ElSagaServiceInfo> list = new ArrayList<>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement("SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, "
                    + "APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, "
                    + "TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM "
                    + "FROM EL_MSA_SAGA "
                    + "WHERE CALL_GBN = ? "
                    + "AND TIMEOUT_END_TM < ? "
                    + "AND RUN_SVC_CNT >= 0 ");
            ps.setString(1, callGbn);
            ps.setLong(2, loTimeoutEndTm);
            
            rs = ps.executeQuery();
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
            
            // mark the selected sagas with the new call type on the same connection
            for(int i = 0; i < list.size(); i++) {
                ElSagaServiceInfo svo = list.get(i);
                // Both id arguments are the global trace id, so the update hits the trace's root
                // row even when the selected row was a child service. A failure here stops the
                // loop and surfaces as ERROR.SYS.003 from the catch below.
                updateMsaSagaCallGbn(con, svo.getGlobalTraceId(), svo.getGlobalTraceId(), changCallGbn);
            }
        } catch (Exception e) {
            AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try { rs.close(); } catch (Exception e) { }
            try { ps.close(); } catch (Exception e) { }
            try { con.close(); } catch (Exception e) { }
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

			ps2.setString(1, inData);
			ps2.setString(2, globalTraceId);
			ps2.setString(3, appTraceId);
			
			iRes = ps2.executeUpdate();
		} catch (Exception e) {
			AppLog.error("updateMsaSagaInData ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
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

			ps2.setString(1, globalTraceId);
			
			iRes = ps2.executeUpdate();
		} catch (Exception e) {
			AppLog.error("deleteMsaSaga ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try { ps2.close(); } catch (Exception e) { }
			try { con.close(); } catch (Exception e) { }
		}
		return iRes;
	}
}
