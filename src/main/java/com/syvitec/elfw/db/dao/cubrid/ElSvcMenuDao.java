/*
 * Loads the service-to-menu mappings of the running application. A menu row is kept only when a
 * service with the same id and app id exists, and that service supplies the request URL. getList
 * opens its own connection from the configured data source, copies rows in menu id order and
 * closes every JDBC handle before returning. Failures are logged and rethrown as ElException
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	public ElSvcMenuDao() {
	}

	public ArrayList<ElSvcMenuVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcMenuVo> list = new ArrayList<ElSvcMenuVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT A.SVC_ID, A.MENU_ID, B.REQ_URL FROM EL_SVC_MENU A , EL_SVC B WHERE A.SVC_ID = B.SVC_ID AND A.APP_ID = B.APP_ID AND A.APP_ID= ? ORDER BY A.MENU_ID ASC");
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
			AppLog.error("LOAD ElSvcMenuVo ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so a null handle from an earlier failure, or a close
			// that throws, still lets the later handles close.
			try {
				rs.close();
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return list;
	}
}
