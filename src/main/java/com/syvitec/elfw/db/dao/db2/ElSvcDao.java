/*
 * Loads and maintains service definitions stored in EL_SVC for one application id, along with that
 * application's interface field rows from EL_SVC_INF and its service group tree rows. Methods that
 * receive a Connection run on it and leave it open, so the caller decides commit and close. The
 * overloads without one open a connection from the configured data source and close it when done.
 * Whether the input and output interface id columns take part is decided by two configuration
 * flags. That check is repeated when the SQL is built, when parameters are bound and when rows are
 * read, so all three places must agree. Failures are logged and rethrown as ElException, with
 * ERROR.SYS.003 for reads and ERROR.SYS.001 for writes.
 */
package com.syvitec.elfw.db.dao.db2;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcDao;
import com.syvitec.elfw.db.vo.ElSvcGroupTreeVo;
import com.syvitec.elfw.db.vo.ElSvcInfVo;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

public class ElSvcDao implements IElSvcDao {

	/**
	 * Loads every service of the application on the caller's connection into a map keyed by the
	 * trimmed SVC_ID, without closing the connection. If two rows trim to the same id, the later
	 * row replaces the earlier one, and a null SVC_ID becomes a null key.
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();
		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
					+ " WHERE  APP_ID = ? ";

			// When either flag is on, the wider query also selects IN_INF_ID and OUT_INF_ID. The
			// row loop below reads those columns only under the same condition, because reading a
			// column absent from the select would fail.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID "
						+ " FROM EL_SVC "
						+ " WHERE  APP_ID = ? ";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcVo vo = new ElSvcVo();
				// Each text column is trimmed when present and kept as null when absent, so
				// fixed-width padding does not reach the value objects.
				vo.setSvcId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
				vo.setClassNm(rs.getString("CLASS_NM") == null ? null : rs.getString("CLASS_NM").trim());
				vo.setMethodNm(rs.getString("METHOD_NM") == null ? null : rs.getString("METHOD_NM").trim());
				vo.setSvcSub(rs.getString("SVC_SUB") == null ? null : rs.getString("SVC_SUB").trim());
				vo.setSvcDesc(rs.getString("SVC_DESC") == null ? null : rs.getString("SVC_DESC").trim());
				vo.setDelYn(rs.getString("DEL_YN") == null ? null : rs.getString("DEL_YN").trim());
				vo.setReqUrl(rs.getString("REQ_URL") == null ? null : rs.getString("REQ_URL").trim());

				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					vo.setInInfId(rs.getString("IN_INF_ID") == null ? null : rs.getString("IN_INF_ID").trim());
					vo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null : rs.getString("OUT_INF_ID").trim());
				}

				map.put(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim(), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
		return map;
	}

	/**
	 * Opens its own connection from the configured data source, delegates to the connection-taking
	 * version, and closes the connection in finally whether the load succeeded or not.
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		Connection con = null;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			return getElSvcList(con, appId);
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
	}

	/**
	 * 서비스 인터페이스(EL_SVC_INF) 테이블 정보 반환
	 */
	@Override
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {
		// Uses and closes its own connection. Returns the active fields of one interface ordered
		// by SORT_SEQ, or an empty list when nothing matches.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR, BASE_VAL, FLD_YN, FLD_LEN, FLD_DOT_LEN, DELI_YN, SORT_SEQ, "
					+ "INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2 "
					+ "FROM EL_SVC_INF WHERE  APP_ID = ? AND INF_ID = ? "
					+ " AND INF_USE_YN = ? ORDER BY SORT_SEQ ASC ";

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, infId);
			// Only rows whose INF_USE_YN is Y are selected, so fields marked otherwise never reach
			// the caller.
			ps.setString(3, "Y");
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcInfVo vo = new ElSvcInfVo();
				vo.setInfId(rs.getString("INF_ID") == null ? null : rs.getString("INF_ID").trim());
				vo.setPhyNm(rs.getString("PHY_NM") == null ? null : rs.getString("PHY_NM").trim());
				vo.setLogNm(rs.getString("LOG_NM") == null ? null : rs.getString("LOG_NM").trim());
				vo.setTypeNm(rs.getString("TYPE_NM") == null ? null : rs.getString("TYPE_NM").trim());
				vo.setTypeAttr(rs.getString("TYPE_ATTR") == null ? null : rs.getString("TYPE_ATTR").trim());
				vo.setBaseVal(rs.getString("BASE_VAL") == null ? null : rs.getString("BASE_VAL").trim());

