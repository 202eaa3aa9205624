/*
 * Reads application properties from EL_SYS_PROP, mostly limited to the EL_CORE_PROP group and one
 * application: either the running app id from ElConfig or an app id passed in. getList(),
 * getAllList and getSysView(appId, sysKey) open and close their own connection. getList(con,
 * appId) uses the caller's connection and leaves it open, and getSysView(con, sysKey) opens one
 * only when handed null. getAllList reads every group of the running app. Any failure is logged
 * and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.oracle;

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

		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// The map is keyed by SYS_KEY, so when two rows share a key the row read later
			// replaces the earlier one. With no ORDER BY, which row wins is not fixed.
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? "
					+ "AND APP_ID = ? ");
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
			// This method reports ERROR.SYS.000, while every other method in this class reports
			// ERROR.SYS.003.
			throw new ElException("ERROR.SYS.000", e);
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			try {con.close();}catch(Exception e) {}
		}
		return map;
	}

	/**
	 * Same query as getList(), but for a given app id and on the caller's connection. The finally
	 * block never closes that connection; the caller owns it.
	 */
	@Override
	public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
		try {

			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? "	
					+ " AND APP_ID = ?  ");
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
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
		}
		return map;
	}
	
	

	@Override
	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;

		ElSysPropVo vo = null;
		// A null connection makes this method open one from the configured data source.
		boolean ownCon = (con == null);
		try {
			if (ownCon) {
				con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			}

			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=? "
					+ " AND APP_ID = ?  ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();
			// If several rows match, each one replaces vo, so the last row read is returned. With
			// no row the result is null.
			while (rs.next()) {
				vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY"));
				vo.setSysVal(rs.getString("SYS_VAL"));
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			// a connection opened here is closed here as well; the caller's connection stays open
			if (ownCon) {
				try {con.close();}catch(Exception e) {}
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
			ps = con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ? "
					+ " ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			
			ps.setString(1, ElConfig.getRunAppId());
			rs = ps.executeQuery();
			// Rows arrive sorted by group, so a change of SYS_GROUP_ID ends the previous group.
			// For rows A1, A2, B1, the list [A1, A2] is stored under A when B1 is read, and [B1]
			// is stored after the loop. SORT_SEQ fixes the order within each list.
			String beforGroupId = null;
			String curGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
			while (rs.next()) {
				curGroupId = rs.getString("SYS_GROUP_ID");
				// beforGroupId is null only on the first row, so nothing is stored before a row
				// has been added.
				if((beforGroupId != null) && (!beforGroupId.equals(curGroupId))) {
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
			// The loop never stores the last group; this step does. With no rows the list is empty
			// and the map stays empty.
			if((alList != null) && (alList.size() > 0)) {
				hmFull.put(beforGroupId, alList);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			try {con.close();}catch(Exception e) {}
		}
		
		return hmFull;
	}
	
	@Override
	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Unlike getSysView(con, sysKey), a missing row yields this empty object rather than null,
		// and only the first matching row is read.
		ElSysPropVo vo = new ElSysPropVo();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? "
					+ " AND SYS_KEY= ? ");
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
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			try {con.close();}catch(Exception e) {}
		}
		
		return vo;
	}
}
