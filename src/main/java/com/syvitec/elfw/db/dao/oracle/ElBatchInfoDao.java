/*
 * Reads batch job settings from EL_BAT_JOB_INFO and the job's key/value parameters from
 * EL_BAT_JOB_PARAM. Both methods match on the application id from ElConfig.getRunAppId together
 * with the caller's job id, so a job id resolves only within the running application. Each call
 * opens and closes its own connection from the ElConfig data source and turns any failure into
 * ElException ERROR.SYS.003 after logging it. The two methods are independent, so a caller can
 * fetch the job header and its parameters in either order.
 */
package com.syvitec.elfw.db.dao.oracle;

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
 ** 적용 DB : ORACLE
  *         EL_BAT_JOB_INFO, EL_BAT_JOB_PARAM
 */
public class ElBatchInfoDao implements IElBatchInfoDao {

	@Override
	public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Stays null unless a row is found, so an unknown job id gives the caller null rather than
		// an empty object.
		ElBatchInfoVo elBatchInfoVo = null;		
		
		try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement(
            		"SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS,"
        			+ " JOB_LOG_LEVEL, JOB_SQL_LOG_YN, JOB_DESC "
        			+ " FROM EL_BAT_JOB_INFO"
        			+ " WHERE APP_ID= ? AND JOB_ID = ?  " );
            // The app id comes from global configuration, not from the caller, so the result
            // depends on which application is running at the time of the call.
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);
            
            rs = ps.executeQuery();
            // Only the first row is mapped; any further rows for the same app id and job id pair
            // are ignored.
            if (rs.next()) {
            	elBatchInfoVo = new ElBatchInfoVo();
            	elBatchInfoVo.setAppId(rs.getString("APP_ID"));
            	elBatchInfoVo.setJobId(rs.getString("JOB_ID"));
            	elBatchInfoVo.setJobNm(rs.getString("JOB_NM"));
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
        	try {rs.close();
        	}catch(Exception e) {}
        	try {ps.close();
        	}catch(Exception e) {}
            try {con.close();
            }catch(Exception e) {}
        }
		return elBatchInfoVo;
	}

	@Override
	public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// An unknown job, or a job with no parameters, returns an empty list rather than null.
		ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();
		
		try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement(
            		"SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC"
        			+ " FROM EL_BAT_JOB_PARAM"
        			+ " WHERE APP_ID= ? AND JOB_ID = ?  " );
            ps.setString(1, ElConfig.getRunAppId());
            ps.setString(2, jobId);
            
            rs = ps.executeQuery();
            // Rows are added in whatever order the database returns them, because the query has no
            // ORDER BY.
            while (rs.next()) {
                ElBatchParamVo vo = new ElBatchParamVo();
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
        	try {rs.close();
        	}catch(Exception e) {}
        	try {ps.close();
        	}catch(Exception e) {}
            try {con.close();
            }catch(Exception e) {}
        }
		return list;
	}
}
