/*
 * Loads every row of EL_APP, ordered by APP_ORDER ascending, into a list of ElAppVo. getList opens
 * its own connection, maps each row, and closes all resources in finally. Failures are logged and
 * rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAppDao;
import com.syvitec.elfw.db.vo.ElAppVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * <pre>
 * Application 정보 DAO
 * </pre>
 * 
 */
public class ElAppDao implements IElAppDao {

    /* (non-Javadoc)
     * @see com.syvitec.elfw.db.dao.IElAppDao#getList()
     */
    @Override
    public ArrayList<ElAppVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // The list is created before the query, so an empty table returns an empty list rather
        // than null.
        ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // There is no WHERE clause, so every application row is returned.
            ps = con.prepareStatement("SELECT APP_ID, APP_NAME,  APP_DESC, APP_ORDER FROM EL_APP " + "ORDER BY APP_ORDER ASC ");
            rs = ps.executeQuery();
            while (rs.next()) {

                ElAppVo vo = new ElAppVo();
                // Text columns are trimmed while SQL NULL stays null, so " APP1 " becomes "APP1".
                vo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
                vo.setAppName(rs.getString("APP_NAME") == null ? null : rs.getString("APP_NAME").trim());
                vo.setAppDesc(rs.getString("APP_DESC") == null ? null : rs.getString("APP_DESC").trim());
                // getInt returns 0 for SQL NULL, so an app with no order value gets 0 and still
                // sorts by the database's ordering.
                vo.setAppOrder(rs.getInt("APP_ORDER"));

                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_APP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        // Reached only when no exception was thrown, after finally has closed the result set,
        // statement and connection.
        return list;
    }

}
