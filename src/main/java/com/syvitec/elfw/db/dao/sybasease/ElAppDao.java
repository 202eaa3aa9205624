/*
 * Loads every application row from EL_APP into a list of ElAppVo, ordered by APP_ORDER ascending,
 * from the data source named by ElConfig. A fresh connection is opened per call and closed in
 * finally. Failures are logged and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAppDao;
import com.syvitec.elfw.db.vo.ElAppVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * @프로그램명 : ElAppDao.java
 * @프로그램 설명 : Application 정보를 처리하는 Dao 객체
 * 
 */
public class ElAppDao implements IElAppDao {

	/**
	 * @프로그램 설명 : Application 정보를 조회
	 *           
	 * @return  ArrayList<ElAppVo>
	 * @throws ElException 
	 */
	@Override
	public ArrayList<ElAppVo> getList() throws ElException {
		Connection con      = null;
		PreparedStatement ps   = null;
		ResultSet rs = null;
		// The list is created before the query, so an empty table yields an empty list rather than
		// null.
		ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();
		ElAppVo appVo = null;

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT APP_ID, APP_NAME,  APP_DESC, APP_ORDER FROM EL_APP ORDER BY APP_ORDER ASC "); 

			rs = ps.executeQuery();

			while ( rs.next() ){ 

				appVo = new ElAppVo();
				// String columns are trimmed when not null and kept null otherwise; getInt maps a
				// SQL NULL APP_ORDER to 0.
				appVo.setAppId(rs.getString("APP_ID")==null ? null : rs.getString("APP_ID").trim());
				appVo.setAppName(rs.getString("APP_NAME")==null ? null : rs.getString("APP_NAME").trim());
				appVo.setAppDesc(rs.getString("APP_DESC")==null ? null : rs.getString("APP_DESC").trim());
				appVo.setAppOrder(rs.getInt("APP_ORDER"));

				list.add(appVo);
			} 

		} catch(Exception e) {
			AppLog.error("LOAD EL_APP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch(Exception e) {};
			try { ps.close(); } catch(Exception e) {};
			try { con.close(); } catch(Exception e) {};
		}

		// The list is reached only after the finally block has closed every resource; on failure
		// an exception is thrown instead.
		return list;
	}

}
