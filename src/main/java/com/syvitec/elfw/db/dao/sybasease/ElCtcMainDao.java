/*
 * Reads one EL_CTC_MAIN row by application id and CTC id into an ElCtcMainInfo, which holds the
 * title, the service id and the FETCH_CLS_NM and EXC_UPD_CLS_NM values. A connection is opened per
 * call and closed in finally. Failures are logged and rethrown as ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
	
	@Override
	public ElCtcMainInfo getCtcMainInfo(String appId, String ctcId) {
		Connection con      = null;
		PreparedStatement ps   = null;
		ResultSet rs = null;
		ElCtcMainInfo ctcMainInfo = null;

		try 
		{
			String query = " SELECT APP_ID , CTC_ID , CTC_TITLE , SVC_ID , FETCH_CLS_NM , EXC_UPD_CLS_NM"
					+" FROM EL_CTC_MAIN"
					+" WHERE  APP_ID = ? AND CTC_ID = ? " ;

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);
			ps.setString(1, appId); 
			ps.setString(2, ctcId); 
			rs = ps.executeQuery();
			// Only the first matching row is mapped; null is returned when none matches.
			if (rs.next()) 
			{
				ctcMainInfo = new ElCtcMainInfo();
				// Values are copied as stored, without trimming, so any padding in the columns
				// reaches the caller.
				ctcMainInfo.setAppId(rs.getString("APP_ID"));
				ctcMainInfo.setCtcId(rs.getString("CTC_ID"));
				ctcMainInfo.setCtcTitle(rs.getString("CTC_TITLE"));
				ctcMainInfo.setSvcId(rs.getString("SVC_ID"));
				ctcMainInfo.setFetchClsNm(rs.getString("FETCH_CLS_NM"));
				ctcMainInfo.setExcUpdClsNm(rs.getString("EXC_UPD_CLS_NM"));
			}
		} catch(Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch(Exception e) {};
			try { ps.close(); } catch(Exception e) {};
			try { con.close(); } catch(Exception e) {};
		}
		return ctcMainInfo;
	}
}
