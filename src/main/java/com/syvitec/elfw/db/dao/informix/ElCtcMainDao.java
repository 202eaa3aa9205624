/*
 * Reads one EL_CTC_MAIN definition by application id and ctc id, copying its title, service id and
 * two stored class names into ElCtcMainInfo. The call opens its own connection and closes the
 * result set, statement and connection in finally. Any failure is logged and rethrown as
 * ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcMainInfo;
import com.syvitec.elfw.db.dao.IELCtcMainDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElCtcMainDao implements IELCtcMainDao {

	public ElCtcMainDao() {

	}

	@Override
	public ElCtcMainInfo getCtcMainInfo(String appId, String ctcId) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Returned as null when the id pair matches no row.
		ElCtcMainInfo ctcMainInfo = null;

		try {
			String query = " SELECT APP_ID , CTC_ID , CTC_TITLE , SVC_ID , FETCH_CLS_NM , EXC_UPD_CLS_NM FROM EL_CTC_MAIN WHERE  APP_ID = ? AND CTC_ID = ? ";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is switched off for this read-only query, and no commit follows.
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);

			rs = ps.executeQuery();

			// Only the first matching row is mapped.
			if (rs.next()) {
				ctcMainInfo = new ElCtcMainInfo();
				ctcMainInfo.setAppId(rs.getString("APP_ID"));
				ctcMainInfo.setCtcId(rs.getString("CTC_ID"));
				ctcMainInfo.setCtcTitle(rs.getString("CTC_TITLE"));
				ctcMainInfo.setSvcId(rs.getString("SVC_ID"));
				ctcMainInfo.setFetchClsNm(rs.getString("FETCH_CLS_NM"));
				ctcMainInfo.setExcUpdClsNm(rs.getString("EXC_UPD_CLS_NM"));
			}

		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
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

		return ctcMainInfo;
	}

}
