/*
 * Reads batch job definitions for the application currently running. Both queries are scoped by
 * ElConfig.getRunAppId() plus the given job id, so a job id registered only under another
 * application is not found. getBatchInfo maps the EL_BAT_JOB_INFO row to an ElBatchInfoVo, and
 * getBatchParamList maps each EL_BAT_JOB_PARAM row of the job to an ElBatchParamVo. Each call
 * opens and closes its own connection and turns any failure into ElException ERROR.SYS.003 after
 * logging it.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

public class ElBatchInfoDao implements IElBatchInfoDao {

    @Override
    public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Stays null when no row matches, which is how the caller learns the job is not defined
        // for this application.
        ElBatchInfoVo elBatchInfoVo = null;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS, " 
            					      +"JOB_LOG_LEVEL, JOB_SQL_LOG_YN, JOB_DESC "
            					      +" FROM EL_BAT_JOB_INFO WHERE APP_ID= ? AND JOB_ID = ?  ");
            // The application id comes from configuration, not from the caller.
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);
            rs = ps.executeQuery();

            // Only the first row is read; any further matching rows are ignored.
            if (rs.next()) {
            	elBatchInfoVo = new ElBatchInfoVo();
            	elBatchInfoVo.setAppId(rs.getString("APP_ID"));
            	elBatchInfoVo.setJobId(rs.getString("JOB_ID"));
            	elBatchInfoVo.setJobNm(rs.getString("JOB_NM"));
            	// Flags such as JOB_USE_YN and JOB_SQL_LOG_YN are copied as raw strings, and
            	// interpreting them is left to the caller.
            	elBatchInfoVo.setJobUseYn(rs.getString("JOB_USE_YN"));
            	elBatchInfoVo.setJobSysPrePostClass(rs.getString("JOB_SYS_PRE_POST_CLASS"));
            	elBatchInfoVo.setJobBizPrePostClass(rs.getString("JOB_BIZ_PRE_POST_CLASS"));
            	elBatchInfoVo.setJobLogLevel(rs.getString("JOB_LOG_LEVEL"));
            	elBatchInfoVo.setJobSqlLogYn(rs.getString("JOB_SQL_LOG_YN"));
            	elBatchInfoVo.setJobDesc(rs.getString("JOB_DESC"));
            } 
        } catch (Exception e) {
            AppLog.error("LOAD EL_BATCH_JOB_INFO ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close has its own try, so a null handle left by an early failure, or a failing
            // close, neither skips the remaining closes nor replaces the exception already being
            // thrown.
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

        return elBatchInfoVo;
    }

    @Override
    public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created before the query runs, so a job with no parameters returns an empty list rather
        // than null.
        ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();
        try {
        	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // There is no ORDER BY, so parameters come back in whatever order the database returns
            // them.
            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC "
             		+ "FROM EL_BAT_JOB_PARAM WHERE APP_ID= ? AND JOB_ID = ?  ");
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);
            rs = ps.executeQuery();
            
            ElBatchParamVo vo = null;
            while( rs.next() ) {
            	vo = new ElBatchParamVo();
            	vo.setAppId(rs.getString("APP_ID"));
            	vo.setJobId(rs.getString("JOB_ID"));
            	vo.setJobParamKey(rs.getString("JOB_PARAM_KEY"));
            	vo.setJobParamVal(rs.getString("JOB_PARAM_VAL"));
            	vo.setJobParamDesc(rs.getString("JOB_PARAM_DESC"));
                
                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_BATCH_JOB_PARAM ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
        	 try {rs.close();}catch(Exception e){}
             try {ps.close();}catch(Exception e){} 
             try {con.close();}catch(Exception e){}
        }
		return list;
    }

}
