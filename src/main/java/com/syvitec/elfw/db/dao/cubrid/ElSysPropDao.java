/*
 * Reads application properties from EL_SYS_PROP, always scoped to an app id and, except in
 * getAllList, to the EL_CORE_PROP group. Methods without a connection argument fetch one from the
 * configured data source and close it; getList(Connection, String) uses the caller's connection
 * and leaves it open. Results come back as a key-to-object map, a single object or lists grouped
 * by property group, and every failure is logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.cubrid;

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

	public ElSysPropDao() {
	}

	/**
	 * The map is keyed by SYS_KEY, so if two rows share a key the later row replaces the earlier
	 * one; an app with no core properties yields an empty map, not null.
	 */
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
			// This path reports ERROR.SYS.000, while the other methods here report ERROR.SYS.003.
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
	 * The caller owns con: the statement and result set are closed here but the connection is not,
	 * so the caller can go on using it.
	 */
	public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;

		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

		try {
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=?  AND APP_ID = ?  ");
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
	 * The con argument is replaced by a fresh connection from the data source, which is closed
	 * here, and the app id comes from ElConfig rather than from the caller.
	 */
	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {

		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = null;
		Connection ownCon = null;

		try {
			con = ownCon = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			// If several rows match, each one overwrites vo and the last one wins; with no match
			// the method returns null.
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
				ownCon.close();
			} catch (Exception ignore) {
			}
		}

		return vo;
	}



	/**
	 * Depends on the ORDER BY SYS_GROUP_ID. Rows go into a new list whenever the group id changes,
	 * so if one group's rows were not contiguous, a later run would replace the earlier list under
	 * the same key.
	 */
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			String beforGroupId = null;
			String curGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
			while (rs.next()) {
				curGroupId = rs.getString("SYS_GROUP_ID");
				
				// Example: groups A, A, B arrive; on the B row beforGroupId is A, so A is stored
				// with its two rows and a fresh list starts for B.
				if(beforGroupId != null && !beforGroupId.equals(curGroupId)) {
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
			
			// The last group is never followed by a change of id, so it is stored here; an empty
			// result leaves the map empty.
			if(alList != null && alList.size() > 0) {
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

	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		// Unlike the connection-taking overload, this one never returns null; when no row matches,
		// the key and value stay unset.
		ElSysPropVo vo = new ElSysPropVo();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			ps.setString(3, sysKey);
			rs = ps.executeQuery();
			// Only the first matching row is read.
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
