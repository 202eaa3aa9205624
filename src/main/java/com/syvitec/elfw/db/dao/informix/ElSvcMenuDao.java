/*
 * Loads the service-to-menu mapping for the running application. One query joins EL_SVC_MENU with
 * EL_SVC on both service id and application id, and each row becomes a value object holding the
 * service id, menu id and request URL. Every call opens its own connection from the configured
 * data source and closes it before returning.
 */
package com.syvitec.elfw.db.dao.informix;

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
	
	@Override
	public ArrayList<ElSvcMenuVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// Both tables are matched on APP_ID as well as SVC_ID, so a service id reused by
			// another application never joins in. Rows come back sorted by menu id, and the list
			// keeps that order.
			ps = con.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM EL_SVC_MENU A , EL_SVC B " + 
					"WHERE A.SVC_ID = B.SVC_ID AND A.APP_ID = B.APP_ID AND A.APP_ID= ? ORDER BY A.MENU_ID ASC");
		ps.setString(1, ElConfig.getRunAppId());
					
			rs = ps.executeQuery();

			while (rs.next()) {
				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("svc_id"));
				vo.setMenuId(rs.getString("menu_id"));
				vo.setReqUrl(rs.getString("req_url"));
				list.add(vo);
			}
		} catch (Exception e) {
			// Any failure, including getting the connection, is logged and rethrown as
			// ERROR.SYS.003, so a caller never receives a partly filled list.
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so a handle still null after an earlier failure, or a
			// close that throws, is ignored and the remaining handles are still closed.
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}
		return list;
	}
	
}
