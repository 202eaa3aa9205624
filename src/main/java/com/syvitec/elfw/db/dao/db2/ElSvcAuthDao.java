/*
 * Loads the service authorization rows of the running application from EL_SVC_AUTH into a list of
 * value objects, one per row, in result-set order. Each call opens its own connection from the
 * configured data source and closes it in the finally block; any failure is logged and rethrown as
 * ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.db2;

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

    @Override
    public ArrayList<ElSvcAuthVo> getList() throws ElException {
		Connection con    = null;
		PreparedStatement pstmt = null;
		ResultSet rset    = null;

        ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();

		try {
			String query = "";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			query = " SELECT USER_GROUP_NO, " +
					"        SVC_GROUP_NO, " +
					"        SVC_AUTH " +
					"   FROM EL_SVC_AUTH " +
					"  WHERE  APP_ID = ? ";

			pstmt = con.prepareStatement(query);
			// The query returns only rows whose APP_ID matches the running application's id.
			pstmt.setString(1, ElConfig.getRunAppId());

			rset = pstmt.executeQuery();
			while (rset.next()) {
                ElSvcAuthVo vo = new ElSvcAuthVo(); 
				// By the JDBC contract getInt returns 0 for a SQL NULL, so a null group number
				// arrives as 0.
				vo.setUserGroupNo(rset.getInt("USER_GROUP_NO"));
                vo.setSvcGroupNo(rset.getInt("SVC_GROUP_NO"));
				vo.setSvcAuth((rset.getString("SVC_AUTH") == null) ? null : rset.getString("SVC_AUTH").trim());
				
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Each close has its own try, so one failure does not skip the rest.
			try {	rset.close();	} catch (Exception ignored) { }
			try {	pstmt.close();	} catch (Exception ignored) { }
			try {	con.close();	} catch (Exception ignored) { }
		}
		
		// The list is empty, not null, when no rows match.
		return list;
    }
}
