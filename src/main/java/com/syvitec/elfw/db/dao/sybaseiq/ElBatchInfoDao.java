/*
 * Reads a batch job's definition from EL_BAT_JOB_INFO and its parameters from EL_BAT_JOB_PARAM.
 * Rows are keyed by the caller's job id together with the app id from ElConfig.getRunAppId().
 * getBatchInfo yields one ElBatchInfoVo or null, and getBatchParamList yields a list that may be
 * empty. Each method opens its own connection, maps rows with trimmed text columns, and closes
 * everything in finally. Errors are logged and rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElBatchInfoDao;
import com.syvitec.elfw.db.vo.ElBatchInfoVo;
import com.syvitec.elfw.db.vo.ElBatchParamVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * <pre>
 * Batch 작업의 정보 DAO
 * </pre>
 * 
 */
public class ElBatchInfoDao implements IElBatchInfoDao {

    /* (non-Javadoc)
     * @see com.syvitec.elfw.db.dao.IElBatchInfoDao#getBatchInfo(java.lang.String)
     */
    @Override
    public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Stays null unless a row matches, so callers get null for an unknown job, never an empty
        // object.
        ElBatchInfoVo elBatchInfoVo = null;

        try {

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS, JOB_LOG_LEVEL, JOB_SQL_LOG_YN, " + "JOB_DESC  FROM EL_BAT_JOB_INFO WHERE APP_ID= ? AND JOB_ID = ?  ");
            // The app id comes from ElConfig, not from the caller, so both methods look up jobs of
            // the currently configured application only.
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);

            rs = ps.executeQuery();
            // Only the first matching row is mapped; any further rows with the same key are
            // ignored.
            if (rs.next()) {

                elBatchInfoVo = new ElBatchInfoVo();

                // Each text column is trimmed, and SQL NULL is kept as null. For example, " Y "
                // becomes "Y".
                elBatchInfoVo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
                elBatchInfoVo.setJobId(rs.getString("JOB_ID") == null ? null : rs.getString("JOB_ID").trim());
                elBatchInfoVo.setJobNm(rs.getString("JOB_NM") == null ? null : rs.getString("JOB_NM").trim());
                elBatchInfoVo.setJobUseYn(rs.getString("JOB_USE_YN") == null ? null : rs.getString("JOB_USE_YN").trim());
                elBatchInfoVo.setJobSysPrePostClass(rs.getString("JOB_SYS_PRE_POST_CLASS") == null ? null : rs.getString("JOB_SYS_PRE_POST_CLASS").trim());
                elBatchInfoVo.setJobBizPrePostClass(rs.getString("JOB_BIZ_PRE_POST_CLASS") == null ? null : rs.getString("JOB_BIZ_PRE_POST_CLASS").trim());
                elBatchInfoVo.setJobLogLevel(rs.getString("JOB_LOG_LEVEL") == null ? null : rs.getString("JOB_LOG_LEVEL").trim());
                elBatchInfoVo.setJobSqlLogYn(rs.getString("JOB_SQL_LOG_YN") == null ? null : rs.getString("JOB_SQL_LOG_YN").trim());
                elBatchInfoVo.setJobDesc(rs.getString("JOB_DESC") == null ? null : rs.getString("JOB_DESC").trim());

            }
        } catch (Exception e) {
            // Wrapping keeps the original exception as the cause; the caller never receives the
            // raw SQL or connection exception.
            AppLog.error("LOAD EL_BATCH_JOB_INFO ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close is in its own try, so a null or failing resource does not stop the rest
            // from closing. Those exceptions are discarded.
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        // Returns null when no job row matched.
        return elBatchInfoVo;
    }

    /* (non-Javadoc)
     * @see com.syvitec.elfw.db.dao.IElBatchInfoDao#getBatchParamList(java.lang.String)
     */
    @Override
    public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Created up front, so a job with no parameter rows returns an empty list.
        ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // There is no ORDER BY, so parameters come back in database order. Duplicate keys each
            // become their own list entry.
            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC FROM EL_BAT_JOB_PARAM WHERE APP_ID= ? AND JOB_ID = ?  ");
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);
            rs = ps.executeQuery();
            while (rs.next()) {
                ElBatchParamVo vo = new ElBatchParamVo();
                vo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
                vo.setJobId(rs.getString("JOB_ID") == null ? null : rs.getString("JOB_ID").trim());
                // Keys and values are trimmed like the other columns, so " 10 " is stored as "10".
                vo.setJobParamKey(rs.getString("JOB_PARAM_KEY") == null ? null : rs.getString("JOB_PARAM_KEY").trim());
                vo.setJobParamVal(rs.getString("JOB_PARAM_VAL") == null ? null : rs.getString("JOB_PARAM_VAL").trim());
                vo.setJobParamDesc(rs.getString("JOB_PARAM_DESC") == null ? null : rs.getString("JOB_PARAM_DESC").trim());

                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_BATCH_JOB_PARAM ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        // Returned only on success, after finally has released the connection.
        return list;
    }

}
