/*
 * Reads property rows from the EL_SYS_PROP table in three ways: the fixed group EL_CORE_PROP keyed
 * by SYS_KEY, a single key, or every group of an application. Most methods take their connection
 * from the configured data source and close it themselves, while the getList overload that
 * receives a connection leaves it open for the caller. Any failure is logged and rethrown as an
 * ElException carrying an error code, so callers get no partial result.
 */
package com.syvitec.elfw.db.dao.mssql;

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

	public Map<String, ElSysPropVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT SYS_KEY, SYS_VAL, SYS_DESC " + "FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ";
			ps = con.prepareStatement(sql);
			// Only the EL_CORE_PROP group is read, for the running application id.
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
				// The map is keyed by SYS_KEY, so if two rows share a key the later one replaces
				// the earlier.
				map.put(vo.getSysKey(), vo);
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.000", e);

		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}

		return map;
	}

	/**
	 * Runs the same query as getList() but on the caller's connection and application id; the
	 * connection is not closed here, so the caller keeps ownership of it.
	 */
	public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			String sql = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=?  AND APP_ID = ?  ";
			ps = con.prepareStatement(sql);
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
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
		}

		return map;
	}

	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT SYS_KEY, SYS_VAL, SYS_DESC " + "FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ";
			ps = con.prepareStatement(sql);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			// If several rows match, each one replaces vo, so the last row wins; with no matching
			// row the method returns null.
			while (rs.next()) {
				vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}

		return vo;
	}

	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Maps each SYS_GROUP_ID to its properties, kept in SORT_SEQ order within the group.
		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC " + "FROM EL_SYS_PROP WHERE APP_ID = ? " + " ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC";
			
			ps = con.prepareStatement(sql);
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			String beforGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();

			// rows are sorted by group, so a group is complete when the group id changes
			while (rs.next()) {
				String curGroupId = rs.getString("SYS_GROUP_ID");
				// Example: groups A, A, B arrive in that order; on the third row the id changes,
				// so A is stored with two entries and a new list starts for B.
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

			// The last group is never closed by a change of id inside the loop, so it is stored
			// here; for B above that adds one entry. With no rows the list stays empty and the map
			// is returned empty.
			if (alList != null && alList.size() > 0)
				hmFull.put(beforGroupId, alList);

		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}

		}
		return hmFull;
	}

	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Unlike getSysView(Connection, String), this creates the object up front, so a missing
		// key yields a non-null object whose key and value stay unset.
		ElSysPropVo vo = new ElSysPropVo();

		try {
			 con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String sql = "SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ";
			ps = con.prepareStatement(sql);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			ps.setString(3, sysKey);
			rs = ps.executeQuery();
			// Only the first matching row is used.
			if(rs.next()) {
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try { rs.close(); } catch (Exception ex) {}
			try { ps.close(); } catch (Exception ex) {}
			try { con.close(); } catch (Exception ex) {}
		}
		return vo;
	}

}
