/*
 * Reads rows of the EL_SYS_PROP table into ElSysPropVo objects, always filtering by application id
 * and, in every method except getAllList, by the fixed group "EL_CORE_PROP". Most methods open a
 * connection from the data source named by ElConfig and close it in finally. getList(Connection,
 * String) uses the caller's connection and leaves it open, and getSysView(Connection, String) does
 * either, depending on whether its argument is null. Every method trims SYS_KEY and SYS_VAL,
 * keeping nulls as null. On any failure it logs the error and rethrows it as an ElException
 * carrying a message code.
 */
package com.syvitec.elfw.db.dao.db2;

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
	 * Returns the running application's core properties keyed by trimmed SYS_KEY. Rows whose
	 * trimmed keys are equal overwrite one another, so the last row read wins. No rows gives an
	 * empty map, never null.
	 */
	@Override
	public Map<String, ElSysPropVo> getList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
		try {
			// This method owns the connection and closes it in finally, so callers need not
			// release anything.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement(
					"SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP "
					+ "WHERE SYS_GROUP_ID=? AND APP_ID = ? "
					);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, ElConfig.getRunAppId());

			
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSysPropVo vo = new ElSysPropVo();
				// A value of " TIMEOUT " is stored as "TIMEOUT", and a SQL NULL stays null instead
				// of throwing on trim.
				vo.setSysKey(rs.getString("SYS_KEY") == null ? null: rs.getString("SYS_KEY").trim());
				vo.setSysVal(rs.getString("SYS_VAL") == null ? null: rs.getString("SYS_VAL").trim());
				map.put(vo.getSysKey(), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.000", e);
		} finally {
			// If opening the connection or preparing the statement fails, rs and ps are still
			// null; the NullPointerException from close is swallowed, so the ElException from the
			// catch still reaches the caller. Each close has its own try so one failure does not
			// skip the rest.
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		return map;
	}

	/**
	 * Same result as getList(), but it runs on the caller's connection with an explicit appId
	 * instead of the running application's, and its failure code is ERROR.SYS.003 instead of
	 * ERROR.SYS.000.
	 */
	@Override
	public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
		try {
			ps = con.prepareStatement(
					"SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
					+ "WHERE SYS_GROUP_ID=?  AND APP_ID = ?  "
					);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY") == null ? null: rs.getString("SYS_KEY").trim());
				vo.setSysVal(rs.getString("SYS_VAL") == null ? null: rs.getString("SYS_VAL").trim());
				map.put(vo.getSysKey(), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// The connection is not closed here because the caller owns it and may reuse it
			// afterwards.
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
		}
		return map;
	}
	/**
	 * Returns null when no row matches; if several rows match, the loop keeps the last one read.
	 * The application id always comes from ElConfig, not from a parameter.
	 */
	@Override
	public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSysPropVo vo = null;
		Connection ownCon = null;
		try {
			// The con parameter is used when given; otherwise a connection from the configured
			// data source is opened here and closed in finally.
			if (con == null) {
				con = ownCon = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			}

			ps = con.prepareStatement(
					"SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP "
					+ "WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  "
					);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, sysKey);
			ps.setString(3, ElConfig.getRunAppId());
			
			rs = ps.executeQuery();
			while (rs.next()) {
				vo = new ElSysPropVo();
				vo.setSysKey(rs.getString("SYS_KEY") == null ? null: rs.getString("SYS_KEY").trim());
				vo.setSysVal(rs.getString("SYS_VAL") == null ? null: rs.getString("SYS_VAL").trim());
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				// Only a connection opened by this method is closed; a connection passed in stays
				// open for the caller.
				if (ownCon != null) {
					ownCon.close();
				}
			} catch (Exception ignore) {}
		}
		return vo;
	}

	/**
	 * Builds a map from group id to that group's rows in SORT_SEQ order, covering every group of
	 * the running application.
	 */
	@Override
	public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		//시스템설정 전부 가져오기 key:syspropgroupid, value: ElSysPropVo 목록
		HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();
		try {
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			//group id로 한번정렬, sortseq순 정렬
			ps = con.prepareStatement(
					"SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP"
					+ " WHERE APP_ID = ? "
					+ " ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC"
					);
			ps.setString(1, ElConfig.getRunAppId());
			
			
			rs = ps.executeQuery();
			// beforGroupId holds the group of the previous row and alList collects the current
			// group. The single pass depends on the ORDER BY keeping each group's rows together.
			String beforGroupId = null;
			ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
			String curGroupId = null;
			while (rs.next()) {
				curGroupId = rs.getString("SYS_GROUP_ID") == null ? null : rs.getString("SYS_GROUP_ID").trim();
				//그룹 ID변경시 List담기
				if (beforGroupId != null && !beforGroupId.equals(curGroupId)) {
					hmFull.put(beforGroupId, alList);
					alList = new ArrayList<ElSysPropVo>();//새로운Group담기
				}
				ElSysPropVo vo = new ElSysPropVo();
				vo.setSysGroupId(curGroupId);//그룹 ID
				vo.setSysKey(rs.getString("SYS_KEY") == null ? null: rs.getString("SYS_KEY").trim());//속성키
				vo.setSysVal(rs.getString("SYS_VAL") == null ? null: rs.getString("SYS_VAL").trim());//속성값 
				alList.add(vo);
				beforGroupId = curGroupId;
			}
			//루프가 끝난 후 마지막 그룹에 대한 결과셋 put
			if (alList != null && alList.size() > 0) {
				hmFull.put(beforGroupId, alList);
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		return hmFull;
	}
	
	/*(key로 1건) 조회*/
	@Override
	public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Created before the query, so a missing key returns an object with unset fields rather
		// than null. This differs from getSysView(Connection, String), and only the first matching
		// row is read.
		ElSysPropVo vo = new ElSysPropVo();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement(
					"SELECT SYS_KEY, SYS_VAL, SYS_DESC "
					+ "FROM EL_SYS_PROP "
					+ "WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? "
					);
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
			ps.setString(3, sysKey);
			rs = ps.executeQuery();
			
			if (rs.next()) {
				vo.setSysKey(rs.getString("SYS_KEY") == null ? null: rs.getString("SYS_KEY").trim());
				vo.setSysVal(rs.getString("SYS_VAL") == null ? null: rs.getString("SYS_VAL").trim());
			}
		} catch (Exception e) {
			AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ignore) {}
			try {
				ps.close();
			} catch (Exception ignore) {}
			try {
				con.close();
			} catch (Exception ignore) {}
		}
		return vo;
	}
}
