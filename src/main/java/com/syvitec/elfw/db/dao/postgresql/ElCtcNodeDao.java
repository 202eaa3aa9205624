/*
 * Lists the nodes enabled for an application: rows of EL_CTC_NODE whose NODE_USED_YN is 'Y' become
 * ElCtcNodeInfo objects carrying each node's thread count and URL. The connection is opened and
 * closed within the call, and a failure is logged and rethrown as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.postgresql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcNodeInfo;
import com.syvitec.elfw.db.dao.IELCtcNodeDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElCtcNodeDao implements IELCtcNodeDao {

	@Override
	public List<ElCtcNodeInfo> getCtcNodeInfo(String appId) {
		Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ElCtcNodeInfo ctcNodeInfo = null;
        // Created up front, so an application with no enabled node yields an empty list rather
        // than null.
        List<ElCtcNodeInfo> list = new ArrayList<ElCtcNodeInfo>();
        try {
        	String query = 
        			" SELECT APP_ID , NODE_ID  , NODE_NM  , NODE_THREAD_NUM  , NODE_URL "+ 
        			" FROM EL_CTC_NODE "+
        			                  "WHERE APP_ID= ? AND NODE_USED_YN = ? ";
        			
        	con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
        	con.setAutoCommit(false);
        	ps = con.prepareStatement(query);
        	ps.setString(1, appId);
        	// Disabled nodes are filtered out in SQL by this fixed flag value.
        	ps.setString(2, "Y");
        	
        	rs = ps.executeQuery();
        	while (rs.next()) {
        		// A new object is needed for each row; reusing one would fill the list with the
        		// same node repeated.
        		ctcNodeInfo = new ElCtcNodeInfo();
        		ctcNodeInfo.setAppId(rs.getString("APP_ID"));
        		ctcNodeInfo.setNodeId(rs.getString("NODE_ID"));
        		ctcNodeInfo.setNodeNm(rs.getString("NODE_NM"));
        		// A SQL NULL thread count is read as 0.
        		ctcNodeInfo.setNodeThreadNum(rs.getInt("NODE_THREAD_NUM"));
        		ctcNodeInfo.setNodeUrl(rs.getString("NODE_URL"));
        		list.add(ctcNodeInfo);
        	}
        } catch (Exception e) {
        	AppLog.error("LOAD getCtcNodeInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
        	 try {rs.close();}catch(Exception e){}
             try {ps.close();}catch(Exception e){} 
             try {con.close();}catch(Exception e){}
        }
        
        return list;
	}

}
