/*
 * Loads the service-to-menu mappings of the running application from the configured data source,
 * joining each menu row to its service row to pick up the request URL. getList opens one
 * connection, binds the application id, copies each row into a value object and closes every
 * resource before returning.
 */
package com.syvitec.elfw.db.dao.mssql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElSvcMenuDao implements IElSvcMenuDao {

	public ArrayList<ElSvcMenuVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL "
					   + "FROM EL_SVC_MENU A , EL_SVC B "
		               + "WHERE A.SVC_ID = B.SVC_ID "
					   + "AND A.APP_ID = B.APP_ID "  
		               + "AND A.APP_ID= ? "
		               + "ORDER BY A.MENU_ID ASC";
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			// Rows arrive sorted by MENU_ID; with no matching rows the returned list is simply
			// empty.
			while (rs.next()) {
				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setMenuId(rs.getString("MENU_ID"));
				vo.setReqUrl(rs.getString("REQ_URL"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Each close has its own try so that a null resource, left when an earlier step
			// failed, or a failing close does not skip the closes after it.
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}

		return list;
	}
}
