/*
 * Reads the per-service control settings of the running application from EL_SVC_CTR and returns
 * them in a HashMap keyed by service id. Each string column is trimmed, and a SQL NULL stays null.
 * The thread limit is normalised twice, once in SQL and once by parsing to an int with 0 as
 * fallback. Each call opens and closes its own connection, and any failure is logged and rethrown
 * as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcCtrDao;
import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

public class ElSvcCtrDao implements IElSvcCtrDao {

    @Override
    public Map<String, ElSvcCtrVo> getList() throws ElException {
        Connection con    = null;
		PreparedStatement pstmt = null;
		ResultSet rset    = null;

        Map<String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();

		try {
			String query = "";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// For SVC_THREAD_MAX, '' becomes '0' through the CASE. For NULL, comparing with '' is
			// unknown, so the CASE falls to ELSE and yields NULL, which COALESCE then turns into
			// '0'.
			query = " SELECT SVC_ID, " +
					"        AUTH_CHECK_YN, " +
					"        SESSION_CHECK_YN, " +
					"        XML_SVC_YN, " +
					"        JSON_SVC_YN, " +
					"        LOCK_YN, " +
					"        ENABLE_START_TIME, " +
					"        ENABLE_END_TIME, " +
					"        SVC_PRE_POST_CLASS, " +
					"        LOG_LEVEL, " +
					"        FLD_SVC_YN, " +
					"        SVC_TIME_OUT, " +
					"        COALESCE( CASE SVC_THREAD_MAX WHEN '' THEN '0' ELSE SVC_THREAD_MAX END , '0' ) AS SVC_THREAD_MAX, " +
					"        OPEN_API_USE_YN " +
					"   FROM EL_SVC_CTR " +
					"  WHERE  APP_ID = ? ";

			pstmt = con.prepareStatement(query);
			// Only rows whose APP_ID matches the running application's id are read.
			pstmt.setString(1, ElConfig.getRunAppId());

			rset = pstmt.executeQuery();
			while (rset.next()) {
                ElSvcCtrVo vo = new ElSvcCtrVo();
				// Each column is read twice: once for the null test and once to trim, so a
				// non-null value such as ' Y ' is stored as 'Y'.
				vo.setSvcId(        (rset.getString("SVC_ID") == null)          ? null : rset.getString("SVC_ID").trim());
				vo.setAuthCheckYn(  (rset.getString("AUTH_CHECK_YN") == null)   ? null : rset.getString("AUTH_CHECK_YN").trim());
                vo.setSessionCheckYn(  (rset.getString("SESSION_CHECK_YN") == null)   ? null : rset.getString("SESSION_CHECK_YN").trim());
				vo.setXmlSvcYn(     (rset.getString("XML_SVC_YN") == null)      ? null : rset.getString("XML_SVC_YN").trim());
                vo.setJsonSvcYn(     (rset.getString("JSON_SVC_YN") == null)      ? null : rset.getString("JSON_SVC_YN").trim());
				vo.setLockYn(       (rset.getString("LOCK_YN") == null)         ? null : rset.getString("LOCK_YN").trim());
				vo.setEnableStartTime((rset.getString("ENABLE_START_TIME")==null)? null : rset.getString("ENABLE_START_TIME").trim());
				vo.setEnableEndTime((rset.getString("ENABLE_END_TIME") == null) ? null : rset.getString("ENABLE_END_TIME").trim());
				// The SVC_PRE_POST_CLASS column is stored through setSvcPreClass.
				vo.setSvcPreClass(  (rset.getString("SVC_PRE_POST_CLASS") == null)? null : rset.getString("SVC_PRE_POST_CLASS").trim());
				vo.setSvcLogLevel(  (rset.getString("LOG_LEVEL") == null)       ? null : rset.getString("LOG_LEVEL").trim());
                vo.setFldSvcYn(     (rset.getString("FLD_SVC_YN") == null)      ? null : rset.getString("FLD_SVC_YN").trim());
                
                if(vo.getSvcLogLevel() != null) {
                    vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
                }
                vo.setSvcTimeOut(  (rset.getString("SVC_TIME_OUT") == null)       ? null : rset.getString("SVC_TIME_OUT").trim());
                String svcThreadMax = (rset.getString("SVC_THREAD_MAX") == null )      ? null : rset.getString("SVC_THREAD_MAX").trim();
                // Starts at 0, so a null or non-numeric value leaves the limit at 0 because the
                // parse exception is swallowed. For example, ' 8 ' is trimmed and parses to 8,
                // while 'abc' stays 0.
                int iSvcThreadMax = 0;
                try {
                    iSvcThreadMax = Integer.parseInt(svcThreadMax);
                } catch(Exception e) {}
                vo.setSvcThreadMax( iSvcThreadMax );

                vo.setOpenApiUseYn(   (rset.getString("OPEN_API_USE_YN") == null ) ? null : rset.getString("OPEN_API_USE_YN").trim());

				// A later row with the same SVC_ID replaces the earlier one. A null SVC_ID is
				// stored under the null key, which HashMap allows.
				map.put(vo.getSvcId(), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// If the connection or statement was never created, the close on the null reference
			// throws, which is swallowed, so the remaining closes still run.
			try {	rset.close();	} catch (Exception ignored) { }
			try {	pstmt.close();	} catch (Exception ignored) { }
			try {	con.close();	} catch (Exception ignored) { }
		}
		
		// The map is empty, not null, when no rows match.
		return map;
    }
}
