/*
 * Loads the service-to-menu mapping for the running application and returns it ordered by menu id,
 * each entry carrying the request URL of its service. Each call opens its own connection from the
 * configured data source and closes it before returning.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

			// The join matches on APP_ID as well as SVC_ID, so a menu can only pick up the URL of
			// a service in its own application.
			ps = con.prepareStatement(
					"SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL " 
					+ "  FROM EL_SVC_MENU A "
					+ "       , EL_SVC B "
					+ " WHERE A.SVC_ID = B.SVC_ID "
					+ "   AND A.APP_ID = B.APP_ID "
					+ "   AND A.APP_ID= ?" 
					+ " ORDER BY A.MENU_ID ASC");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {

				ElSvcMenuVo vo = new ElSvcMenuVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setMenuId(rs.getString("MENU_ID"));
				vo.setReqUrl(rs.getString("REQ_URL"));

				list.add(vo);
			}

		} catch (Exception e) {

			// Any failure, including failing to get a connection, is logged and rethrown as
			// ERROR.SYS.003, so a partly filled list is never returned.
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			// Each close has its own try, so a failure on one, such as a null result set when the
			// query never ran, does not keep the others from closing.
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}

		}

		return list;

	}

}
