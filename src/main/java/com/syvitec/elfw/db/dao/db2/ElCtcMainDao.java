/*
 * Looks up one CTC definition in EL_CTC_MAIN by application and CTC id, mapping title, service id
 * and two class names into an ElCtcMainInfo. The connection comes from the data source named by
 * ElConfig and is closed in finally. Failures are logged and rethrown as ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcMainInfo;
import com.syvitec.elfw.db.dao.IELCtcMainDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElCtcMainDao implements IELCtcMainDao {

    /**
     * Returns null when no definition exists; only the first matching row is mapped, and values
     * are copied untrimmed, so NULL columns become null fields.
     */
    @Override
    public ElCtcMainInfo getCtcMainInfo(String appId, String ctcId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ElCtcMainInfo ctcMainInfo = null;
        try {
            StringBuilder query = new StringBuilder();
            query.append(" SELECT APP_ID , CTC_ID , CTC_TITLE , SVC_ID , FETCH_CLS_NM , EXC_UPD_CLS_NM");
            query.append(" FROM EL_CTC_MAIN WHERE  APP_ID = ? AND CTC_ID = ? ");

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);
            ps = con.prepareStatement(query.toString());
            ps.setString(1, appId);
            ps.setString(2, ctcId);
            rs = ps.executeQuery();
            if (rs.next()) {
                ctcMainInfo = new ElCtcMainInfo();
                ctcMainInfo.setAppId(rs.getString("APP_ID"));
                ctcMainInfo.setCtcId(rs.getString("CTC_ID"));
                ctcMainInfo.setCtcTitle(rs.getString("CTC_TITLE"));
                ctcMainInfo.setSvcId(rs.getString("SVC_ID"));
                ctcMainInfo.setFetchClsNm(rs.getString("FETCH_CLS_NM"));
                ctcMainInfo.setExcUpdClsNm(rs.getString("EXC_UPD_CLS_NM"));
            }
        } catch (Exception e) {
            AppLog.error("LOAD getCtcMainInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close has its own try, so one failing close, or a null handle after an early
            // failure, does not stop the others from running.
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
        return ctcMainInfo;
    }

}
