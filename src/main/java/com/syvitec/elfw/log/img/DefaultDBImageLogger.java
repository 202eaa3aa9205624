/*
 * Binds image-log entries to an eleven-column insert into EL_IMG_LOG for the batching writer in
 * ElAbstractDBImageLogger. A single lazily built instance is used. Building it runs the base
 * constructor, which reads ElConfig and starts the writer thread only when image logging is
 * enabled. For each batch pass, the base class gets the SQL and a new connection from the
 * configured data source. It then rebinds the same statement for each queued DefaultElImageLogVo
 * through getImageInsertPreparedStatement.
 */
package com.syvitec.elfw.log.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Default DBImage Logger
 * 
 * @see com.syvitec.elfw.log.img.ElAbstractDBImageLogger
 * @see com.syvitec.elfw.log.img.DefaultElImageLogVo
 */
public class DefaultDBImageLogger extends ElAbstractDBImageLogger {
	private static DefaultDBImageLogger instance;

	private DefaultDBImageLogger() {
	}

	/**
	 * Singleton
	 * 
	 * @return DefaultDBImageLogger
	 */
	public static synchronized DefaultDBImageLogger getInstance() {
		if (instance == null) {
			instance = new DefaultDBImageLogger();
		}
		return instance;
	}

	/**
	 * @param day
	 * @return insertImageLogQuery
	 */
	public String getImageInsertSql(String day) {		
		// Placeholder positions must match the setString indexes below: TRACE_ID is 3 and
		// TRACE_DATA is 11.
		String sql = "INSERT INTO EL_IMG_LOG "
					+ "(APP_ID, APP_DEPL_ID, TRACE_ID, TRACE_DATE, SVC_ID, MSG_TYPE, "
					+ "INOUT_GBN, RES_SUC, ERR_CODE, ERR_MSG,  TRACE_DATA) "
					+ "VALUES (?, ?, ?, ?, ?, ?, ?, ? , ?, ? ,? )";		
		return sql;
	}

	public PreparedStatement getImageInsertPreparedStatement(Connection con, PreparedStatement pstmt, CommVO commVo) throws Exception {
		// A queued VO of any other CommVO type throws ClassCastException, failing that batch pass.
		DefaultElImageLogVo vo = (DefaultElImageLogVo) commVo;
		
		pstmt.setString(1, vo.getAppId());
		pstmt.setString(2, vo.getAppDeplId());
		pstmt.setString(3, vo.getTraceId());
		pstmt.setString(4, vo.getTraceDate());
		pstmt.setString(5, vo.getSvcId());
		pstmt.setString(6, vo.getMsgTye());
		pstmt.setString(7, vo.getInputGbn());
		pstmt.setString(8, vo.getResSuc());
		pstmt.setString(9, vo.getErrCode());
		pstmt.setString(10, vo.getErrMsg());
		String traceData = vo.getTraceData();
		// Restores double quotes from &quot;. Null trace data throws NullPointerException and
		// fails the batch.
		traceData = traceData.replaceAll("&quot;", "\"");
		pstmt.setString(11, traceData);
		return pstmt;
	}

	/**
	 * @return Connection
	 * @throws Exception
	 */
	public Connection getConnection() throws Exception {
		// The caller closes the connection after the pass, so each call returns a new one.
		Connection con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
		return con;
	}
}
