/*
 * Reads the per-service control settings of the running application from EL_SVC_CTR and returns
 * them keyed by service ID. getList takes a connection from the configured data source and runs
 * one query filtered by the run app ID. It turns each row into an ElSvcCtrVo whose string columns
 * are trimmed, with SQL NULL kept as null. The thread limit is normalized to an int both in the
 * SQL and in Java. Errors are logged and rethrown as ElException ERROR.SYS.003, and the finally
 * block closes result set, statement and connection.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

/**
 * EL_SVC_CTR 테이블의 정보를 조회하는 클래스
 */
public class ElSvcCtrDao implements IElSvcCtrDao {

    public ElSvcCtrDao() {
    }

    @Override
    public Map<String, ElSvcCtrVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Rows are keyed by SVC_ID, so a repeated ID keeps the row read last, and a null ID is
        // stored under the HashMap's null key.
        Map<String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // The ISNULL and CASE expression turns a NULL or empty SVC_THREAD_MAX into '0' before
            // it reaches Java, so an empty column arrives as '0'.
            ps = con.prepareStatement("SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT, ISNULL( CASE SVC_THREAD_MAX WHEN '' THEN '0' ELSE SVC_THREAD_MAX END , '0' )  SVC_THREAD_MAX, OPEN_API_USE_YN "
                                      + " FROM EL_SVC_CTR " + " WHERE  APP_ID = ? ");
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while (rs.next()) {
                ElSvcCtrVo vo = new ElSvcCtrVo();
                vo.setSvcId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
                vo.setAuthCheckYn(rs.getString("AUTH_CHECK_YN") == null ? null : rs.getString("AUTH_CHECK_YN").trim());
                vo.setSessionCheckYn(rs.getString("SESSION_CHECK_YN") == null ? null : rs.getString(
                    "SESSION_CHECK_YN").trim());
                vo.setXmlSvcYn(rs.getString("XML_SVC_YN") == null ? null : rs.getString("XML_SVC_YN").trim());
                vo.setJsonSvcYn(rs.getString("JSON_SVC_YN") == null ? null : rs.getString("JSON_SVC_YN").trim());

                vo.setLockYn(rs.getString("LOCK_YN") == null ? null : rs.getString("LOCK_YN").trim());
                vo.setEnableStartTime(rs.getString("ENABLE_START_TIME") == null ? null : rs.getString(
                    "ENABLE_START_TIME").trim());
                vo.setEnableEndTime(rs.getString("ENABLE_END_TIME") == null ? null : rs.getString("ENABLE_END_TIME")
                    .trim());
                vo.setSvcPreClass(rs.getString("SVC_PRE_POST_CLASS") == null ? null : rs.getString(
                    "SVC_PRE_POST_CLASS").trim());
                vo.setSvcLogLevel(rs.getString("LOG_LEVEL") == null ? null : rs.getString("LOG_LEVEL").trim());
                vo.setFldSvcYn(rs.getString("FLD_SVC_YN") == null ? null : rs.getString("FLD_SVC_YN").trim());

                if (vo.getSvcLogLevel() != null) {
                    vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
                }

                // 서비스단위 Time Out 설정 및 서비스의 스레드 개수 제한 (숫자가 아니면 0)
                vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT") == null ? null : rs.getString("SVC_TIME_OUT").trim());

                String svcThreadMax = rs.getString("SVC_THREAD_MAX") == null ? null : rs.getString("SVC_THREAD_MAX")
                    .trim();
                // Parsing falls back to 0 when the value is null or not an integer: '8' gives 8,
                // while 'abc' or '8.5' gives 0 because parseInt throws and the empty catch keeps
                // the default.
                int iSvcThreadMax = 0;
                try {
                    iSvcThreadMax = Integer.parseInt(svcThreadMax);
                } catch (Exception ie) {
                }
                vo.setSvcThreadMax(iSvcThreadMax);

                // 해당 서비스의 OpenApi 사용 여부 설정
                vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN") == null ? null :
                    rs.getString("OPEN_API_USE_YN").trim());

                map.put(vo.getSvcId(), vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Separate try blocks let each remaining resource close even if an earlier handle is
            // null or its close fails.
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

        return map;
    }
}
