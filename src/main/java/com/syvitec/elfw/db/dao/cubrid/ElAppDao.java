/*
 * Loads every row of EL_APP into ElAppVo objects, ordered by APP_ORDER ascending, on a fresh
 * connection that is closed in finally. Failures are logged and rethrown as ElException
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.cubrid;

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
 * 업무 메타 조회 DAO 클래스
 */
public class ElAppDao implements IElAppDao {

	@Override
	public ArrayList<ElAppVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT APP_ID, APP_NAME, APP_DESC, APP_ORDER FROM EL_APP ORDER BY APP_ORDER ASC ");
			rs = ps.executeQuery();
			while(rs.next()) {
				ElAppVo vo = new ElAppVo();
				vo.setAppId(rs.getString("APP_ID"));
				vo.setAppName(rs.getString("APP_NAME"));
				vo.setAppDesc(rs.getString("APP_DESC"));
				// getInt maps a SQL NULL APP_ORDER to 0.
				vo.setAppOrder(rs.getInt("APP_ORDER"));

				list.add(vo);
			}
		} catch (Exception e) {
			// This DAO only logs the failure; it does not print the stack trace.
			AppLog.error("LOAD EL_APP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();} catch (Exception ignored) {};
			try {ps.close();} catch (Exception ignored) {};
			try {con.close();} catch (Exception ignored) {};
		}

		// An empty table gives an empty list, never null.
		return list;

	}
}
