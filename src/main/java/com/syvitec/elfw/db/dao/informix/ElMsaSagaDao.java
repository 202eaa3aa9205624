/*
 * Persists and reads saga tracking rows in the EL_MSA_SAGA table, one row per pair of global trace
 * id and app trace id, through plain JDBC against the data source named by
 * ElConfig.getEsDataSourceName(). Each public method borrows its own connection from DBUtil, runs
 * one or two prepared statements, and closes statement and connection in its finally block, so
 * nothing is kept between calls. A row is created by insertMsaSaga, then changed by the status,
 * run-count, callGbn and input-data updates, read back singly or per global trace, and removed per
 * global trace by deleteMsaSaga. Write failures surface as ElException ERROR.SYS.001 and read
 * failures as ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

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
 * MSA SAGA 서비스 관리 기능
 */
public class ElMsaSagaDao implements IElMsaSagaDao {

    /**
     * Stateless: there are no fields, and each method obtains and releases its own connection.
     */
    public ElMsaSagaDao() {
    }

    /**
     * Writes a full row from info, binding the fifteen values in the order of the column list.
     * SVC_END_TM is not part of the insert and is first written by updateSvcMsaSagaStatusCrease.
     * Returns the row count reported by executeUpdate.
     */
    @Override
    public int insertMsaSaga(ElSagaServiceInfo info) {
        Connection con = null;
        PreparedStatement ps = null;

        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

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

            iRes = ps.executeUpdate();

        } catch (Exception e) {
            // Any failure, including a null info that throws on its first getter, is logged and
            // rethrown as ElException ERROR.SYS.001 with the cause attached.
            AppLog.error("insertMsaSaga ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // If getConnection or prepareStatement failed, ps or con is still null; close() then
            // throws NullPointerException, which the empty catch absorbs, so the ElException from
            // the catch block is what propagates.
            try {
                ps.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * Runs two updates in sequence on one connection: first sets STATUS and stamps SVC_END_TM,
     * then adds iCrease to RUN_SVC_CNT. Because iRes is overwritten, the value returned is the
     * count of the second update only.
     */
    @Override
    public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease) {
        Connection con = null;
        PreparedStatement ps = null;
        PreparedStatement ps2 = null;

        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            StringBuilder sbQuery;

            // 상태 및 서비스 종료시간 변경
            sbQuery = new StringBuilder();
            sbQuery.append(" UPDATE EL_MSA_SAGA  ");
            sbQuery.append("     SET  STATUS = ? ");
            sbQuery.append("        , SVC_END_TM = ? ");
            sbQuery.append(" WHERE  GLOBAL_TRACE_ID = ? ");
            sbQuery.append("    AND APP_TRACE_ID    = ? ");

            ps = con.prepareStatement(sbQuery.toString());

            ps.setString(1, status);
            // The end time comes from the JVM clock in epoch milliseconds at the moment of the
            // update and is not passed in by the caller.
            ps.setLong(2, System.currentTimeMillis());
            ps.setString(3, globalTraceId);
            ps.setString(4, appTraceId);

            iRes = ps.executeUpdate();

            // 실행증가
            StringBuilder sbQuery2 = new StringBuilder();
            sbQuery2.append(" UPDATE EL_MSA_SAGA  ");
            // iCrease is an int appended into the SQL text rather than bound, so the statement
            // text changes with the amount; a negative value decrements, e.g. -1 yields
            // "RUN_SVC_CNT + -1".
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
            try {
                ps.close();
            } catch (Exception ignored) {
            }
            try {
                ps2.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * Adjusts RUN_SVC_CNT by iCrease alone, leaving STATUS and SVC_END_TM untouched; the amount is
     * written into the SQL text in the same way as in updateSvcMsaSagaStatusCrease. Because
     * selectTimeoutOverListMsaSaga only scans rows with RUN_SVC_CNT >= 0, driving the count below
     * zero with negative amounts takes a row out of the timeout scan.
     */
    @Override
    public int updateMsaSagaRunSvcCntCrease(String globalTraceId, int iCrease) {
        Connection con = null;
        PreparedStatement ps2 = null;

        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // 실행증가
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
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * Rewrites STATUS, RESTORE_SVC_ID, TIMEOUT_END_TM and TIMEOUT_MS of one row in a single
     * statement. All four are overwritten, so a caller that wants to keep one must pass its
     * current value. RUN_SVC_CNT and SVC_END_TM are not touched. Returns the row count from
     * executeUpdate.
     */
    @Override
    public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId,
            long timeoutEndTm, long timeoutMs) {
        Connection con = null;
        PreparedStatement ps2 = null;

        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // 상태, 환원 서비스 ID, 타임아웃 변경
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
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * callGbn 만 변경함
     */
    @Override
    public int updateMsaSagaCallGbn(String globalTraceId, String appTraceId, String callGbn) {
        Connection con = null;

        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // Delegates to the private overload, which closes only its statement; this wrapper
            // owns the connection and closes it in finally. An ElException thrown by the overload
            // is caught here and wrapped once more.
            iRes = updateMsaSagaCallGbn(con, globalTraceId, appTraceId, callGbn);

        } catch (Exception e) {
            AppLog.error("updateMsaSagaCallGbn ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * callGbn 만 변경함
     */
    private int updateMsaSagaCallGbn(Connection con, String globalTraceId, String appTraceId, String callGbn) {
        // Works on a connection supplied by the caller and never closes it, so it can run
        // repeatedly on one connection, as selectTimeoutOverListMsaSaga does for each collected
        // row.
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
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * Loads the row for one global/app trace id pair into a new ElSagaServiceInfo. When no row
     * matches, the freshly constructed object is returned with its fields unset rather than null,
     * so callers must test a field such as the trace id to detect absence.
     */
    @Override
    public ElSagaServiceInfo selectMsaSaga(String globalTraceId, String appTraceId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ElSagaServiceInfo vo = new ElSagaServiceInfo();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(
                    "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? AND APP_TRACE_ID = ? ");

            ps.setString(1, globalTraceId);
            ps.setString(2, appTraceId);

            rs = ps.executeQuery();

            if (rs.next()) {
                vo.setGlobalTraceId(rs.getString("GLOBAL_TRACE_ID"));
                vo.setAppTraceId(rs.getString("APP_TRACE_ID"));
                vo.setCallerTraceId(rs.getString("CALLER_TRACE_ID"));
                vo.setAppId(rs.getString("APP_ID"));
                vo.setSvcId(rs.getString("SVC_ID"));

                // IN_DATA is read as a character stream line by line, and each line is
                // re-terminated with \n, so a stored "a\r\nb" comes back as "a\nb\n" with a
                // trailing newline added. A SQL NULL yields no reader, and the field becomes an
                // empty string.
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
                // getLong returns 0 for a SQL NULL, so svcEndTm reads 0 until
                // updateSvcMsaSagaStatusCrease has stamped the row.
                vo.setSvcEndTm(rs.getLong("SVC_END_TM"));
            }

        } catch (Exception e) {
            AppLog.error("selectMsaSaga ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception ignored) {
            }
            try {
                ps.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return vo;
    }

    /**
     * Returns every row sharing globalTraceId, one object per app trace id, in whatever order the
     * database yields, since the query has no ORDER BY. An unknown id gives an empty list, never
     * null. The field mapping, including the IN_DATA newline handling and 0 for a NULL SVC_END_TM,
     * matches selectMsaSaga.
     */
    @Override
    public List<ElSagaServiceInfo> selectListMsaSaga(String globalTraceId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(
                    "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, IN_DATA, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE GLOBAL_TRACE_ID = ? ");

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
            } catch (Exception ignored) {
            }
            try {
                ps.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return list;
    }

    /**
     * Selects rows whose CALL_GBN equals callGbn, whose TIMEOUT_END_TM is below loTimeoutEndTm and
     * whose RUN_SVC_CNT is not negative, then rewrites the CALL_GBN of each collected row to
     * changCallGbn on the same connection. After the rewrite those rows no longer match callGbn,
     * so a later scan with the same arguments skips them, unless changCallGbn equals callGbn.
     */
    @Override
    public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt,
            String changCallGbn) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List<ElSagaServiceInfo> list = new ArrayList<ElSagaServiceInfo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // IN_DATA is left out of this query, so inData stays unset on the returned objects;
            // callers that need it must reload the row through selectMsaSaga.
            ps = con.prepareStatement(
                    "SELECT GLOBAL_TRACE_ID, APP_TRACE_ID, CALLER_TRACE_ID, APP_ID, SVC_ID, GATEWAY_URL, RESTORE_SVC_ID, CALL_GBN, STATUS, TRACE_DT, TIMEOUT_END_TM, TIMEOUT_MS, CALL_DEPTH, RUN_SVC_CNT, SVC_END_TM FROM EL_MSA_SAGA WHERE CALL_GBN = ? AND TIMEOUT_END_TM < ? AND RUN_SVC_CNT >= 0 ");

            ps.setString(1, callGbn);
            ps.setLong(2, loTimeoutEndTm);

            rs = ps.executeQuery();

            // The row cap is tested against the list size after rs.next() has already advanced the
            // cursor. Rows beyond the cap are neither returned nor re-labelled, so they stay
            // eligible for the next scan.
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

            // The updates start only after the whole batch is collected, while rs is still open on
            // the same connection. A failure in any update is rethrown by the overload and wrapped
            // here as ERROR.SYS.003, and no list is returned.
            for (int i = 0; i < list.size(); i++) {
                ElSagaServiceInfo vo = list.get(i);

                // callGbn 을 변경함
                updateMsaSagaCallGbn(con, vo.getGlobalTraceId(), vo.getAppTraceId(), changCallGbn);
            }

        } catch (Exception e) {
            AppLog.error("selectTimeoutOverListMsaSaga ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception ignored) {
            }
            try {
                ps.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return list;
    }

    /**
     * Replaces IN_DATA of one row, binding the text with setString. A later selectMsaSaga returns
     * it line by line with \n endings and a trailing \n, as described there.
     */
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
            try {
                ps2.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }

        return iRes;
    }

    /**
     * Removes every row of a global trace at once, whatever its app trace id, and returns how many
     * rows were deleted, 0 when none existed.
     */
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
            try {
                ps2.close();
            } catch (Exception ignored) {
            }
            try {
                con.close();
            } catch (Exception ignored) {
            }
        }
        return iRes;
    }
}
