/*
 * Serves service lookups from the EL_SVC table for a message-list screen: getServiceList returns
 * id and subject pairs whose id starts with a given prefix, and getServiceDetail returns the
 * description and the in and out interface ids of one service. Both take the application id as
 * category, open and close their own connection, and log any failure before turning it into an
 * ElException.
 */
package com.syvitec.elfw.db.dao.mssql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElWebSquareMessageDao;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListRecordVo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElWebSquareMessageDao implements IElWebSquareMessageDao{

	public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();
		
		try {
			// A null filter becomes an empty string, so the pattern is just '%' and every service
			// of the application matches.
			nameFilter = (nameFilter == null) ? "" : nameFilter;
			// The bound filter is joined to '%' with the SQL Server + operator, giving a prefix
			// match: filter AB becomes AB%.
			String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE ? + '%' ORDER BY SVC_ID ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, nameFilter);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();
				vo.setId(rs.getString("SVC_ID"));
				vo.setName(rs.getString("SVC_SUB"));
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceList ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
			
		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}
		
		return list;
	}

	public ElSvcVo getServiceDetail(String category, String target) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo svcVo = new ElSvcVo();
		
		try {
			String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ? AND SVC_ID = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, target);
			rs = ps.executeQuery();
			// Only the first matching row is read; with no row the returned object is empty rather
			// than null.
			if (rs.next()) {
				String in = rs.getString("IN_INF_ID");
				// Null columns are stored as empty strings so callers can use the values without
				// null checks.
				svcVo.setInInfId((in == null) ? "" : in);
				String out = rs.getString("OUT_INF_ID");
				svcVo.setOutInfId((out == null) ? "" : out);
				String desc = rs.getString("SVC_DESC");
				svcVo.setSvcDesc((desc == null) ? "" : desc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceDetail ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
			
		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}
		
		return svcVo;
	}

}
