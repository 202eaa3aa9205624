/*
 * Persists deferred work items in EL_DEF and moves them between ElDeferredStatus values.
 * getElDefRunList locks the oldest rows of one status with SELECT ... FOR UPDATE, copies them into
 * ElDefVo objects and sets them to RDY in the same transaction, so claimed rows stay locked until
 * that change commits. updateExeElDef, updateSucElDef and updateErrElDef then record the start,
 * completion or failure of a single item by APP_ID and DEF_SEQ. addDeferredImmediately inserts new
 * items, and deleteElDef removes those keyed before a cutoff day. Public methods open and close
 * their own connection, while the private helpers run on the connection they are given and leave
 * closing to their caller.
 */
package com.syvitec.elfw.db.dao.cubrid;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.def.ElDeferredStatus;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.DateUtil;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElDefDao implements IElDefDao {

    @Override
    public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
        ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();

        try {

            // The configured index text is placed directly after SELECT and before APP_ID, so it
            // must carry its own separator. All other values are bound as parameters.
            String query = " SELECT " //
                    + ElConfig.getElDeferredStatusSqlIndexName() //
                    + " APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA " //
                    + "    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME " //
                    + " FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ? ";

            query += " ORDER BY DEF_SEQ ASC";
            // Locks every selected row, not only the first rowCount, until the commit or rollback
            // below.
            query += " FOR UPDATE";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Auto-commit must be off, or the row locks would end with the SELECT. The status
            // change would then no longer happen inside the same transaction as the read.
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);

            ps.setString(1, appId);
            ps.setString(2, defStatus);

            rs = ps.executeQuery();

            while (rs.next()) {
                // The check runs before adding a row, so at most rowCount rows are collected.
                // Rows the loop never reads stay locked until commit.
                if (alList.size() >= rowCount)
                    break;

                ElDefVo vo = new ElDefVo();
                vo.setAppId(rs.getString("APP_ID"));
                vo.setDefSeq(rs.getString("DEF_SEQ"));
                vo.setDefStatus(rs.getString("DEF_STATUS"));
                vo.setTraceId(rs.getString("TRACE_ID"));
                vo.setSvcId(rs.getString("SVC_ID"));
                vo.setServerId(rs.getString("SERVER_ID"));

                // DEF_DATA is read as a character stream. A null column leaves the builder empty,
                // giving an empty string.
                Reader reader = rs.getCharacterStream("DEF_DATA");
                StringBuilder sbDefData = new StringBuilder();
                if (reader != null) {
                    BufferedReader bf = new BufferedReader(reader);
                    String readLine = null;
                    for (int lineCount = 0; (readLine = bf.readLine()) != null; lineCount++) {
                        // Each line is re-joined with "\n", which normalises line endings and adds
                        // a trailing newline. For example, "a\r\nb" is stored in the object as
                        // "a\nb\n".
                        sbDefData.append(readLine).append("\n");
                    }
                }
                vo.setDefData(sbDefData.toString());

                vo.setRetryCount(rs.getInt("RETRY_COUNT"));
                vo.setErrorMsg(rs.getString("ERROR_MSG"));
                vo.setInsertDt(rs.getString("INSERT_DT"));
                vo.setInsertTime(rs.getLong("INSERT_TIME"));
                vo.setExecuteTime(rs.getLong("EXECUTE_TIME"));
                vo.setCompleteTime(rs.getLong("COMPLETE_TIME"));

                alList.add(vo);

            }

            // Each collected row is set to RDY on the same connection, so the reads and updates
            // commit together. The returned objects keep the DEF_STATUS read from the row, not
            // RDY.
            for (int i = 0; i < alList.size(); i++) {
                ElDefVo vo = alList.get(i);
                // updateElDef returns 0 when the row is already RDY. Its result is ignored, and
                // the object is returned either way.
                updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
                alRetList.add(vo);
            }

            // Committing saves the RDY changes and releases every row lock taken by FOR UPDATE.
            con.commit();

        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e1) {
            }
            AppLog.error("LOAD getElDefRunList ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // resource release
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
        // Holds at most rowCount items in DEF_SEQ order. A rowCount of 0 or less returns an empty
        // list but still runs the locking query.
        return alRetList;
    }

    /**
     * Runs on the caller's connection and neither commits nor closes it, so the change belongs to
     * the caller's transaction.
     */
    private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {

        PreparedStatement ps = null;
        int iRes = 0;
        try {
            // The DEF_STATUS <> ? guard skips rows already in the target status, so the returned
            // count shows only real changes.
            ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE  APP_ID = ? AND DEF_SEQ = ?  AND DEF_STATUS <> ? ");

            ps.setString(1, defStatus);
            ps.setString(2, appId);
            ps.setString(3, defSeq);
            ps.setString(4, defStatus);

            iRes = ps.executeUpdate();

        } catch (Exception e) {
            AppLog.error("LOAD updateSucElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // resource release
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
        return iRes;
    }

    @Override
    public int updateExeElDef(String appId, String defSeq) {

        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;
        try {
            // Auto-commit is not changed and no commit is issued here, so the update depends on
            // the connection's own commit mode.
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Updates the row whatever its current status, stamping the execution start with the
            // current time in milliseconds.
            ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");

            ps.setString(1, ElDeferredStatus.EXE.name());
            long time = System.currentTimeMillis();
            ps.setLong(2, time);
            ps.setString(3, appId);
            ps.setString(4, defSeq);

            iRes = ps.executeUpdate();

        } catch (Exception e) {
            AppLog.error("LOAD updateExeElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // resource release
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
    public int updateSucElDef(String appId, String defSeq, String defStatus) {

        Connection con = null;
        int iRes = 0;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // This timestamp is passed to the overload, which writes it to COMPLETE_TIME.
            long executeTime = System.currentTimeMillis();

            iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
        } catch (Exception e) {
            AppLog.error("LOAD updateSucElDef ERROR !");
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
     * Uses the given connection and does not close it; the public overload owns and closes it.
     */
    private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {

        PreparedStatement ps = null;
        int iRes = 0;
        try {
            ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");

            ps.setString(1, defStatus);
            ps.setLong(2, executeTime);
            ps.setString(3, appId);
            ps.setString(4, defSeq);

            iRes = ps.executeUpdate();

        } catch (Exception e) {
            AppLog.error("LOAD updateSucElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // resource release
            try {
                ps.close();
            } catch (Exception e) {
            }
        }
        return iRes;
    }

    @Override
    public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg) {

        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // RETRY_COUNT is incremented inside the SQL statement rather than read and written
            // back. The failure time is stored in EXECUTE_TIME alongside the error message.
            ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1 "
                    + " WHERE  APP_ID = ? AND DEF_SEQ = ? ");

            ps.setString(1, defStatus);
            ps.setString(2, errorMsg);
            long time = System.currentTimeMillis();
            ps.setLong(3, time);
            ps.setString(4, appId);
            ps.setString(5, defSeq);

            iRes = ps.executeUpdate();

        } catch (Exception e) {
            AppLog.error("LOAD updateErrElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // resource release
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
    public boolean addDeferredImmediately(ElDefVo defVo) {
        Connection conn = null;
        try {
            conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            conn.setAutoCommit(false);
            // The helper commits the insert itself, so reaching the next line means the row is
            // saved.
            addDeferredImmediately(conn, defVo);
            return true;
        } catch (Exception e) {
            AppLog.error("addDeferred ERROR", e);
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (Exception e1) {
                }
            }
            // Failures are reported through the return value instead of an exception, unlike the
            // update methods.
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {
        Connection conn = null;
        try {
            conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            conn.setAutoCommit(false);
            // The helper commits after each insert, so every row is saved on its own. If the third
            // insert fails, the first two stay stored, the rollback covers only the failed one,
            // and the method returns false.
            for (ElDefVo defVo : alElDefVo) {
                addDeferredImmediately(conn, defVo);
            }
            return true;
        } catch (Exception e) {
            AppLog.error("addDeferred ERROR", e);
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (Exception e1) {
                }
            }
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {
                }
            }
        }
    }

    private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
        PreparedStatement pstmt = null;
        try {
            String query = " Insert into EL_DEF" //
                    + " (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME) " //
                    + " Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
            pstmt = conn.prepareStatement(query);
            // APP_ID comes from the running application's configuration, not from defVo. SERVER_ID
            // comes from the syvitec.server.id system property.
            pstmt.setString(1, ElConfig.getRunAppId());
            pstmt.setString(2, defVo.getDefSeq());
            pstmt.setString(3, defVo.getDefStatus());
            pstmt.setString(4, defVo.getTraceId());
            pstmt.setString(5, defVo.getSvcId());
            pstmt.setString(6, System.getProperty("syvitec.server.id"));
            pstmt.setString(7, defVo.getDefData());
            // New items start with a retry count of 0, and INSERT_DT is the current day formatted
            // as yyyyMMdd. INSERT_TIME comes from the object rather than the clock.
            pstmt.setInt(8, 0);
            pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
            pstmt.setLong(10, defVo.getInsertTime());

            pstmt.executeUpdate();
            // Committing here makes every call self-contained, including each call made from the
            // list overload.
            conn.commit();
        } catch (Exception e) {
            AppLog.error("addDeferred ERROR", e);
            // The exception is rethrown so that the public overloads roll back and return false.
            throw e;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e) {
                }
            }
        }

    }

    @Override
    public int deleteElDef(int saveDay) {

        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;
        try {
            String beforeDay = DateUtil.getBeforeDay(saveDay);
            // The cutoff key is the day string followed by eighteen zeros. Because DEF_SEQ is
            // compared as a string, any key that sorts lexically below this value is deleted.
            String seq = beforeDay + "000000000000000000";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            // Only rows of the running application are deleted, whatever their status.
            ps = con.prepareStatement("DELETE FROM EL_DEF" + " WHERE  APP_ID = ? AND DEF_SEQ < ? ");

            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, seq);

            iRes = ps.executeUpdate();
            con.commit();

        } catch (Exception e) {
            AppLog.error("LOAD deleteElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // resource release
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

}
