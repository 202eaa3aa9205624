package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Trace id 시퀀스 유틸
 */
public class ElTraceIdUtil {

	/**
	 * TRACE_ID_SEQ_SQL (default: EL_TRACE_SEQ.NEXTVAL) 로 다음 시퀀스를 조회한다. The value is kept
	 * to its last 8 digits, the width the callers pad it to.
	 */
	public static int getNextTraceSeq() {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(ElConfig.getTraceIdSeqSql());
			rs = ps.executeQuery();
			if (!rs.next()) {
				throw new ElException("ERROR.SYS.001");
			}
			return (int) (rs.getLong(1) % 100000000L);
		} catch (ElException e) {
			throw e;
		} catch (Exception e) {
			AppLog.error("getNextTraceSeq ERROR", e);
			throw new ElException("ERROR.SYS.001", e);
		} finally {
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
	}
}
