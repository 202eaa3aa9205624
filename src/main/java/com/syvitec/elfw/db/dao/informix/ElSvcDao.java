/*
 * Reads and writes the EL_SVC service registry of one application, together with its interface
 * field definitions in EL_SVC_INF and its service group assignments in EL_SVC_GROUP_TREE; every
 * query is filtered by an app id. Methods that take a Connection run on the caller's connection
 * and leave it open, so commit and close stay with the caller. The others open a connection on the
 * ES data source and close it themselves. When ElConfig.isFldServiceOfDbBase or
 * ElConfig.isServiceReturnVoUsed is true, every EL_SVC select, update and insert also carries
 * IN_INF_ID and OUT_INF_ID. Failures are logged and rethrown as ElException, with ERROR.SYS.003
 * for reads and ERROR.SYS.001 for writes.
 */
package com.syvitec.elfw.db.dao.informix;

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

/**
 * @see IElSvcDao.
 */
public class ElSvcDao implements IElSvcDao {

	public ElSvcDao() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.syvitec.elfw.db.dao.IElSvcDao#getElSvcList(java.sql.Connection,
	 * java.lang.String)
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		// Reads every EL_SVC row of appId through the caller's connection into a map keyed by
		// SVC_ID; duplicate ids keep the last row. The statement and result set are closed here,
		// but the connection is not, so the caller must close it.
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();

		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
					+ " WHERE  APP_ID = ? ";

			/* IN_INF_ID, OUT_INF_ID are read for DB based FLD service or service return VO */
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,"
						+ "IN_INF_ID, OUT_INF_ID " + " FROM EL_SVC  WHERE  APP_ID = ? ";
			}

			ps = con.prepareStatement(query);

			ps.setString(1, appId);

			rs = ps.executeQuery();

			while (rs.next()) {
				ElSvcVo vo = new ElSvcVo();

				vo.setSvcId(rs.getString("svc_id"));
				vo.setClassNm(rs.getString("class_nm"));
				vo.setMethodNm(rs.getString("method_nm"));
				vo.setSvcSub(rs.getString("svc_sub"));
				vo.setSvcDesc(rs.getString("svc_desc"));
				vo.setDelYn(rs.getString("del_yn"));
				vo.setReqUrl(rs.getString("req_url"));

				// This check must agree with the one that chose the query. Reading IN_INF_ID from
				// the narrower select would throw and fail the whole load.
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					vo.setInInfId(rs.getString("in_inf_id"));
					vo.setOutInfId(rs.getString("out_inf_id"));
				}

				map.put(rs.getString("svc_id"), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// If preparing or executing failed, rs (and possibly ps) is still null. The close then
			// throws NullPointerException, which the empty catch discards so the next close still
			// runs.
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
		}
		return map;
	}

	/**
	 * Opens a connection on the ES data source, delegates to the connection-taking overload, and
	 * closes the connection in finally, which runs even after the return. An ElException raised
	 * inside the delegate is caught here as well, logged a second time and wrapped in another
	 * ElException with the same code.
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
			} catch (Exception e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#getElSvcInfList(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {

		// Returns the active field definitions of one interface (INF_USE_YN = 'Y') for appId,
		// ordered by SORT_SEQ so list position follows field order. An unknown infId gives an
		// empty list. The connection is opened and closed here.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, "
					+ "TYPE_ATTR, BASE_VAL, FLD_YN, FLD_LEN, FLD_DOT_LEN, "
					+ "DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2 "
					+ "FROM EL_SVC_INF WHERE  APP_ID = ? AND INF_ID = ?  AND INF_USE_YN = ? "
					+ "ORDER BY SORT_SEQ ASC ";

			ps = con.prepareStatement(query);

			// APP ID
			// INFID
			ps.setString(1, appId);
			ps.setString(2, infId);
			ps.setString(3, "Y");

			rs = ps.executeQuery();

			while (rs.next()) {
				ElSvcInfVo vo = new ElSvcInfVo();

				vo.setInfId(rs.getString("inf_id"));
				vo.setPhyNm(rs.getString("phy_nm"));
				vo.setLogNm(rs.getString("log_nm"));
				vo.setTypeNm(rs.getString("type_nm"));
				vo.setTypeAttr(rs.getString("type_attr"));
				vo.setBaseVal(rs.getString("base_val"));

				String yn = rs.getString("fld_yn");
				// Only an exact "Y" calls the setter; null, "N" or a lowercase "y" leave the flag
				// at whatever the VO starts with. DELI_YN and INF_USE_YN below follow the same
				// rule.
				if (yn != null && "Y".equals(yn))
					vo.setFldYn(true);

				// getInt returns 0 for a NULL length or decimal count.
				vo.setFldLen(rs.getInt("fld_len"));
				vo.setFldDot(rs.getInt("fld_dot_len"));

				yn = rs.getString("deli_yn");
				if (yn != null && "Y".equals(yn))
					vo.setDeliYn(true);

				vo.setSortSeq(rs.getInt("sort_seq"));

				yn = rs.getString("inf_use_yn");
				if (yn != null && "Y".equals(yn))
					vo.setInfUseYn(true);

				vo.setInfDesc(rs.getString("inf_desc"));
				vo.setFieldType(rs.getString("field_type"));

				vo.setFiller_1(rs.getString("filler_1"));
				vo.setFiller_2(rs.getString("filler_2"));

				alList.add(vo);
			}

		} catch (Exception e) {
			AppLog.error("LOAD getElSvcInfList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return alList;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#getElSvc(java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public ElSvcVo getElSvc(String appId, String svcId) {

		// Wraps svcId in a fresh ElSvcVo so the connection-taking overload can be reused. It
		// returns the matching row, or null when no EL_SVC row of appId has that SVC_ID. The
		// connection is opened and closed here.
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
			} catch (Exception e) {
			}
		}
		return reVo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#getElSvc(java.sql.Connection,
	 * com.syvitec.elfw.db.vo.ElSvcVo, java.lang.String)
	 */
	@Override
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {

		// Only vo's SVC_ID is read; its other fields are ignored and a new VO is returned. Only
		// the first row is used, and reVo stays null when nothing matches. The caller's connection
		// is left open.
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo reVo = null;

		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ?";

			/* IN_INF_ID, OUT_INF_ID are read for DB based FLD service or service return VO */
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID"
						+ " FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ?";
			}

			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());// WHERE SVC_ID = ?
			ps.setString(2, appId);// WHERE APP_ID = ?

			rs = ps.executeQuery();

			if (rs.next()) {
				reVo = new ElSvcVo();

				reVo.setSvcId(rs.getString("svc_id"));
				reVo.setClassNm(rs.getString("class_nm"));
				reVo.setMethodNm(rs.getString("METHOD_NM"));
				reVo.setSvcSub(rs.getString("svc_sub"));
				reVo.setSvcDesc(rs.getString("svc_desc"));
				reVo.setDelYn(rs.getString("del_yn"));
				reVo.setReqUrl(rs.getString("req_url"));

				/* IN_INF_ID, OUT_INF_ID are read for DB based FLD service or service return VO */
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					reVo.setInInfId(rs.getString("in_inf_id"));
					reVo.setOutInfId(rs.getString("out_inf_id"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
		}
		return reVo;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#updateElSvc(java.sql.Connection,
	 * com.syvitec.elfw.db.vo.ElSvcVo, java.lang.String)
	 */
	@Override
	public void updateElSvc(Connection con, ElSvcVo vo, String appId) {
		// Overwrites the descriptive columns of the EL_SVC row matching vo's SVC_ID and appId with
		// vo's values, null values included. An update that matches no row changes nothing and
		// raises no error. The caller's connection is neither committed nor closed here.
		PreparedStatement ps = null;
		StringBuffer sb = new StringBuffer();

		try {
			String query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?"
					+ " WHERE SVC_ID=? AND  APP_ID = ? ";

			/* IN_INF_ID, OUT_INF_ID are written for DB based FLD service or service return VO */
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?,"
						+ " IN_INF_ID=?, OUT_INF_ID=? " + " WHERE SVC_ID=? AND  APP_ID = ? ";
			}

			ps = con.prepareStatement(query);

			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());

			/* IN_INF_ID, OUT_INF_ID are written for DB based FLD service or service return VO */
			if (!(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed())) {
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
			} else {
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			}

			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#updateElSvcDelYn(java.sql.Connection,
	 * java.lang.String, java.lang.String)
	 */
	@Override
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {
		// Sets DEL_YN to delYn on every EL_SVC row of appId at once, not on a single service. The
		// number of changed rows is not returned.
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
			} catch (Exception e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#deleteElSvcFull(java.sql.Connection,
	 * java.lang.String)
	 */
	@Override
	public void deleteElSvcFull(Connection con, String appId) {
		// Removes all EL_SVC rows for appId on the caller's connection; commit and close are left
		// to the caller.
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");
			ps.setString(1, appId); // APP_ID
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#deleteElSvc(java.sql.Connection,
	 * com.syvitec.elfw.db.vo.ElSvcVo, java.lang.String)
	 */
	@Override
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId) {
		// Deletes only the row whose SVC_ID matches vo. If no row matches, nothing is deleted and
		// nothing is thrown.
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ? ");
			ps.setString(1, vo.getSvcId());// WHERE SVC_ID = ?
			ps.setString(2, appId); // APP_ID
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.syvitec.elfw.db.dao.IElSvcDao#insertElSvc(java.sql.Connection,
	 * com.syvitec.elfw.db.vo.ElSvcVo, java.lang.String)
	 */
	@Override
	public int insertElSvc(Connection con, ElSvcVo vo, String appId) {
		// Returns the row count from executeUpdate, which is 1 for a successful single-row insert.
		// Any SQL failure surfaces as an ElException with ERROR.SYS.001 rather than as a return
		// value.
		PreparedStatement ps = null;
		int iRow = 0;
		try {
			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL)"
					+ " VALUES (?, ?,?,?,?,?,?,?)";

			/* IN_INF_ID, OUT_INF_ID are written for DB based FLD service or service return VO */
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID)"
						+ " VALUES (?, ?,?,?,?,?,?,?  ,?,?)";
			}

			ps = con.prepareStatement(query);
			ps.setString(1, appId); // APP_ID
			ps.setString(2, vo.getSvcId());
			ps.setString(3, vo.getClassNm());
			ps.setString(4, vo.getMethodNm());
			ps.setString(5, vo.getSvcSub());
			ps.setString(6, vo.getSvcDesc());
			ps.setString(7, vo.getDelYn());
			ps.setString(8, vo.getReqUrl());

			/* IN_INF_ID, OUT_INF_ID are written for DB based FLD service or service return VO */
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
			} catch (Exception e) {
			}
		}
		return iRow;
	}

	@Override
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId) {

		// Lists the service-to-group-number pairs of EL_SVC_GROUP_TREE for appId in result order,
		// using a connection opened and closed here. A NULL SVC_GROUP_NO reads as 0.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("SELECT " + "SVC_ID, " + "SVC_GROUP_NO " + "FROM EL_SVC_GROUP_TREE"
					+ " WHERE  APP_ID = ? ");
			ps.setString(1, appId);// APP_ID

			rs = ps.executeQuery();

			while (rs.next()) {
				ElSvcGroupTreeVo vo = new ElSvcGroupTreeVo();
				vo.setSvcId(rs.getString("svc_id"));
				vo.setSvcGroupNo(rs.getInt("svc_group_no"));

				alList.add(vo);

			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
		}

		return alList;
	}

	/**
	 * APP서비스 조회(EL_SVC) - SVC_ID,SVC_SUB가 없으면 전체 서비스 목록을 조회한다.
	 */
	@Override
	public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub) {

		// Returns the services of appId whose SVC_ID and SVC_SUB contain the given text anywhere.
		// A null or empty filter adds no condition, so passing both empty lists every service of
		// the app.
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcVo> alList = new ArrayList<ElSvcVo>();
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sb = new StringBuilder();

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, ")
						.append("IN_INF_ID, OUT_INF_ID ").append("FROM EL_SVC")
						.append(" WHERE APP_ID = ?");
			} else {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL ")
						.append("FROM EL_SVC").append(" WHERE APP_ID = ?");
			}

			if (svcId != null && !"".equals(svcId)) {
				sb.append(" AND SVC_ID LIKE ?");
			}

			if (svcSub != null && !"".equals(svcSub)) {
				sb.append(" AND SVC_SUB LIKE ?");
			}

			ps = con.prepareStatement(sb.toString());
			ps.setString(1, appId); // APP_ID

			// Placeholders are numbered in the order the conditions were appended. With svcId "AB"
			// and svcSub "X", position 2 gets "%AB%" and position 3 gets "%X%"; with only svcSub
			// "X", that value takes position 2. These checks must stay identical to the ones that
			// built the SQL.
			int index = 2;
			if (svcId != null && !"".equals(svcId)) {
				// The text is wrapped in % wildcards, but any % or _ inside svcId itself still
				// acts as a LIKE wildcard.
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
			} catch (Exception e) {
			}
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
		}

		return alList;
	}
}
