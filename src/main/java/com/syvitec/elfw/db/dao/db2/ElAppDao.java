/*
 * Loads every row of EL_APP into ElAppVo objects ordered by APP_ORDER ascending, using a
 * connection from the data source named by ElConfig that is closed before returning.
 */
package com.syvitec.elfw.db.dao.db2;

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
 * <pre>
 * com.syvitec.elfw.db.dao.db2
 *    |_ ElAppDao.java
 * 
 * </pre>
 * 
 */
public class ElAppDao implements IElAppDao {
	@Override
	public ArrayList<ElAppVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Created before the query, so an empty table yields an empty list, never null.
		ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder query = new StringBuilder();
			query.append("SELECT APP_ID, APP_NAME,  APP_DESC, APP_ORDER FROM EL_APP");
			query.append(" ORDER BY APP_ORDER ASC ");
			ps = con.prepareStatement(query.toString());
			rs = ps.executeQuery();
			// Text columns are trimmed when not null, e.g. 'APP1  ' becomes 'APP1'; APP_ORDER
			// comes back as 0 when the column is NULL, as JDBC getInt does.
			while (rs.next()) {
				ElAppVo vo = new ElAppVo();
				vo.setAppId(rs.getString("APP_ID") == null ? null : rs.getString(
						"APP_ID").trim());
				vo.setAppName(rs.getString("APP_NAME") == null ? null : rs.getString(
						"APP_NAME").trim());
				vo.setAppDesc(rs.getString("APP_DESC") == null ? null : rs.getString(
						"APP_DESC").trim());
				vo.setAppOrder(rs.getInt("APP_ORDER"));
				list.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_APP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignored) {
			}
			try {
				ps.close();
			} catch (Exception ignored) {
			}
			try {
				con.close();
			} catch (Exception ignored) {
			}
		}
		return list;
	}
}
