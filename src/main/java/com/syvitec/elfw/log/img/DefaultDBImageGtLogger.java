/*
 * Writes image-log entries that carry a caller trace id into EL_IMG_LOG, using the batching writer
 * in ElAbstractDBImageLogger. One instance is created lazily and shared. Creating it runs the base
 * no-argument constructor, which reads ElConfig and starts the background writer thread only when
 * image logging is enabled there. For each batch pass, the base class asks this class for the
 * insert SQL and a connection. It then calls getImageInsertPreparedStatement to bind each queued
 * DefaultElImageLogVo to the twelve placeholders.
 */
package com.syvitec.elfw.log.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Default DBImageGt Logger
 * 
 * @see com.syvitec.elfw.log.img.ElAbstractDBImageLogger
 * @see com.syvitec.elfw.log.img.DefaultElImageLogVo
 */
public class DefaultDBImageGtLogger extends ElAbstractDBImageLogger {
	/**
	 * Created on the first getInstance call and kept for the life of the class.
	 */
	private static DefaultDBImageGtLogger instance;

	private DefaultDBImageGtLogger() {
	}

	/**
	 * Singleton
	 * 
	 * @return DefaultDBImageGtLogger
	 */
	public static synchronized DefaultDBImageGtLogger getInstance() {
		// getInstance is synchronized, so concurrent first calls still build only one logger and
		// therefore only one writer thread.
		if (instance == null) {
			instance = new DefaultDBImageGtLogger();
		}
		return instance;
	}

	/**
	 * @param day
	 * @return insertImageLogQuery
	 */
	public String getImageInsertSql(String day) {
		// The column list and the setString positions below must stay in the same order;
		// C_TRACE_ID is position 4 and TRACE_DATA is position 12.
		String sql = "INSERT INTO EL_IMG_LOG "
				+ "(APP_ID, APP_DEPL_ID, TRACE_ID, C_TRACE_ID, TRACE_DATE, SVC_ID, MSG_TYPE, "
				+ "INOUT_GBN, RES_SUC, ERR_CODE, ERR_MSG,  TRACE_DATA) " +
				"VALUES (?, ?, ?, ? ,?, ?, ?, ?, ? , ?, ? ,? )";

		return sql;
	}

	public PreparedStatement getImageInsertPreparedStatement(Connection con, PreparedStatement pstmt, CommVO commVo)
			throws Exception {
		// The cast requires every queued VO to be a DefaultElImageLogVo; any other CommVO throws
		// ClassCastException and fails the whole batch pass.
		DefaultElImageLogVo vo = (DefaultElImageLogVo) commVo;

		pstmt.setString(1, vo.getAppId());
		pstmt.setString(2, vo.getAppDeplId());
		pstmt.setString(3, vo.getTraceId());
		pstmt.setString(4, vo.getCTraceId());
		pstmt.setString(5, vo.getTraceDate());
		pstmt.setString(6, vo.getSvcId());
		pstmt.setString(7, vo.getMsgTye());
		pstmt.setString(8, vo.getInputGbn());
		pstmt.setString(9, vo.getResSuc());
		pstmt.setString(10, vo.getErrCode());
		pstmt.setString(11, vo.getErrMsg());
		String traceData = vo.getTraceData();
		// Turns &quot; entities back into double quotes before storing. Null trace data throws
		// NullPointerException here, which aborts the batch in insertImageLog.
		traceData = traceData.replaceAll("&quot;", "\"");
		pstmt.setString(12, traceData);

		return pstmt;
	}

	/**
	 * @return Connection
	 * @throws Exception
	 */
	public Connection getConnection() throws Exception {
		// insertImageLog closes this connection in its finally block, so each call must return a
		// new one.
		Connection con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
		return con;
	}
}
