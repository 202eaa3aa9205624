/*
 * Looks up EL_SVC service entries for a message screen, treating the category argument as the
 * APP_ID value. getServiceList lists service ids and subjects whose id starts with a prefix, and
 * getServiceDetail reads one service's description and input and output interface ids. Both open
 * and close their own connection from the configured data source. On failure they print the stack
 * trace, log it and rethrow as an ElException.
 */
package com.syvitec.elfw.db.dao.db2;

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

	@Override
	public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();
		
		try {
			// A null filter becomes the empty string, so the pattern is just "%" and every SVC_ID
			// of the category matches.
			nameFilter = (nameFilter == null ? "" : nameFilter);
			// The filter is a prefix: "AB" becomes "AB%", matching "AB01" and "ABX" but not "XAB".
			// A % or _ inside the filter still acts as a LIKE wildcard. Rows come back sorted by
			// SVC_ID.
			String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE ? || '%' ORDER BY SVC_ID ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, nameFilter);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();
				vo.setId(rs.getString("SVC_ID") == null ? null: rs.getString("SVC_ID").trim());
				vo.setName(rs.getString("SVC_SUB") == null ? null: rs.getString("SVC_SUB").trim());
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceList ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		
		return list;
	}

	@Override
	public ElSvcVo getServiceDetail(String category, String target) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Created before the query, so an unknown service returns an object with unset fields
		// rather than null. Only the first matching row is read.
		ElSvcVo svcVo = new ElSvcVo();
		
		try {
			String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ? AND SVC_ID = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, target);
			
			rs = ps.executeQuery();
			if (rs.next()) {
				String in = rs.getString("IN_INF_ID") == null ? null: rs.getString("IN_INF_ID").trim();
				// A NULL column becomes "" here, so a found service never carries null interface
				// ids or description.
				svcVo.setInInfId((in == null ? "": in));
				String out = rs.getString("OUT_INF_ID") == null ? null: rs.getString("OUT_INF_ID").trim();
				svcVo.setOutInfId((out == null ? "": out));
				String desc = rs.getString("SVC_DESC") == null ? null: rs.getString("SVC_DESC").trim();
				svcVo.setSvcDesc((desc == null ? "": desc));
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceDetail ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		
		return svcVo;
	}

}
