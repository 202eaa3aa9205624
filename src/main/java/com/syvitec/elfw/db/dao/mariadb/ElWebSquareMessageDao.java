/*
 * Serves service lookups from EL_SVC. One lists the services whose id starts with a given prefix,
 * and the other fetches one service's input and output interface ids and description. In both, the
 * category argument is bound to APP_ID, so it selects which application's services are read. Each
 * call opens its own connection from the configured data source and closes it in finally. Any
 * failure is logged and rethrown as ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

public class ElWebSquareMessageDao implements IElWebSquareMessageDao {

	/**
	 * 
	 * 설명 : category에 해당 하는 service List 를 select 
	 * @param category
	 * @param nameFilter
	 * @return List<ElWebSquareMessageListRecordVo>
	 * @throws ElException 
	 * @throws Exception
	 */
	@Override
	public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();

		try {
			// A null filter becomes empty, so CONCAT(?, '%') yields just '%' and every service of
			// the category matches. A bound NULL would make CONCAT return NULL and match nothing.
			// A filter of "USR" gives the pattern "USR%", and any % or _ inside the filter also
			// act as wildcards.
			nameFilter = nameFilter == null ? "" : nameFilter;
			String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE CONCAT( ?, '%' ) ORDER BY SVC_ID ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, nameFilter);
			rs = ps.executeQuery();

			while (rs.next()) {
				ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();
				// The record's id and name come from SVC_ID and SVC_SUB, in ascending SVC_ID
				// order.
				vo.setId(rs.getString("SVC_ID"));
				vo.setName(rs.getString("SVC_SUB"));
				list.add(vo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceList ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close();} catch (Exception e2) {}
			try { ps.close();} catch (Exception e2) {}
			try {con.close();} catch (Exception e2) {}
		}

		return list;
	}
	
	
	/**
	 * 
	 * 설명 : category와 target에 해당 하는 service detail 을 select 
	 * @param category
	 * @param target
	 * @return ElSvcVo
	 * @throws ElException 
	 * @throws Exception
	 */
	@Override
	public ElSvcVo getServiceDetail(String category, String target) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// The object is created before the query, so an unknown service comes back as an empty
		// ElSvcVo instead of null.
		ElSvcVo svcVo = new ElSvcVo();
		
		try {		
			String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ? AND SVC_ID = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, target);
			rs = ps.executeQuery();

			// SVC_ID is matched by equality within one APP_ID, so only the first row is read.
			if (rs.next()) {			
				String in = rs.getString("IN_INF_ID");
				// Null columns become empty strings, so a found service always has non-null
				// interface ids and description.
				svcVo.setInInfId(in == null ? "" : in);
				
				String out = rs.getString("OUT_INF_ID");
				svcVo.setOutInfId(out == null ? "" : out);
				
				String desc = rs.getString("SVC_DESC");
				svcVo.setSvcDesc(desc == null ? "" : desc);
			} 
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceDetail ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close sits in its own try, so a null result set from an early failure does not
			// keep the statement or connection open.
			try { rs.close();} catch (Exception e2) {}
			try { ps.close();} catch (Exception e2) {}
			try {con.close();} catch (Exception e2) {}
		}

		return svcVo;
	}
}
