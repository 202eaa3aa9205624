/*
 * Reads the notification endpoints for one application from EL_NOTIFY, using only rows whose
 * USED_YN is 'Y'. It returns them either as a list of trimmed base URLs or as a map of full row
 * details keyed by server ID. The no-argument forms pass null, which makes the query fall back to
 * ElConfig.getRunAppId(). Each call opens and closes its own connection and wraps any failure as
 * "ERROR.SYS.003".
 */
package com.syvitec.elfw.db.dao.db2;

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

public class ElNotifyDao implements IElNotifyDao {

    @Override
    public ArrayList<String> getNotifyList() throws ElException {
        return getNotifyList(null);
    }

    @Override
    public ArrayList<String> getNotifyList(String appId) throws ElException {
        Connection	con	        =	null;
        PreparedStatement ps    =	null;
        ResultSet rs            =	null;

        ArrayList<String> list			=	new ArrayList<String>();

        try	{
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
            // A null or empty appId is treated the same way: the running application's ID is bound
            // instead, so exactly one application is always queried.
            if(appId != null && !"".equals(appId)) {
                ps.setString(1, appId);
            }else {
                ps.setString(1, ElConfig.getRunAppId());
            }

            rs = ps.executeQuery();

            while(rs.next()){
                // A NULL URL is kept as a null entry and other URLs are trimmed. With no ORDER BY,
                // the list follows the database's row order.
                list.add( rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim() );
            }

        } catch(Exception e) {
            AppLog.error( "LOAD EL_NOTIFY ERROR !", e );
            throw new ElException("ERROR.SYS.003", e);
        }finally {
            try {rs.close(); }catch(Exception ex) {}
            try {ps.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return list;

    }

    @Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException  {
        return getNotifyInfoMap(null);
    }

    @Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
        Connection	con	        =	null;
        PreparedStatement ps    =	null;
        ResultSet rs            =	null;

        Map<String, ElNotifyInfo> mp			=	new HashMap<String, ElNotifyInfo>();

        try	{
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? ");
            if(appId != null && !"".equals(appId)) {
                ps.setString(1, appId);
            }else {
                ps.setString(1, ElConfig.getRunAppId());
            }

            rs = ps.executeQuery();

            while(rs.next()){
                ElNotifyInfo	info = new ElNotifyInfo();

                info.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim() );
                // getInt returns 0 when SERVER_NO is NULL.
                info.setServerNo(rs.getInt("SERVER_NO"));
                info.setNotifyBaseUrl( rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim() );
                info.setUsedYn(rs.getString("USED_YN") == null ? null : rs.getString("USED_YN").trim() );
                info.setServerId(rs.getString("SERVER_ID") == null ? null : rs.getString("SERVER_ID").trim() );

                // The key is the trimmed SERVER_ID, so a later row with the same ID replaces an
                // earlier one. A NULL ID becomes the HashMap's null key.
                mp.put(info.getServerId(), info);
            }

        } catch(Exception e) {
            AppLog.error( "LOAD EL_NOTIFY ERROR !", e );
            throw new ElException("ERROR.SYS.003", e);
        }finally {
            try {rs.close(); }catch(Exception ex) {}
            try {ps.close(); }catch(Exception ex) {}
            try {con.close();}catch(Exception ex) {}
        }

        return mp;
    }

}