				// Only a trimmed "Y" turns a Y/N column into a true flag; "N", null or any other
				// value leaves the setter uncalled. Given the filter above, matching rows carry Y
				// in INF_USE_YN further down.
				String yn = rs.getString("FLD_YN") == null ? null : rs.getString("FLD_YN").trim();
				if (yn != null && "Y".equals(yn)) {
					vo.setFldYn(true);
				}
				// getInt returns 0 for a SQL NULL, so a missing length gives 0 rather than
				// failing. For example, a NULL FLD_DOT_LEN gives a fldDot of 0.
				vo.setFldLen(rs.getInt("FLD_LEN"));
				vo.setFldDot(rs.getInt("FLD_DOT_LEN"));

				yn = rs.getString("DELI_YN") == null ? null : rs.getString("DELI_YN").trim();
				if (yn != null && "Y".equals(yn)) {
					vo.setDeliYn(true);
				}
				vo.setSortSeq(rs.getInt("SORT_SEQ"));

				yn = rs.getString("INF_USE_YN") == null ? null : rs.getString("INF_USE_YN").trim();
				if (yn != null && "Y".equals(yn)) {
					vo.setInfUseYn(true);
				}
				vo.setInfDesc(rs.getString("INF_DESC") == null ? null : rs.getString("INF_DESC").trim());

				vo.setFieldType(rs.getString("FIELD_TYPE") == null ? null : rs.getString("FIELD_TYPE").trim());

				vo.setFiller_1(rs.getString("FILLER_1") == null ? null : rs.getString("FILLER_1").trim());
				vo.setFiller_2(rs.getString("FILLER_2") == null ? null : rs.getString("FILLER_2").trim());

