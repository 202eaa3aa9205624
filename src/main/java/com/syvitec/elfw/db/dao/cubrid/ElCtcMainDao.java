/*
 * Looks up one CTC definition in EL_CTC_MAIN by app id and CTC id. It copies its title, service id
 * and the two class-name columns into an ElCtcMainInfo. A fresh connection is used and closed in
 * finally, and any failure becomes ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	/**
	 * Returns null when no definition exists for the pair.
	 */
	@Override
	public ElCtcMainInfo getCtcMainInfo(String appId,String ctcId) {

		Connection con = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
        ElCtcMainInfo ctcMainInfo = null;

		try {
			String query = " SELECT APP_ID , CTC_ID , CTC_TITLE , SVC_ID , FETCH_CLS_NM , EXC_UPD_CLS_NM FROM EL_CTC_MAIN WHERE  APP_ID = ? AND CTC_ID = ? ";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is turned off, but this read-only method never commits.
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			
			rs = ps.executeQuery();
			// Only the first row is mapped, so a duplicated key silently yields one arbitrary row.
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
			try {rs.close();} catch (Exception ignored) {};
			try {ps.close();} catch (Exception ignored) {};
			try {con.close();} catch (Exception ignored) {};
        }
		
		return ctcMainInfo;
	}	
}
