/*
 * Manages deferred tasks in EL_DEF, where each row is keyed by APP_ID and DEF_SEQ and carries a
 * DEF_STATUS. addDeferredImmediately inserts rows for the running app. getElDefRunList locks rows
 * in a given status, reads up to rowCount of them and marks them RDY in the same transaction.
 * updateExeElDef, updateSucElDef and updateErrElDef then rewrite one row's status together with a
 * timestamp, and the error path also stores a message and bumps the retry count. deleteElDef
 * removes rows whose key sorts below a day-based bound. Public methods open and close their own
 * connection, while the private helpers work on a connection the caller owns and leave it open.
 */
package com.syvitec.elfw.db.dao.h2;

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
    public ArrayList<ElDefVo> getElDefRunList(String appId , String defStatus , int rowCount) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
        ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();

        try {
            // The value from getElDeferredStatusSqlIndexName is spliced in between SELECT and the
            // column list, and FOR UPDATE locks the selected rows until the commit or rollback
            // below.
            String query = new StringBuilder().append(" SELECT ").append(ElConfig.getElDeferredStatusSqlIndexName()).append(" APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA ")
                    .append("    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME ").append(" FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ?  ORDER BY DEF_SEQ ASC FOR UPDATE")
                    .toString();

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);

            ps.setString(1, appId);
            ps.setString(2, defStatus);

            rs = ps.executeQuery();
            // rs.next() is evaluated before the size check, so the cursor moves one row past the
            // last row kept. A rowCount of 0 or less yields an empty list, and no rows are
            // updated.
            while (rs.next() && alList.size() < rowCount) {
                ElDefVo vo = new ElDefVo();
                vo.setAppId(rs.getString("APP_ID"));
                vo.setDefSeq(rs.getString("DEF_SEQ"));
                vo.setDefStatus(rs.getString("DEF_STATUS"));
                vo.setTraceId(rs.getString("TRACE_ID"));
                vo.setSvcId(rs.getString("SVC_ID"));
                vo.setServerId(rs.getString("SERVER_ID"));

                // DEF_DATA is read line by line. readLine drops each line ending, and "\n" is
                // appended instead, so "\r\n" endings become "\n" and the text always ends with
                // "\n" when it is not empty. A null column gives an empty string.
                Reader reader = rs.getCharacterStream("DEF_DATA");
                
                StringBuilder sbDefData = new StringBuilder();
                if(reader != null) {
                    BufferedReader bf = new BufferedReader(reader);
                    String readLine = null;
                    int lineCount = 0;
                    while((readLine = bf.readLine()) != null) {
                        sbDefData.append(readLine).append("\n");
                        lineCount++;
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

            // The updates reuse the locking connection, so the read, the lock and the switch to
            // RDY become one transaction, committed at the next step.
            for (int i = 0; i < alList.size(); i++) {
                ElDefVo vo = alList.get(i);
                updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());
                alRetList.add(vo);
            }

            con.commit();
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e1) {
            }
            AppLog.error("LOAD getElDefRunList ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e2) {
            }
            try {
                ps.close();
            } catch (Exception e2) {
            }
            try {
                con.close();
            } catch (Exception e2) {
            }
        }
        return alRetList;
    }

    /**
     * Runs on the caller's connection and does not commit or close it. The DEF_STATUS <> ? guard
     * makes a row already in the target status count as 0 rather than 1.
     */
    private int updateElDef(Connection con , String appId , String defSeq , String defStatus) {
        PreparedStatement ps = null;
        int iRes = 0;

        try {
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
            try {
                ps.close();
            } catch (Exception e) {
            }
        }

        return iRes;
    }

    @Override
    public int updateExeElDef(String appId , String defSeq) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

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
    public int updateSucElDef(String appId , String defSeq , String defStatus) {
        Connection con = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // This current time is written to COMPLETE_TIME by the helper below, not to
            // EXECUTE_TIME.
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

    private int updateSucElDef(Connection con , String appId , String defSeq , String defStatus , long executeTime) {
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
            try {
                ps.close();
            } catch (Exception e) {
            }
        }

        return iRes;
    }

    @Override
    public int updateErrElDef(String appId , String defSeq , String defStatus , String errorMsg) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, EXECUTE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE  APP_ID = ? AND DEF_SEQ = ? ");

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

    /**
     * 즉시 실행 지연처리를 DB에 insert
     * 
     * @param defVo
     * @return insert 성공 여부
     */
    @Override
    public boolean addDeferredImmediately(ElDefVo defVo) {
        Connection conn = null;
        try {
            conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            conn.setAutoCommit(false);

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
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e1) {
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
                } catch (Exception e1) {
                }
            }
        }
    }

    /**
     * APP_ID always comes from the running app's configuration and SERVER_ID from the
     * syvitec.server.id system property, regardless of what defVo holds. RETRY_COUNT starts at 0.
     */
    private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {
        PreparedStatement pstmt = null;
        try {

            String query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME)"
                    + "  Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

            pstmt = conn.prepareStatement(query);

            // INSERT_DT is today's date formatted as yyyyMMdd at insert time, while INSERT_TIME is
            // copied from defVo.
            pstmt.setString(1, ElConfig.getRunAppId());
            pstmt.setString(2, defVo.getDefSeq());
            pstmt.setString(3, defVo.getDefStatus());
            pstmt.setString(4, defVo.getTraceId());
            pstmt.setString(5, defVo.getSvcId());
            pstmt.setString(6, System.getProperty("syvitec.server.id"));
            pstmt.setString(7, defVo.getDefData());
            pstmt.setInt(8, 0);
            pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
            pstmt.setLong(10, defVo.getInsertTime());

            pstmt.executeUpdate();

            conn.commit();
        } catch (Exception e) {
            AppLog.error("addDeferred ERROR", e);
            // The exception is logged here and rethrown, so the public overloads log the same
            // failure a second time before returning false.
            throw e;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (Exception e2) {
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
            // DEF_SEQ is compared as a string. A key is deleted when it sorts below the day string
            // followed by eighteen zeros. Keys that start with that same day string followed by
            // eighteen or more digits are not lower, so that day's rows are kept.
            String seq = beforeDay + "000000000000000000";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement("DELETE FROM EL_DEF WHERE  APP_ID = ? AND DEF_SEQ < ? ");

            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, seq);

            iRes = ps.executeUpdate();
            con.commit();
        } catch (Exception e) {
            AppLog.error("LOAD deleteElDef ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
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
