/*
 * Loads the service authorization rows for the running application from EL_SVC_AUTH into a list of
 * value objects. getList takes a connection from the configured data source and runs one
 * parameterized query filtered by the run app ID. It maps each row to an ElSvcAuthVo, and the
 * finally block then closes result set, statement and connection whatever happened. Any failure is
 * logged and rethrown as an ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Class : ElSvcAuthDao Comment : 서비스 권한 관련 DB 접근 클래스
 */
public class ElSvcAuthDao implements IElSvcAuthDao {

    public ElSvcAuthDao() {
    }

    @Override
    public ArrayList<ElSvcAuthVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The list is created before the try, so a query that matches no rows returns an empty
        // list rather than null.
        ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH"
                                      + " FROM EL_SVC_AUTH " + " WHERE  APP_ID = ? ");
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while (rs.next()) {
                ElSvcAuthVo vo = new ElSvcAuthVo();
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
                // SVC_AUTH is trimmed of surrounding whitespace, while a SQL NULL stays null
                // instead of failing on trim.
                vo.setSvcAuth(rs.getString("SVC_AUTH") == null ? null : rs.getString("SVC_AUTH").trim());
                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close sits in its own try so that a failure, or a handle still null because an
            // earlier step threw, does not skip closing the remaining resources.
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

        return list;
    }
}