				// Rows arrive ascending by SORT_SEQ and are appended in that order, so list
				// position follows the field sequence.
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcInfList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				ps.close();
			} catch (Exception ee) {
			}
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
		return alList;
	}

	@Override
	public ElSvcVo getElSvc(String appId, String svcId) {
		// Wraps the id in a fresh ElSvcVo because the connection-taking lookup reads the id from a
		// value object, then closes its own connection. Returns null when no service matches.
		Connection con = null;
		ElSvcVo reVo = null;
		try {
			ElSvcVo vo = new ElSvcVo();
			vo.setSvcId(svcId);
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			reVo = getElSvc(con, vo, appId);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ee) {
			}
		}
		return reVo;
	}

	@Override
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {
		// Looks up one service by id within the application on the caller's connection and leaves
		// the connection open. Only the first row is read; reVo stays null when none matches, and
		// that null is returned.
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo reVo = null;
		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
					+ "WHERE SVC_ID = ? AND  APP_ID = ?";

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID "
						+ "FROM EL_SVC "
						+ "WHERE SVC_ID = ? AND  APP_ID = ?";
			}

			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			rs = ps.executeQuery();
			if (rs.next()) {
				reVo = new ElSvcVo();
				reVo.setSvcId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
				reVo.setClassNm(rs.getString("CLASS_NM") == null ? null : rs.getString("CLASS_NM").trim());
				reVo.setMethodNm(rs.getString("METHOD_NM") == null ? null : rs.getString("METHOD_NM").trim());
				reVo.setSvcSub(rs.getString("SVC_SUB") == null ? null : rs.getString("SVC_SUB").trim());
				reVo.setSvcDesc(rs.getString("SVC_DESC") == null ? null : rs.getString("SVC_DESC").trim());
				reVo.setDelYn(rs.getString("DEL_YN") == null ? null : rs.getString("DEL_YN").trim());
				reVo.setReqUrl(rs.getString("REQ_URL") == null ? null : rs.getString("REQ_URL").trim());
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					reVo.setInInfId(rs.getString("IN_INF_ID") == null ? null : rs.getString("IN_INF_ID").trim());
					reVo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null : rs.getString("OUT_INF_ID").trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
		return reVo;
	}

	@Override
	public void updateElSvc(Connection con, ElSvcVo vo, String appId) {
		// Overwrites every descriptive column of the service matched by SVC_ID and APP_ID with the
		// value object's fields, nulls included, on the caller's connection. The changed-row count
		// is not checked, so an id with no row changes nothing without any error.
		PreparedStatement ps = null;
		StringBuffer sb = new StringBuffer();
		try {
			String query = "UPDATE EL_SVC SET "
					+ "CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=? "
					+ "WHERE SVC_ID=? AND  APP_ID = ? ";

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "UPDATE EL_SVC SET "
						+ "CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?, "
						+ "IN_INF_ID=?, OUT_INF_ID=? "
						+ " WHERE SVC_ID=? AND  APP_ID = ? ";
			}

			ps = con.prepareStatement(query);

			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());

			// Placeholder positions depend on the flag. With the interface ids, the key goes to
			// positions 9 and 10; without them, to 7 and 8, matching the statement prepared above.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			} else {
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
			}
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
	}

	@Override
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {
		// Sets the same DEL_YN on every service row of the application at once, not on a single
		// service.
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("UPDATE EL_SVC SET DEL_YN = ? WHERE  APP_ID = ? ");
			ps.setString(1, delYn);
			ps.setString(2, appId);
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
	}

	@Override
	public void deleteElSvcFull(Connection con, String appId) {
		// Removes every EL_SVC row of the application. This statement touches no other table.
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");
			ps.setString(1, appId);
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
	}

	@Override
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId) {
		// Deletes only the service named by the value object's SVC_ID within the application.
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ? ");
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
	}

	@Override
	public int insertElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		// Returns the count reported by executeUpdate. On failure an ElException is thrown instead
		// of a value being returned.
		int iRow = 0;
		try {
			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) "
					+ "VALUES (?, ?,?,?,?,?,?,?)";
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID) "
						+ "VALUES (?, ?,?,?,?,?,?,?  ,?,?)";
			}
			ps = con.prepareStatement(query);
			// APP_ID is bound first here, unlike in the update, because the insert column list
			// starts with it. With the flag on, the two interface ids follow at positions 9 and
			// 10.
			ps.setString(1, appId);
			ps.setString(2, vo.getSvcId());
			ps.setString(3, vo.getClassNm());
			ps.setString(4, vo.getMethodNm());
			ps.setString(5, vo.getSvcSub());
			ps.setString(6, vo.getSvcDesc());
			ps.setString(7, vo.getDelYn());
			ps.setString(8, vo.getReqUrl());

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				ps.setString(9, vo.getInInfId());
				ps.setString(10, vo.getOutInfId());
			}
			iRow = ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			iRow = -1;
			AppLog.error("LOAD insertElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
		return iRow;
	}

	@Override
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId) {
		// Reads SVC_ID and SVC_GROUP_NO pairs for the application on its own connection, in
		// whatever order the database returns them. A NULL SVC_GROUP_NO comes back as 0 through
		// getInt.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SVC_ID, SVC_GROUP_NO FROM EL_SVC_GROUP_TREE WHERE  APP_ID = ? ");
			ps.setString(1, appId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcGroupTreeVo vo = new ElSvcGroupTreeVo();
				vo.setSvcId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ee) {
			}
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
		return alList;
	}

	@Override
	public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub) {

		// Searches the application's services with optional substring filters on SVC_ID and
		// SVC_SUB, using its own connection, and returns a list. Unlike the map loader, values are
		// stored as read, without trimming.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcVo> alList = new ArrayList<>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			StringBuilder sb = new StringBuilder();

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				sb.append(
						"SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID"
								+ " FROM EL_SVC WHERE APP_ID = ?");
			} else {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC"
						+ " WHERE APP_ID = ?");
			}

			// A null or empty filter adds no condition, so with both filters empty every service
			// of the application is returned.
			if (svcId != null && !"".equals(svcId)) {
				sb.append(" AND SVC_ID LIKE ?");
			}

			if (svcSub != null && !"".equals(svcSub)) {
				sb.append(" AND SVC_SUB LIKE ?");
			}

			ps = con.prepareStatement(sb.toString());

			ps.setString(1, appId);
			// Numbering starts at 2 after APP_ID and advances only for the filters actually
			// appended, keeping binds aligned with the SQL text. For example, an empty svcId and
			// svcSub "list" bind "%list%" at position 2.
			int index = 2;
			if (svcId != null && !"".equals(svcId)) {
				// The value is wrapped in % on both sides, so "USR" matches any id containing USR.
				// Any % or _ inside the input also acts as a LIKE wildcard.
				ps.setString(index++, "%" + svcId + "%");
			}
			if (svcSub != null && !"".equals(svcSub)) {
				ps.setString(index++, "%" + svcSub + "%");
			}
			rs = ps.executeQuery();

			while (rs.next()) {
				ElSvcVo vo = new ElSvcVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setClassNm(rs.getString("CLASS_NM"));
				vo.setMethodNm(rs.getString("METHOD_NM"));
				vo.setSvcSub(rs.getString("SVC_SUB"));
				vo.setSvcDesc(rs.getString("SVC_DESC"));
				vo.setDelYn(rs.getString("DEL_YN"));
				vo.setReqUrl(rs.getString("REQ_URL"));

				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					vo.setInInfId(rs.getString("IN_INF_ID"));
					vo.setOutInfId(rs.getString("OUT_INF_ID"));
				}
				alList.add(vo);
			}

		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception ee) {
			}
			try {
				rs.close();
			} catch (Exception ee) {
			}
			try {
				ps.close();
			} catch (Exception ee) {
			}
		}
		return alList;
	}

}
