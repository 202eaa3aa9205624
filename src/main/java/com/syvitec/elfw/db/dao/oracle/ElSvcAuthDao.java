/*
 * Loads the EL_SVC_AUTH rows of the running application into a list of value objects, one per row,
 * using a connection it opens and closes itself. An empty result gives an empty list, and any
 * failure is logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElSvcAuthDao implements IElSvcAuthDao {

	public ArrayList<ElSvcAuthVo> getList() throws ElException {
		Connection	con = null;
		PreparedStatement ps = null;
		ResultSet	rs = null;
		ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH "+
			"FROM EL_SVC_AUTH " +
			" WHERE  APP_ID = ? ");
			// The application id is read from ElConfig on each call, so only that application's
			// rows are returned.
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcAuthVo vo = new ElSvcAuthVo();
				// getInt returns 0 for a SQL NULL, so a missing group number becomes 0.
				vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				vo.setSvcAuth(rs.getString("SVC_AUTH"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			// Each close has its own try, so a failed or null resource does not stop the later
			// ones from being closed.
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			try {con.close();}catch(Exception e) {}
		}
		return list;
	}
	
}
