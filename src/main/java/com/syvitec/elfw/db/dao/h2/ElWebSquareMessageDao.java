/*
 * Supplies service lists and details from EL_SVC to a WebSquare message screen; the category
 * argument is bound as the application id. getServiceList returns id and subject pairs for
 * services whose id starts with a filter. getServiceDetail returns the description and input and
 * output interface ids of one service. Both open and close their own connection, print and log any
 * failure, and rethrow it as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.h2;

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
	public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();

		try {

			// A null filter becomes empty, so CONCAT('', '%') matches every service in the
			// category. The filter "USR" matches "USR001" but not "AUSR", and % or _ in the filter
			// still act as LIKE wildcards.
			nameFilter = nameFilter == null ? "" : nameFilter;
			String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC WHERE APP_ID = ? AND SVC_ID LIKE CONCAT( ?, '%' ) ORDER BY SVC_ID ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(sql);
			// The category is bound to APP_ID, so a category that matches no application id
			// returns an empty list, not an error.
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
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				con.close();
			} catch (Exception e) {
			}
			;
		}
		return list;
	}

	@Override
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

			// Null columns are stored as empty strings. When no row matches, the caller receives
			// the newly created vo with none of its fields set.
			if (rs.next()) {
				String in = rs.getString("IN_INF_ID");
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
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				con.close();
			} catch (Exception e) {
			}
			;
		}
		return svcVo;
	}

}
