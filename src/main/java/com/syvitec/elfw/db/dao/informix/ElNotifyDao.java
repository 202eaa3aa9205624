/*
 * Reads notification base URLs for an application from EL_NOTIFY, keeping only rows with USED_YN =
 * 'Y', either as a plain list of URLs or as a map of ElNotifyInfo keyed by server id. The
 * overloads without appId pass null, and a null or empty appId falls back to
 * ElConfig.getRunAppId(), so by default the running application's entries are read. Each call
 * opens and closes its own connection and rethrows failures as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElNotifyDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.vo.ElNotifyInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Notification association DAO
 */
public class ElNotifyDao implements IElNotifyDao {

    public ElNotifyDao() {
    }

    @Override
    public ArrayList<String> getNotifyList() throws ElException {
        return getNotifyList(null);
    }

    @Override
    public ArrayList<String> getNotifyList(String appId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ArrayList<String> list = new ArrayList<String>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(
                    "SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");

            // Both null and "" select the running app, so these methods can never query rows whose
            // APP_ID is empty.
            if (appId != null && !"".equals(appId)) {
                ps.setString(1, appId);
            } else {
                // APP_ID unspecified is running App
                ps.setString(1, ElConfig.getRunAppId());
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                // JDBC matches column labels case-insensitively, so the lower-case name finds
                // NOTIFY_BASE_URL. Values are returned as read, without the trimming applied in
                // getNotifyInfoMap.
                list.add(rs.getString("notify_base_url"));
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_NOTIFY ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // A null rs or ps left by an earlier failure makes close() throw, and the empty catch
            // absorbs that.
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

    @Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException {
        return getNotifyInfoMap(null);
    }

    @Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        Map<String, ElNotifyInfo> mp = new HashMap<String, ElNotifyInfo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(
                    "SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");

            if (appId != null && !"".equals(appId)) {
                ps.setString(1, appId);
            } else {
                // APP_ID unspecified is running App
                ps.setString(1, ElConfig.getRunAppId());
            }

            rs = ps.executeQuery();

            while (rs.next()) {
                ElNotifyInfo info = new ElNotifyInfo();
                // Each string is fetched twice, once for the null test and once for the value, and
                // trimmed so that trailing padding, such as fixed-width CHAR columns return, does
                // not end up in keys or URLs.
                info.setAppId(rs.getString("app_id") == null ? null : rs.getString("app_id").trim());
                info.setServerNo(rs.getInt("server_no"));
                info.setNotifyBaseUrl(
                        rs.getString("notify_base_url") == null ? null : rs.getString("notify_base_url").trim());
                info.setUsedYn(rs.getString("used_yn") == null ? null : rs.getString("used_yn").trim());
                info.setServerId(rs.getString("server_id") == null ? null : rs.getString("server_id").trim());

                // Entries are keyed by the trimmed server id. A repeated id keeps only the last
                // row read, and a NULL id is stored under the null key, which HashMap allows.
                mp.put(info.getServerId(), info);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_NOTIFY ERROR !", e);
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
        return mp;
    }
}
