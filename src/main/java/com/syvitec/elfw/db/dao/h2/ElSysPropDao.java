/*
 * Reads application properties from EL_SYS_PROP, always filtered by APP_ID. Four of the five
 * methods restrict the query to the EL_CORE_PROP group; getAllList reads every group and buckets
 * the rows by group id. Each method either opens and closes its own connection from the configured
 * data source, or uses a connection from the caller and leaves it open. Failures are logged and
 * rethrown as ElException: the no-argument getList uses code ERROR.SYS.000 and the others use
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.h2;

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
	@Override
	public Map<String, ElSysPropVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 전체 조회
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
			throw new ElException("ERROR.SYS.000", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				con.close();
			} catch (Exception e) {
			}
			;
		}

		return map;
	}

	@Override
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
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
		}

		return map;
	}

	@Override
	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = null;
		boolean ownCon = (con == null);
		try {
			if (ownCon) {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			}
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			// If several rows match, each one replaces vo and the last one wins. If no row
			// matches, the method returns null.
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
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				// ownCon is fixed before con is reassigned, so only a connection opened in this
				// method is closed here.
				if (ownCon) {
					con.close();
				}
			} catch (Exception e) {
			}
			;
		}

		return vo;
	}

	@Override
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// 전체 조회
		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();

			// Grouping relies on the ORDER BY keeping each group's rows together. For rows A, A,
			// B: the first B row stores A with two vos and starts a new list, and B then collects
			// one vo.
			String beforGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList();
			while (rs.next()) {
				String curGroupId = rs.getString("SYS_GROUP_ID");
				if (beforGroupId != null && !beforGroupId.equals(curGroupId)) {
					hmFull.put(beforGroupId, alList);
					alList = new ArrayList();
				}
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysGroupId(curGroupId);
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
				alList.add(vo);

				beforGroupId = curGroupId;
			}

			// The loop never stores the last group, so it is stored here. An empty result set
			// leaves the map empty.
			if (alList != null && alList.size() > 0) {
				hmFull.put(beforGroupId, alList);
			}

		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				con.close();
			} catch (Exception e) {
			}
			;
		}

		return hmFull;
	}

	@Override
	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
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
			} catch (Exception e) {
			}
			;
			try {
				ps.close();
			} catch (Exception e) {
			}
			;
			try {
				con.close();
			} catch (Exception e) {
			}
			;
		}

		return vo;
	}
}
