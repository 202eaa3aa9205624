/*
 * Lists the enabled nodes of an application from EL_CTC_NODE as ElCtcNodeInfo objects carrying
 * name, thread count and URL. Failures are logged and rethrown as ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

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
		List<ElCtcNodeInfo> list = new ArrayList<ElCtcNodeInfo>();
		try {
			StringBuilder query = new StringBuilder();
			query.append(" SELECT APP_ID , NODE_ID  , NODE_NM  , NODE_THREAD_NUM  , NODE_URL ");
			query.append(" FROM EL_CTC_NODE WHERE APP_ID= ? AND NODE_USED_YN = ? ");

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query.toString());
			ps.setString(1, appId);
			// The flag is bound as a parameter, not written into the SQL; nodes with any other
			// value, or NULL, are left out.
			ps.setString(2, "Y");

			rs = ps.executeQuery();
			// A new object is created for each row before it is added, so list entries never share
			// state; with no enabled nodes the list is empty, not null. NODE_THREAD_NUM reads as 0
			// when NULL.
			while (rs.next()) {
				ctcNodeInfo = new ElCtcNodeInfo();
				ctcNodeInfo.setAppId(rs.getString("APP_ID"));
				ctcNodeInfo.setNodeId(rs.getString("NODE_ID"));
				ctcNodeInfo.setNodeNm(rs.getString("NODE_NM"));
				ctcNodeInfo.setNodeThreadNum(rs.getInt("NODE_THREAD_NUM"));
				ctcNodeInfo.setNodeUrl(rs.getString("NODE_URL"));
				list.add(ctcNodeInfo);
			}

		} catch (Exception e) {
			AppLog.error("LOAD getCtcNodeInfo ERROR!", e);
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
		return list;
	}
}
