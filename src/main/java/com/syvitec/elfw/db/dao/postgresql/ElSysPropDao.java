/*
 * Reads application properties from EL_SYS_PROP, mostly those of the EL_CORE_PROP group, as a
 * key-to-value map, as a single entry, or as every group of the running application split into
 * ordered lists. Methods that take no connection open one from the configured data source and
 * close it themselves. Methods given a connection leave closing it to the caller, and getSysView
 * with a connection opens its own only when handed null. Any failure is logged and rethrown as
 * ElException.
 */
package com.syvitec.elfw.db.dao.postgresql;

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
	 * Returns a map keyed by SYS_KEY for the running application; if two rows share a key, the one
	 * read later replaces the earlier.
	 */
	@Override
	public Map<String, ElSysPropVo> getList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ");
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
			throw new ElException("ERROR.SYS.000", e);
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
		return map;
	}

	/**
	 * Same lookup as getList() but for any appId, on a connection the caller supplies; only the
	 * result set and statement are closed here, so the connection stays open for the caller's
	 * further work.
	 */
	@Override
	public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP WHERE SYS_GROUP_ID=?  AND APP_ID = ?  ");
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
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
		}
		return map;
	}

	/**
	 * When con is null a connection is opened and tracked in ownCon, so finally closes only that
	 * one and a caller's connection is left open. The app id comes from the running configuration,
	 * not from a parameter. Returns null when no row matches; if several match, the last row read
	 * wins.
	 */
	@Override
	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = null;
		Connection ownCon = null;

		try {
			if (con == null) {
				ownCon = DBUtil.getConnection(ElConfig.getEsDataSourceName());
				con = ownCon;
			}
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());

			rs = ps.executeQuery();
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
			} catch (Exception ignore) {
			}
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				if (ownCon != null) {
					ownCon.close();
				}
			} catch (Exception ignore) {
			}
		}
		return vo;
	}

	/**
	 * Groups rows by SYS_GROUP_ID, relying on the ORDER BY to make each group contiguous; within a
	 * group, list order follows SORT_SEQ.
	 */
	@Override
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP WHERE APP_ID = ?  " + "ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			ps.setString(1, ElConfig.getRunAppId());

			rs = ps.executeQuery();
			String beforGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();

			while (rs.next()) {
				String curGroupId = rs.getString("SYS_GROUP_ID");

				// A new group id closes the previous list: for rows A1, A2, B1, the list [A1, A2]
				// is stored under A when B1 arrives and a fresh list starts for B.
				if (beforGroupId != null && !beforGroupId.equals(curGroupId)) {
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

			// The last group is never followed by another id, so it is stored after the loop; with
			// no rows the list stays empty and so does the map.
			if (alList != null && alList.size() > 0) {
				hmFull.put(beforGroupId, alList);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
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
		return hmFull;
	}

	/**
	 * Filters by the given appId and reads only the first matching row; when none matches it
	 * returns an empty vo rather than null, unlike getSysView(Connection, String).
	 */
	@Override
	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = new ElSysPropVo();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement(
					"SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ");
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
		return vo;
	}
}
