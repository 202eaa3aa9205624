/*
 * Reads a batch job's definition and its key/value parameters for the running application. The
 * application id comes from ElConfig.getRunAppId() and the job id from the caller. getBatchInfo
 * returns one ElBatchInfoVo or null, and getBatchParamList returns every parameter row for the
 * same application and job. Both open a connection on the data source named by ElConfig, close the
 * result set, statement and connection in finally, and log then wrap any failure in ElException
 * with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
 * @프로그램명 : ElBatchInfoDao.java
 * @프로그램 설명 : ExpertLink의 배치 Job에 대해 Job정보를 Database를 통해 조회하는 Dao객체 구현
 * 
 */
public class ElBatchInfoDao implements IElBatchInfoDao {
    /**
     * @프로그램 설명 : Job Id명으로 배치정보를 조회하는 메소드
     *           
     * @param jobId  조회조건 JobId
     * @throws ElException 
     * @return ElBatchInfoVo
     */
    @Override
    public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {

    	Connection          con = null;
    	PreparedStatement   ps = null;
    	ResultSet           rs = null;
    	// Stays null unless a row is found, which is how the caller learns that the job is not
    	// defined for the running application.
    	ElBatchInfoVo   elBatchInfoVo = null;

    	try {
    		con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

    		ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS, " +
    								"JOB_LOG_LEVEL, JOB_SQL_LOG_YN, JOB_DESC  FROM EL_BAT_JOB_INFO " +
    						          "WHERE APP_ID= ? AND JOB_ID = ?  "); 
    		
    		// The application id comes from configuration, not from the caller, so the same job id
    		// under another application is never returned.
    		ps.setString(1, ElConfig.getRunAppId());
    		ps.setString(2, jobId);

    		rs = ps.executeQuery();

    		// Only the first row is mapped; any further matching rows are ignored.
    		if ( rs.next() ){ 
    			elBatchInfoVo = new ElBatchInfoVo();
    			// Every string column is trimmed when not null, so values such as JOB_USE_YN or
    			// JOB_LOG_LEVEL come back without surrounding spaces, and null columns stay null.
    			elBatchInfoVo.setAppId(rs.getString("APP_ID")==null ? null : rs.getString("APP_ID").trim());
    			elBatchInfoVo.setJobId(rs.getString("JOB_ID")==null ? null : rs.getString("JOB_ID").trim());
    			elBatchInfoVo.setJobNm(rs.getString("JOB_NM")==null ? null : rs.getString("JOB_NM").trim());
    			elBatchInfoVo.setJobUseYn(rs.getString("JOB_USE_YN")==null ? null : rs.getString("JOB_USE_YN").trim());
    			elBatchInfoVo.setJobSysPrePostClass(rs.getString("JOB_SYS_PRE_POST_CLASS")==null ? null : rs.getString("JOB_SYS_PRE_POST_CLASS").trim());
    			elBatchInfoVo.setJobBizPrePostClass(rs.getString("JOB_BIZ_PRE_POST_CLASS")==null ? null : rs.getString("JOB_BIZ_PRE_POST_CLASS").trim());
    			elBatchInfoVo.setJobLogLevel(rs.getString("JOB_LOG_LEVEL")==null ? null : rs.getString("JOB_LOG_LEVEL").trim());
    			elBatchInfoVo.setJobSqlLogYn(rs.getString("JOB_SQL_LOG_YN")==null ? null : rs.getString("JOB_SQL_LOG_YN").trim());
    			elBatchInfoVo.setJobDesc(rs.getString("JOB_DESC")==null ? null : rs.getString("JOB_DESC").trim());
    		}
    	
    	} catch(Exception e) {
    		AppLog.error("LOAD EL_BATCH_JOB_INFO ERROR !", e);
    		throw new ElException("ERROR.SYS.003", e);
    	} finally {
    		// The closes run independently in their own try blocks, so a null result set after a
    		// failed connect does not keep the statement or connection from closing.
    		try { rs.close(); } catch(Exception e) {};
    		try { ps.close(); } catch(Exception e) {};
    		try { con.close(); } catch(Exception e) {};
    	}

    	return elBatchInfoVo;
    }
    
    
    
    /**
     * @프로그램 설명 : Job Id 명으로 Job에 해당하는 파라미터를 조회하는 메소드
     *           
     * @param jobId  조회조건 JobId
     * @throws ElException 
     * @return ArrayList<ElBatchParamVo>
     */
    @Override
    public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
    	Connection con      = null;
    	PreparedStatement ps   = null;
    	ResultSet rs = null;
    	// Created up front so that a job with no parameters yields an empty list, never null.
    	ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();
    	ElBatchParamVo batchParamVo = null;

    	try {
    		con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

    		// No ORDER BY is given, so parameters appear in whatever order the database returns
    		// them.
    		ps = con.prepareStatement("SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC " + 
    								  "FROM EL_BAT_JOB_PARAM WHERE APP_ID= ? AND JOB_ID = ?  "); 
    		
    		ps.setString(1, ElConfig.getRunAppId());
    		ps.setString(2, jobId);

    		rs = ps.executeQuery();

    		// A new ElBatchParamVo is built for each row, so every row the query returns appears
    		// as its own entry, even when keys repeat.
    		while ( rs.next() ){ 
    			batchParamVo = new ElBatchParamVo();
    			batchParamVo.setAppId(rs.getString("APP_ID")==null ? null : rs.getString("APP_ID").trim());
    			batchParamVo.setJobId(rs.getString("JOB_ID")==null ? null : rs.getString("JOB_ID").trim());
    			batchParamVo.setJobParamKey(rs.getString("JOB_PARAM_KEY")==null ? null : rs.getString("JOB_PARAM_KEY").trim());
    			batchParamVo.setJobParamVal(rs.getString("JOB_PARAM_VAL")==null ? null : rs.getString("JOB_PARAM_VAL").trim());
    			batchParamVo.setJobParamDesc(rs.getString("JOB_PARAM_DESC")==null ? null : rs.getString("JOB_PARAM_DESC").trim());

    			list.add(batchParamVo);
    		}

    	} catch(Exception e) {
    		AppLog.error("LOAD EL_BATCH_JOB_PARAM ERROR !", e);
    		throw new ElException("ERROR.SYS.003", e);
    	} finally {
    		try { rs.close(); } catch(Exception e) {};
    		try { ps.close(); } catch(Exception e) {};
    		try { con.close(); } catch(Exception e) {};
    	}

    	return list;
    }
	
}
