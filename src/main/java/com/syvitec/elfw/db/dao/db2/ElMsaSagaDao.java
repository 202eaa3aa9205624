/*
 * Stores and reads saga tracking rows in EL_MSA_SAGA, where each row is addressed by a global
 * trace ID plus an app trace ID. Each public method opens its own connection from the data source
 * named by ElConfig, runs one or two prepared statements, and closes everything in finally.
 * Failures are logged and rethrown as ElException, with "ERROR.SYS.001" for inserts, updates and
 * deletes and "ERROR.SYS.003" for selects. The counter updates target the row whose APP_TRACE_ID
 * equals the global trace ID. The timeout sweep reads expired rows and then rewrites their
 * CALL_GBN on the same connection through the private helper.
 */
package com.syvitec.elfw.db.dao.db2;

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
 * MSA 사가
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

    /**
     * Inserts one saga row built from every field of info except SVC_END_TM, which only the status
     * update fills in later, and returns the executeUpdate count, which is 1 for a single-row
     * insert.
     */
    @Override
    public int insertMsaSaga(ElSagaServiceInfo info) {
        Connection 		con 		= null;
        PreparedStatement ps            = null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // Placeholders 1 to 15 follow the column list order, so a new column needs its name, a
            // "?" and a setter at the same position, or values land in the wrong columns.
            ps = con.prepareStatement(
            		"INSERT INTO EL_MSA_SAGA ("
            		+ " GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID,"
            		+ " CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT"
            		+ " ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) "  );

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
            // TIMEOUT_END_TM and TIMEOUT_MS are bound as long values, while CALL_DEPTH and
            // RUN_SVC_CNT are bound as int values.
            ps.setLong(12, info.getTimeoutEndTm());
            ps.setLong(13, info.getTimeOutMs());
            ps.setInt(14, info.getCallDepth());
            ps.setInt(15, info.getRunSvcCnt());
            
            iRes = ps.executeUpdate();
        } catch (Exception e) {
            // This log line carries only the method name, so the cause is available only inside
            // the wrapped ElException.
            AppLog.error("insertMsaSaga ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            // Each close has its own try, so a failing close does not skip the connection close or
            // replace the exception being thrown. When getConnection failed, ps is still null and
            // its close is silently absorbed.
            try {ps.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
    }

	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease) {
        Connection 		con 		= null;
        PreparedStatement ps         = null;
        PreparedStatement ps2        = null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            StringBuilder sbQuery = new StringBuilder();
            sbQuery.append(" UPDATE EL_MSA_SAGA  ");
            sbQuery.append("     SET  STATUS = ? ");
            sbQuery.append("        , SVC_END_TM = ? ");
            sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery.append("    AND APP_TRACE_ID    = ? ");

            ps = con.prepareStatement(sbQuery.toString() );
            ps.setString(1, status);
            // SVC_END_TM is stamped here with the current epoch milliseconds, taken at the moment
            // of the call, rather than passed in by the caller.
            ps.setLong(2, System.currentTimeMillis());
            ps.setString(3, globalTraceId);
            ps.setString(4, appTraceId);
            
            iRes = ps.executeUpdate();
            
            // 실행 서비스 건수는 글로벌 트레이스 ID 행에 반영한다.
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
            // iCrease is concatenated into the SQL text as a literal. For example, iCrease = -1
            // produces "RUN_SVC_CNT + -1", which decrements the counter.
            sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease );
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? ");

            ps2 = con.prepareStatement(sbQuery2.toString() );
            ps2.setString(1, globalTraceId);
            // Both placeholders take globalTraceId, so the only row matched is the one whose
            // APP_TRACE_ID equals its GLOBAL_TRACE_ID.
            ps2.setString(2, globalTraceId);

            // This overwrites the first update's count. A caller therefore sees 0 when no such row
            // exists, even if the status row was updated.
            iRes = ps2.executeUpdate();
            
        } catch (Exception e) {
            AppLog.error("endSvcMsaSagaStatusCrease ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {ps.close(); }catch(Exception ex) {}
            // If the first update throws, ps2 is still null, and this close fails silently without
            // affecting the connection close below.
            try {ps2.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}

	@Override
	public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {
        Connection 		con 		= null;
        PreparedStatement ps2        = null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  RUN_SVC_CNT = RUN_SVC_CNT + "+iCrease );
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? ");

            ps2 = con.prepareStatement(sbQuery2.toString() );
            ps2.setString(1, globalTraceId);
            ps2.setString(2, globalTraceId);

            iRes = ps2.executeUpdate();
            
        } catch (Exception e) {
            AppLog.error("updateMsaSagaStatusIncrease ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {ps2.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}

	@Override
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId, long timeoutEndTm, long timeoutMs) {
        Connection 		con 		= null;
        PreparedStatement ps2        = null;
        int               iRes          = 0;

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

            ps2 = con.prepareStatement(sbQuery2.toString() );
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
        }
        finally {
            try {ps2.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}
	
	@Override
	public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
        Connection 		con 		= null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn) ;
            
        } catch (Exception e) {
            AppLog.error("updateMsaSagaCallGbn ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}
	
	/**
	 * The caller owns con and must pass it open. This method never closes con, which lets the
	 * sweep reuse it for every row.
	 */
	private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn) {
        PreparedStatement ps2        = null;
        int               iRes          = 0;

        try {
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  CALL_GBN = ?  ");
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? ");

            ps2 = con.prepareStatement(sbQuery2.toString() );
            ps2.setString(1, callGbn);
            ps2.setString(2, globalTraceId);
            ps2.setString(3, appTraceId);
            
            iRes = ps2.executeUpdate();
            
        } catch (Exception e) {
            AppLog.error("updateMsaSagaCallGbn ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {ps2.close();}catch(Exception ex) {}
        }

        return iRes;
	}

	@Override
	public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId) {
	    Connection 			con 		= null;
	    PreparedStatement 	ps          = null;
	    ResultSet     		rs        	= null;	
	    ElSagaServiceInfo	vo          = new ElSagaServiceInfo();
	    
	    try {
	        con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	        
	        ps = con.prepareStatement(
	        		"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL,"
	        		+ " RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
	        		+ " FROM EL_MSA_SAGA"
	        		+ " WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? " );
	        
	        ps.setString(1, globalTraceId);
	        ps.setString(2, appTraceId);

	        rs = ps.executeQuery();
	        if(rs.next()) {
	            vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
	            vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
	            vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
	            vo.setAppId(rs.getString("APP_ID"));
	            vo.setSvcId(rs.getString("SVC_ID"));
	            
				// IN_DATA is read as a character stream and rebuilt line by line with "\n" after
				// every line. For example, stored "a\r\nb" comes back as "a\nb\n". A SQL NULL
				// gives a null reader and so an empty string.
				Reader      	reader   = rs.getCharacterStream("IN_DATA");
				StringBuilder 	sbInData = new StringBuilder();
				BufferedReader 	bf       = null;
				String 			readLine = null;
				if ( reader != null ) {
					bf = new BufferedReader(reader);
					while ( (readLine = bf.readLine()) != null ) {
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
	            // getLong returns 0 for SQL NULL, so a step whose end time has not been stamped
	            // reads as 0.
	            vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
	        }
	    } catch(Exception e) {
	        AppLog.error("selectMsaSaga ERROR !", e);
	        throw new ElException("ERROR.SYS.003", e);
	    }finally {
	        try {rs.close(); }catch(Exception ex) {}
	        try {ps.close(); }catch(Exception ex) {}
	        try {con.close();}catch(Exception ex) {}
	    }
	
	    return vo;
	}

	@Override
	public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {
	    Connection 			con 		= null;
	    PreparedStatement 	ps          = null;
	    ResultSet     		rs        	= null;	
	    ArrayList<ElSagaServiceInfo> list	= new ArrayList<ElSagaServiceInfo>();
	    
	    try {
	        con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	        
	        ps = con.prepareStatement(
	        		"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL,"
	        		+ " RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
	        		+ " FROM EL_MSA_SAGA"
	        		+ " WHERE GLOBAL_TRACE_ID = ? " );
	        
	        ps.setString(1, globalTraceId);

	        rs = ps.executeQuery();
	        while(rs.next()) {
	            ElSagaServiceInfo vo = new ElSagaServiceInfo();
	            
	            vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
	            vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
	            vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
	            vo.setAppId(rs.getString("APP_ID"));
	            vo.setSvcId(rs.getString("SVC_ID"));
	            
				Reader      	reader   = rs.getCharacterStream("IN_DATA");
				StringBuilder 	sbInData = new StringBuilder();
				BufferedReader 	bf       = null;
				String 			readLine = null;
				if ( reader != null ) {
					bf = new BufferedReader(reader);
					while ( (readLine = bf.readLine()) != null ) {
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
	        throw new ElException("ERROR.SYS.003", e);
	    }finally {
	        try {rs.close(); }catch(Exception ex) {}
	        try {ps.close(); }catch(Exception ex) {}
	        try {con.close();}catch(Exception ex) {}
	    }
	
	    return list;
	}

	@Override
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changCallGbn) {
	    Connection 			con 		= null;
	    PreparedStatement 	ps          = null;
	    ResultSet     		rs        	= null;	
	    ArrayList<ElSagaServiceInfo> list	= new ArrayList<ElSagaServiceInfo>();
	    
	    try {
	        con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	        
	        // Unlike the other selects, this query leaves out IN_DATA, so inData is never set on
	        // the returned objects.
	        ps = con.prepareStatement(
	        		"SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL,"
	        		+ " RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM"
	        		+ " FROM EL_MSA_SAGA"
	        		+ " WHERE CALL_GBN = ?"
	        		+ " AND TIMEOUT_END_TM < ?" 
	        		+ " AND RUN_SVC_CNT >= 0 " 
	        		);
	        
	        ps.setString(1, callGbn);
	        ps.setLong(2, loTimeoutEndTm);

	        rs = ps.executeQuery();
	        // rs.next() is evaluated before the size check, and the size is compared before each
	        // add. Matching rows past the limit are neither returned nor relabelled, and they
	        // remain for a later sweep.
	        while(rs.next() && list.size() <= rowCnt) {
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
	        
	        // 대상건에 대해 callGbn을 변경한다.
	        for (int i = 0; i < list.size(); ++i) {
	        	// The relabelling uses the same open connection while rs is still open. If any
	        	// update throws, the whole method throws "ERROR.SYS.003" and returns no list, even
	        	// though earlier rows may already hold the new value.
	        	ElSagaServiceInfo vo = list.get(i);
	        	
	        	// Each selected row is matched by its own global and app trace IDs and gets the new
	        	// CALL_GBN. The list returned still holds
	        	// the old CALL_GBN values.
	        	updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
			}
	        
	    } catch(Exception e) {
	        AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
	        throw new ElException("ERROR.SYS.003", e);
	    }finally {
	        try {rs.close(); }catch(Exception ex) {}
	        try {ps.close(); }catch(Exception ex) {}
	        try {con.close();}catch(Exception ex) {}
	    }
	
	    return list;
	}
	
	@Override
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData) {
        Connection 		con 		= null;
        PreparedStatement ps2        = null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA ");
            sbQuery2.append("     SET  IN_DATA = ? ");
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery2.append("    AND APP_TRACE_ID    = ? ");

            ps2 = con.prepareStatement(sbQuery2.toString() );
            ps2.setString(1, inData);
            ps2.setString(2, globalTraceId);
            ps2.setString(3, appTraceId);

            iRes = ps2.executeUpdate();
            
        } catch (Exception e) {
            AppLog.error("updateMsaSagaInData ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {ps2.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}

	@Override
	public int deleteMsaSaga(String globalTraceId) {
        Connection 		con 		= null;
        PreparedStatement ps2        = null;
        int               iRes          = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" DELETE FROM EL_MSA_SAGA ");
            sbQuery2.append(" WHERE  GLOBAL_TRACE_ID = ? ");

            ps2 = con.prepareStatement(sbQuery2.toString() );
            ps2.setString(1, globalTraceId);

            iRes = ps2.executeUpdate();
            
        } catch (Exception e) {
            AppLog.error("deleteMsaSaga ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        }
        finally {
            try {ps2.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return iRes;
	}
}
