/*
 * Serves service lookups from EL_SVC: one method lists service ids and subjects that match a
 * prefix, the other returns the description and in/out interface ids of one service. In both, the
 * category argument is bound to APP_ID, so it picks the application whose services are read. Each
 * call opens and closes its own connection and wraps any failure in ElException with code
 * ERROR.SYS.003 after printing and logging it.
 */
package com.syvitec.elfw.db.dao.postgresql;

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
	public List<ElWebSquareMessageListRecordVo>getServiceList(String category, String nameFilter)throws Exception {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();

		try {
			// A null filter becomes empty, and '' || '%' then matches every SVC_ID of the
			// category; a filter of "AB" matches ids such as "AB01". Any % or _ inside the filter
			// act as LIKE wildcards.
			nameFilter = (nameFilter == null) ? "" : nameFilter;

			String sql = "SELECT SVC_ID, SVC_SUB " +
					     "FROM EL_SVC " +
					     "WHERE APP_ID = ? " +
					     "AND SVC_ID LIKE ? || '%' " +
					     "ORDER BY SVC_ID ";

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
	public ElSvcVo getServiceDetail(String category, String target)throws Exception {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo svcVo = new ElSvcVo();

		try {
			String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID " +
					     "FROM EL_SVC " +
					     "WHERE APP_ID = ? " +
					     "AND SVC_ID = ? ";


			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);

			ps.setString(1, category);
			ps.setString(2, target);
			rs = ps.executeQuery();

			// Only the first row is read, and null columns become empty strings. When no service
			// matches, no setter runs and the fresh ElSvcVo is returned as constructed.
			if (rs.next()) {
				String in = rs.getString("IN_INF_ID");
				svcVo.setInInfId((in==null)?"":in);
				String out = rs.getString("OUT_INF_ID");
				svcVo.setOutInfId((out==null)?"":out);
				String desc = rs.getString("SVC_DESC");
				svcVo.setSvcDesc((desc==null)?"":desc);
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
