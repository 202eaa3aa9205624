/*
 * Reads system properties from EL_SYS_PROP, always filtered by application id. Four lookups are
 * fixed to the EL_CORE_PROP group: two build a map from key to value object, and two fetch a
 * single key. getAllList instead loads every group of the running application and splits the rows
 * into one list per SYS_GROUP_ID. Methods that take no Connection open one from the configured
 * data source and close it in finally.
 */
package com.syvitec.elfw.db.dao.mariadb;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElSysPropDao implements IElSysPropDao {

	/**
	 * The map is keyed by SYS_KEY, so a repeated key keeps only the last row read. An application
	 * with no rows in the group gives an empty map.
	 */
	@Override
	public Map<String, ElSysPropVo> getList() throws ElException {

		Connection con = null;	
		PreparedStatement ps = null;
		ResultSet rs = null;

		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			while (rs.next()) {
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
				map.put(vo.getSysKey(), vo);
			}

		} catch (Exception e) {

			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			// This method reports ERROR.SYS.000, while the other lookups in this class report
			// ERROR.SYS.003.
			throw new ElException("ERROR.SYS.000", e);

		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}

		}

		return map;

	}

	/**
	 * This runs the same query as getList() but uses the caller's connection and an explicit
	 * application id instead of the running one. The connection is not closed here, so the caller
	 * owns its lifetime.
	 */
	@Override
	public Map<String, ElSysPropVo> getList(
			Connection con, String appId
			) throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			ps = con.prepareStatement(
					  " SELECT SYS_KEY, SYS_VAL, SYS_DESC "
							+ "   FROM EL_SYS_PROP "
							+ "  WHERE SYS_GROUP_ID=? " 
							+ "    AND APP_ID = ? "
					+ " ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			rs = ps.executeQuery();

			while (rs.next()) {
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
				map.put(vo.getSysKey(), vo);
			}

		} catch (Exception e) {

			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}

		}

		return map;

	}

	/**
	 * The passed connection is used and left open for the caller; when it is null, a fresh one is
	 * taken from the data source and closed here.
	 */
	@Override
	public ElSysPropVo getSysView(Connection con, String sysKey)
			throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		ElSysPropVo vo = null;
		Connection ownCon = null;

		try {

			// Holding the opened connection in ownCon lets finally close only a connection this
			// method created, never the caller's.
			if (con == null) {
				ownCon = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				con = ownCon;
			}

			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			// If several rows match, each one replaces vo and the last is returned. If none match,
			// the result is null.
			while (rs.next()) {
				vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
			}

		} catch (Exception e) {

			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				if (ownCon != null) {
					ownCon.close();
				}
			} catch (Exception e2) {
			}

		}

		return vo;

	}
	
	@Override
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con
					.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			// Rows arrive sorted by SYS_GROUP_ID and then SORT_SEQ, so each group is contiguous.
			// alList collects the current group and is stored in hmFull when the group id changes.
			// For example, rows A, A, B store A with two entries when B is read.
			String beforGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
			while (rs.next()) {

				String curGroupId = rs.getString("SYS_GROUP_ID");
				if ((beforGroupId != null)
						&& (beforGroupId.equals(curGroupId) == false)) {
					hmFull.put(beforGroupId, alList);
					alList = new ArrayList<ElSysPropVo>();
				}

				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysGroupId(curGroupId);
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
				alList.add(vo);

				beforGroupId = curGroupId;

			}
			// The last group is never stored inside the loop, so it is stored here. With no rows
			// the list stays empty and the map is returned empty.
			if ((alList != null) && (alList.size() > 0)) {
				hmFull.put(beforGroupId, alList);
			}

		} catch (Exception e) {

			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}

		}

		return hmFull;

	}


	/**
	 * Unlike the Connection overload, this takes the application id from the caller and always
	 * opens its own connection. It reads only the first matching row.
	 */
	@Override
	public ElSysPropVo getSysView(String appId, String sysKey)
			throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// The object is created up front, so a missing key yields an empty value object rather
		// than null.
		ElSysPropVo vo = new ElSysPropVo();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			ps.setString(3, sysKey);
			rs = ps.executeQuery();

			if (rs.next()) {
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
			}

		} catch (Exception e) {

			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			try {
				rs.close();
			} catch (Exception e2) {
			}
			try {
				ps.close();
			} catch (Exception e2) {
			}
			try {
				con.close();
			} catch (Exception e2) {
			}

		}

		return vo;

	}
}
