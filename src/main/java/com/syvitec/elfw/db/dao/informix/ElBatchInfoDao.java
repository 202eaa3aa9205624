/*
 * Reads one batch job's definition from EL_BAT_JOB_INFO and its parameters from EL_BAT_JOB_PARAM.
 * Both lookups are scoped to the application id returned by ElConfig.getRunAppId(), not to a
 * caller-supplied id. Each method takes a fresh connection, runs a single prepared query and
 * closes everything in finally. Failures are logged via AppLog and rethrown as ElException
 * ERROR.SYS.003. The two methods share no state and can be called in either order.
 */
package com.syvitec.elfw.db.dao.informix;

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

public class ElBatchInfoDao implements IElBatchInfoDao{
	
	/** 
	 * <pre>
	 * 1. 개요 : EL Batch Job Information 읽어오기
	 * 2. 처리내용 :
	 *     
	 * </pre>
	 * @method getBatchInfo
	 * @param jobId
	 * @return ElBatchInfoVo
	 * @throws ElException
	 */
	  @Override
	  public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {
	        Connection con = null;
	        PreparedStatement ps = null;
	        ResultSet rs = null;
	        // Stays null when no row matches, for example an unknown job id or one stored only
	        // under another app id.
	        ElBatchInfoVo elBatchInfoVo = null;
	        try {
	            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS, JOB_LOG_LEVEL, JOB_SQL_LOG_YN, JOB_DESC  FROM EL_BAT_JOB_INFO WHERE APP_ID= ?" +
	            		" AND JOB_ID = ?  ");

	            ps.setString(1, ElConfig.getRunAppId());
	            ps.setString(2, jobId);
	            rs = ps.executeQuery();
	            // Only the first row is mapped; if (APP_ID, JOB_ID) matched several rows, the rest
	            // are ignored.
	            if (rs.next()) {
	            	elBatchInfoVo = new ElBatchInfoVo();
	            	elBatchInfoVo.setAppId(rs.getString("app_id"));
	            	elBatchInfoVo.setJobId(rs.getString("job_id"));
	            	elBatchInfoVo.setJobNm(rs.getString("job_nm"));
	            	elBatchInfoVo.setJobUseYn(rs.getString("job_use_yn"));
	            	// The pre/post class names are copied as plain strings; nothing here loads or
	            	// checks them.
	            	elBatchInfoVo.setJobSysPrePostClass(rs.getString("job_sys_pre_post_class"));
	            	elBatchInfoVo.setJobBizPrePostClass(rs.getString("job_biz_pre_post_class"));
	            	elBatchInfoVo.setJobLogLevel(rs.getString("job_log_level"));
	            	elBatchInfoVo.setJobSqlLogYn(rs.getString("job_sql_log_yn"));
	            	elBatchInfoVo.setJobDesc(rs.getString("job_desc"));
	            }
	        
	        } catch (Exception e) {
	            AppLog.error("LOAD EL_BATCH_JOB_INFO ERROR !", e);
	            throw new ElException("ERROR.SYS.003", e);
	        } finally {
	            try { rs.close(); } catch (Exception ignore) { }
	            try { ps.close(); } catch (Exception ignore) { }
	            try { con.close(); } catch (Exception ignore) { }
	        }
	        return elBatchInfoVo;
	    }
	  
	  
	  /** 
		 * <pre>
		 * 1. 개요 : EL Batch에서 사용되는 파라미터 정보 가져오기
		 * 2. 처리내용 :
		 *     
		 * </pre>
		 * @method getBatchParamList
		 * @param jobId
		 * @return list
		 * @throws ElException
		 */
	  @Override
	  public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
	        Connection con = null;
	        PreparedStatement ps = null;
	        ResultSet rs = null;
	        // On success this is never null: it is empty when the job has no parameters or does
	        // not exist.
	        ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();
	        try {
	            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	            ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC FROM EL_BAT_JOB_PARAM WHERE APP_ID= ?" +
	            		" AND JOB_ID = ?  ");

	            ps.setString(1, ElConfig.getRunAppId());
	            ps.setString(2, jobId);
	            rs = ps.executeQuery();
	            while (rs.next()) {
	            	ElBatchParamVo vo = new ElBatchParamVo();
	            	vo.setAppId(rs.getString("app_id"));
	            	vo.setJobId(rs.getString("job_id"));
	            	// Rows come in whatever order the database returns them, because the query has
	            	// no ORDER BY. Any repeated keys all appear in the list.
	            	vo.setJobParamKey(rs.getString("job_param_key"));
	            	vo.setJobParamVal(rs.getString("job_param_val"));
	            	vo.setJobParamDesc(rs.getString("job_param_desc"));
	            	list.add(vo);
	            }
	        
	        } catch (Exception e) {
	            AppLog.error("LOAD EL_BATCH_JOB_PARAM ERROR !", e);
	            throw new ElException("ERROR.SYS.003", e);
	        } finally {
	            try { rs.close(); } catch (Exception ignore) { }
	            try { ps.close(); } catch (Exception ignore) { }
	            try { con.close(); } catch (Exception ignore) { }
	        }
	        return list;
	    }

	
}
