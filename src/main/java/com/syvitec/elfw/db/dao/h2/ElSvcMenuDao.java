/*
 * Loads the service-to-menu mappings for the running application from EL_SVC_MENU, ordered by menu
 * id, and adds each service's request URL from EL_SVC. It opens its own connection from the
 * configured data source and closes the result set, statement and connection before returning.
 */
package com.syvitec.elfw.db.dao.h2;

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
		ArrayList<ElSvcMenuVo> list = new ArrayList();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// The join matches on both SVC_ID and APP_ID, so a service with the same id in another
			// application never supplies its URL.
			ps = con.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM " + "EL_SVC_MENU A , " + "EL_SVC B " + "WHERE A.SVC_ID = B.SVC_ID AND A.APP_ID = B.APP_ID "
					+ "AND A.APP_ID= ? " + "ORDER BY A.MENU_ID ASC");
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
			// Any failure, including one while connecting, is logged and rethrown as ElException
			// with code ERROR.SYS.003, so the caller never gets a partly filled list.
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so one failure does not skip the rest. A resource left
			// null by an earlier failure throws NullPointerException, which is swallowed.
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
}
