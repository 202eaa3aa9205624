/*
 * Provides service listings and details for a WebSquare message screen, read from EL_SVC. The
 * category argument is used as the application id in both queries. getServiceList does a prefix
 * search on service ids and returns id/name records. getServiceDetail returns description and
 * input/output interface ids for one service. Each method opens and closes its own connection, and
 * any failure is logged and rethrown as ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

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
	
	@Override
	public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter)
			throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<ElWebSquareMessageListRecordVo> list = new ArrayList<>();
		try {
			// A null filter becomes an empty prefix, which matches every non-null service id in
			// the category.
			nameFilter = nameFilter == null ? "" : nameFilter;
			// The bound filter is concatenated with '%', giving a prefix match. For example,
			// filter "ABC" matches "ABC01" but not "XABC". Any % or _ inside the filter still acts
			// as a wildcard. Results are sorted by service id.
			String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE ? || '%' ORDER BY SVC_ID ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, nameFilter);
			rs = ps.executeQuery();
			
			while(rs.next()) {
				ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();
				vo.setId(rs.getString("svc_id"));
				vo.setName(rs.getString("svc_sub"));
				list.add(vo);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getServiceList ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) { }
			try {
				ps.close();
			} catch (Exception e) { }
			try {
				con.close();
			} catch (Exception e) { }
		}
		
		return list;

	}

	@Override
	public ElSvcVo getServiceDetail(String category, String target) throws Exception {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// When no row matches, this empty object is returned rather than null.
		ElSvcVo svcVo = new ElSvcVo();
		try {
			String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ? AND SVC_ID = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			ps.setString(1, category);
			ps.setString(2, target);
			rs = ps.executeQuery();
			
			if(rs.next()) {
				String in = rs.getString("IN_INF_ID");
				// Null columns are stored as empty strings, so callers of a found service never
				// see null in these three fields.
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
			try {
				rs.close();
			} catch (Exception e) { }
			try {
				ps.close();
			} catch (Exception e) { }
			try {
				con.close();
			} catch (Exception e) { }
		}
		
		return svcVo;
	}
	
}
