/*
 * Reads batch job configuration for the application id returned by ElConfig.getRunAppId(). It
 * loads one header row from EL_BAT_JOB_INFO and the job's key/value parameters from
 * EL_BAT_JOB_PARAM, both keyed by APP_ID and JOB_ID. Callers pass only the job id, so rows of
 * other applications are never returned. Each method opens and closes its own connection and trims
 * every non-null text column. Failures are logged and wrapped in ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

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
 * com.syvitec.elfw.db.dao.db2
 *    |_ ElBatchInfoDao.java
 * 
 * </pre>
 * 
 */
public class ElBatchInfoDao implements IElBatchInfoDao {

	/**
	 * Returns null when no row matches, so callers must null-check before using the job settings;
	 * if several rows match, only the first is mapped.
	 */
	@Override
	public ElBatchInfoVo getBatchInfo(String jobId) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElBatchInfoVo elBatchInfoVo = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder query = new StringBuilder();
			query.append("SELECT APP_ID, JOB_ID, JOB_NM, JOB_USE_YN, JOB_SYS_PRE_POST_CLASS, JOB_BIZ_PRE_POST_CLASS,");
			query.append(" JOB_LOG_LEVEL, JOB_SQL_LOG_YN, JOB_DESC ");
			query.append(" FROM EL_BAT_JOB_INFO WHERE APP_ID= ? AND JOB_ID = ?  ");
			ps = con.prepareStatement(query.toString());
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, jobId);
			rs = ps.executeQuery();
			if (rs.next()) {
				elBatchInfoVo = new ElBatchInfoVo();
				// Each of the nine columns is copied the same way: NULL stays null, otherwise
				// leading and trailing whitespace is removed, e.g. 'Y ' becomes 'Y'.
				elBatchInfoVo
						.setAppId(rs.getString("APP_ID") == null ? null : rs.getString(
								"APP_ID").trim());
				elBatchInfoVo
						.setJobId(rs.getString("JOB_ID") == null ? null : rs.getString(
								"JOB_ID").trim());
				elBatchInfoVo
						.setJobNm(rs.getString("JOB_NM") == null ? null : rs.getString(
								"JOB_NM").trim());
				elBatchInfoVo
						.setJobUseYn(rs.getString("JOB_USE_YN") == null ? null : rs
								.getString("JOB_USE_YN").trim());
				elBatchInfoVo
						.setJobSysPrePostClass(rs.getString("JOB_SYS_PRE_POST_CLASS") == null ? null
								: rs.getString("JOB_SYS_PRE_POST_CLASS").trim());
				elBatchInfoVo
						.setJobBizPrePostClass(rs.getString("JOB_BIZ_PRE_POST_CLASS") == null ? null
								: rs.getString("JOB_BIZ_PRE_POST_CLASS").trim());
				elBatchInfoVo
						.setJobLogLevel(rs.getString("JOB_LOG_LEVEL") == null ? null : rs
								.getString("JOB_LOG_LEVEL").trim());
				elBatchInfoVo
						.setJobSqlLogYn(rs.getString("JOB_SQL_LOG_YN") == null ? null : rs
								.getString("JOB_SQL_LOG_YN").trim());
				elBatchInfoVo
						.setJobDesc(rs.getString("JOB_DESC") == null ? null : rs
								.getString("JOB_DESC").trim());
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_BATCH_JOB_INFO ERROR !", e);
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
		return elBatchInfoVo;
	}

	/**
	 * Collects all parameter rows of the job in whatever order the database returns them, since
	 * the query has no ORDER BY; a job without parameters gives an empty list rather than null.
	 */
	@Override
	public ArrayList<ElBatchParamVo> getBatchParamList(String jobId) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElBatchParamVo> list = new ArrayList<ElBatchParamVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder query = new StringBuilder();
			query.append("SELECT APP_ID, JOB_ID, JOB_PARAM_KEY, JOB_PARAM_VAL, JOB_PARAM_DESC FROM EL_BAT_JOB_PARAM");
			query.append(" WHERE APP_ID= ? AND JOB_ID = ?  ");
			ps = con.prepareStatement(query.toString());
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, jobId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElBatchParamVo vo = new ElBatchParamVo();
				vo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString(
						"APP_ID").trim());
				vo.setJobId(rs.getString("JOB_ID") == null ? null : rs.getString(
						"JOB_ID").trim());
				vo.setJobParamKey(rs.getString("JOB_PARAM_KEY") == null ? null : rs
						.getString("JOB_PARAM_KEY").trim());
				vo.setJobParamVal(rs.getString("JOB_PARAM_VAL") == null ? null : rs
						.getString("JOB_PARAM_VAL").trim());
				vo.setJobParamDesc(rs.getString("JOB_PARAM_DESC") == null ? null : rs
						.getString("JOB_PARAM_DESC").trim());
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_BATCH_JOB_PARAM ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Closing runs from result set to statement to connection, dependent handles first; a
			// null handle left by an early failure throws inside its own try and is ignored.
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
}
