/*
 * Reads notify base URLs from EL_NOTIFY for one application, limited to rows flagged USED_YN='Y'.
 * The no-argument overloads pass null, and the query methods replace a null or empty id with
 * ElConfig's running application id. One method returns a plain URL list and the other a map keyed
 * by server id. Both trim string columns, and failures are rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

/**<pre>
 * 설명       : Notify URL 생성을 위한 data
 * </pre>
 */
public class ElNotifyDao implements IElNotifyDao {

    @Override
	public ArrayList<String> getNotifyList() throws ElException {
	    return getNotifyList(null);
	}
	
	/**
	 * Returns the trimmed URLs in query order, and a null column stays a null entry. No matching
	 * rows gives an empty list.
	 */
	@Override
    public ArrayList<String> getNotifyList(String appId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<String> list = new ArrayList<String>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT NOTIFY_BASE_URL FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? " );
            
            // application Id 값이 없으면 기본 running application 값을 사용
            if ( appId == null || "".equals(appId)) {
            	// An empty string is treated the same as null, so callers cannot query rows whose
            	// APP_ID is actually blank.
            	ps.setString(1,  ElConfig.getRunAppId());
            } else {
            	ps.setString(1,  appId);
            }
            
            rs = ps.executeQuery();
            while(rs.next()) {
                // getString is called twice per row, once for the null test and once to trim.
                list.add(rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim());
            }
        } catch(Exception e) {
            AppLog.error("LOAD EL_NOTIFY ERROR !", e);
            throw new ElException( "ERROR.SYS.003", e);
        } finally {
            try{ rs.close(); } catch(Exception e) {}
            try{ ps.close(); } catch(Exception e) {}
            try{ con.close(); } catch(Exception e) {}
        }
        return list;
    }
	
	@Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap() throws ElException {
	    return getNotifyInfoMap(null);
	}
	
    /**
     * Each row becomes an ElNotifyInfo keyed by its trimmed SERVER_ID. When two rows share a
     * server id, the later row replaces the earlier one. A null SERVER_ID is stored under the null
     * key, which HashMap allows.
     */
    @Override
    public Map<String, ElNotifyInfo> getNotifyInfoMap(String appId) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, ElNotifyInfo> mp = new HashMap<String, ElNotifyInfo>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT APP_ID,SERVER_NO,NOTIFY_BASE_URL,USED_YN,SERVER_ID  FROM EL_NOTIFY WHERE USED_YN='Y'  AND  APP_ID = ? " );
            
            // application Id 값이 없으면 기본 running application 값을 사용
            if ( appId == null || "".equals(appId)) {
            	ps.setString(1,  ElConfig.getRunAppId());
            } else {
            	ps.setString(1,  appId);
            }
            
            rs = ps.executeQuery();         
            while(rs.next()) {
            	ElNotifyInfo info = new ElNotifyInfo();
            	info.setAppId(rs.getString("APP_ID") == null ? null : rs.getString("APP_ID").trim());
            	// SERVER_NO is read with getInt, so an SQL NULL becomes 0.
            	info.setServerNo(rs.getInt("SERVER_NO"));
            	info.setNotifyBaseUrl(rs.getString("NOTIFY_BASE_URL") == null ? null : rs.getString("NOTIFY_BASE_URL").trim());
            	info.setUsedYn(rs.getString("USED_YN") == null ? null : rs.getString("USED_YN").trim());
            	info.setServerId(rs.getString("SERVER_ID") == null ? null : rs.getString("SERVER_ID").trim());
                mp.put(info.getServerId(), info);
            }
        } catch(Exception e) {
            AppLog.error("LOAD EL_NOTIFY ERROR !", e);
            throw new ElException( "ERROR.SYS.003", e);
        } finally {
            try{ rs.close(); } catch(Exception e) {}
            try{ ps.close(); } catch(Exception e) {}
            try{ con.close(); } catch(Exception e) {}
        }
        return mp;
    }
}
