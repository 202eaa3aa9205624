/*
 * Reads and writes service definitions in EL_SVC for one application, and also loads interface
 * field layouts from EL_SVC_INF and service-to-group links from EL_SVC_GROUP_TREE. Methods that
 * receive a Connection use it and never close it, so the caller owns its lifetime and any
 * transaction spanning several calls. Methods without one open a connection from the configured
 * data source and close it themselves. When ElConfig reports a DB-based fixed-length service or VO
 * return in use, the full-row reads and writes on EL_SVC also carry IN_INF_ID and OUT_INF_ID. Read
 * failures surface as ElException "ERROR.SYS.003" and write failures as "ERROR.SYS.001".
 */
package com.syvitec.elfw.db.dao.mssql;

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
 * MS-SQL 기반의 Service 정보 관리
 */
public class ElSvcDao implements IElSvcDao {

	/**
	 * EL_SVC 테이블의 데이터를 읽어서 서비스 정보 목록을 반환한다.
	 * 
	 * @param con         DBUtil.getConnection()으로 부터 가져온 Connection
	 * @param appId
	 * @return HashMap<String, ElSvcVo>
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();

		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL"
					+ " FROM EL_SVC" + " WHERE " + " APP_ID = ? ";
			
			// This flag test must agree with the one in the read loop: reading IN_INF_ID from a
			// result set that did not select it makes getString throw, and the whole load then
			// fails.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL"
						+ ",IN_INF_ID, OUT_INF_ID " + " FROM EL_SVC" + " WHERE " + " APP_ID = ? ";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			rs = ps.executeQuery();
			ElSvcVo vo = null;
			while (rs.next()) {
				vo = new ElSvcVo();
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

				// The map is keyed by SVC_ID, so a duplicate id keeps only the last row read.
				map.put(rs.getString("SVC_ID"), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Only the statement and result set are closed here, which leaves the caller's
			// connection open for further work.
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

	@Override
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		Connection con = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Delegates to the connection-taking overload, then closes the connection opened here
			// whether or not the load succeeds.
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

	/**
	 * Returns the in-use fields of one interface of one application as ElSvcInfVo objects, using a
	 * connection it opens and closes itself.
	 */
	@Override
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// ORDER BY SORT_SEQ makes the list order equal to the stored sort sequence, so callers
			// can walk the fields in that order.
			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR"
					+ ", BASE_VAL, FLD_YN, FLD_LEN, FLD_DOT_LEN, DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2"
					+ " FROM EL_SVC_INF WHERE " + " APP_ID = ? " + "AND INF_ID = ? " + " AND INF_USE_YN = ? "
					+ "ORDER BY SORT_SEQ ASC ";

			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, infId);
			// INF_USE_YN is bound to 'Y', so unused fields are filtered out by the query itself.
			ps.setString(3, "Y");

			rs = ps.executeQuery();
			String yn = null;
			while (rs.next()) {
				ElSvcInfVo vo = new ElSvcInfVo();

				vo.setInfId(rs.getString("INF_ID"));
				vo.setPhyNm(rs.getString("PHY_NM"));
				vo.setLogNm(rs.getString("LOG_NM"));
				vo.setTypeNm(rs.getString("TYPE_NM"));
				vo.setTypeAttr(rs.getString("TYPE_ATTR"));
				vo.setBaseVal(rs.getString("BASE_VAL"));
				// Y/N columns become booleans: only the exact string "Y" sets a flag true, and
				// NULL, "N" or any other value leaves the flag as the VO set it.
				yn = rs.getString("FLD_YN");
				if (yn != null && "Y".equals(yn)) {
					vo.setFldYn(true);
				}
				// fixed
				vo.setFldLen(rs.getInt("FLD_LEN"));
				vo.setFldDot(rs.getInt("FLD_DOT_LEN"));
				// delimited
				yn = rs.getString("DELI_YN");
				if (yn != null && "Y".equals(yn)) {
					vo.setDeliYn(true);
				}
				vo.setSortSeq(rs.getInt("SORT_SEQ"));

				yn = rs.getString("INF_USE_YN");
				if (yn != null && "Y".equals(yn)) {
					vo.setInfUseYn(true);
				}
				vo.setInfDesc(rs.getString("INF_DESC"));
				vo.setFieldType(rs.getString("FIELD_TYPE"));
				vo.setFiller_1(rs.getString("FILLER_1"));
				vo.setFiller_2(rs.getString("FILLER_2"));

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

	/**
	 * 서비스정보를 반환한다.
	 *  
	 * @param appId	애플리케이션 아이디
	 * @param svcId	서비스아이디
	 * @return ElSvcVo
	 */
	@Override
	public ElSvcVo getElSvc(String appId, String svcId) {
		Connection con = null;
		ElSvcVo reVo = null;
		try {
			// A probe VO carrying only the service id is built so this lookup can reuse the
			// connection-taking overload, which reads nothing else from the VO.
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

	/**
	 * 서비스정보를 반환한다.
	 *  
	 * @param con	DB Connection
	 * @param vo	VO
	 * @param appId	애플리케이션 아이디
	 * @return ElSvcVo
	 */
	@Override
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo reVo = null;
		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL"
					+ " FROM EL_SVC" + " WHERE SVC_ID = ? " + " AND " + " APP_ID = ?";
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL"
						+ ", IN_INF_ID, OUT_INF_ID" + " FROM EL_SVC" + " WHERE SVC_ID = ? " + " AND " + " APP_ID = ?";
			}

			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			rs = ps.executeQuery();
			// Only the first matching row is read, and with no match reVo stays null, so callers
			// must expect null for an unknown service id.
			if (rs.next()) {
				reVo = new ElSvcVo();
				reVo.setSvcId(rs.getString("SVC_ID"));
				reVo.setClassNm(rs.getString("CLASS_NM"));
				reVo.setMethodNm(rs.getString("METHOD_NM"));
				reVo.setSvcSub(rs.getString("SVC_SUB"));
				reVo.setSvcDesc(rs.getString("SVC_DESC"));
				reVo.setDelYn(rs.getString("DEL_YN"));
				reVo.setReqUrl(rs.getString("REQ_URL"));
				
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					reVo.setInInfId(rs.getString("IN_INF_ID"));
					reVo.setOutInfId(rs.getString("OUT_INF_ID"));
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

	/**
	 * 서비스정보를 업데이트 한다.
	 *  
	 * @param con	DB Connection
	 * @param vo	VO
	 * @param appId	애플리케이션 아이디
	 * @return void
	 */
	@Override
	public void updateElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		StringBuffer sbf = new StringBuffer();
		try {
			// Overwrites every descriptive column of the row matched by service id and app id with
			// the values in vo, not just the ones that changed.
			String query = "UPDATE EL_SVC" 
					+ " SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?"
					+ " WHERE SVC_ID=?" 
					+ " AND "
					+ " APP_ID = ? ";
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "UPDATE EL_SVC" 
						+ " SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?"
						+ ", IN_INF_ID=?, OUT_INF_ID=? " 
						+ " WHERE SVC_ID=?" 
						+ " AND "
						+ " APP_ID = ? ";
			}			

			ps = con.prepareStatement(query);

			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());
			// With the flag on, the two interface ids take parameters 7 and 8 and the WHERE keys
			// shift to 9 and 10; otherwise the keys are 7 and 8, so the SQL and this binding must
			// change together.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			}
			else {
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
			}
			
			// The update count is discarded, so a service id that matches no row passes silently.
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

	@Override
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {
		PreparedStatement ps = null;
		try {
			// Sets DEL_YN on every EL_SVC row of the application in one statement, leaving other
			// applications untouched.
			ps = con.prepareStatement("UPDATE EL_SVC SET DEL_YN = ? WHERE " + " APP_ID = ? ");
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

	@Override
	public void deleteElSvcFull(Connection con, String appId) {
		PreparedStatement ps = null;
		try {
			// Removes all EL_SVC rows of the application; EL_SVC_INF and EL_SVC_GROUP_TREE are not
			// touched here.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE " + " APP_ID = ?");
			ps.setString(1, appId);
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

	@Override
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		try {
			// Rows are matched by service id and application id only, and every other field of vo
			// is ignored.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND " + " APP_ID = ? ");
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
			} catch (Exception e) {
			}
		}
	}

	@Override
	public int insertElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		int iRow = 0;
		
		try {
			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL)"
					+ " VALUES (?, ?,?,?,?,?,?,?)";
			// Without the flag, the insert names no interface-id columns, so the database fills
			// them with its column defaults.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID)"
						+ " VALUES (?, ?,?,?,?,?,?,?"
						+ "  ,?,?)";
			}

			ps = con.prepareStatement(query);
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
			// The returned count is the executeUpdate result, 1 for the single VALUES row; a
			// failure throws instead of returning.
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
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Rows are neither grouped nor de-duplicated, so a service id appears as many times as
			// it is linked in the table.
			ps = con.prepareStatement("SELECT SVC_ID, SVC_GROUP_NO"+ " FROM EL_SVC_GROUP_TREE"+ " WHERE "+ " APP_ID = ? ");
			ps.setString(1, appId);
			rs = ps.executeQuery();
			ElSvcGroupTreeVo vo = null;
			while (rs.next()) {
				vo = new ElSvcGroupTreeVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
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
	 * Searches the services of one application by substring of SVC_ID and/or SVC_SUB and returns
	 * them as a list. With both filters null or empty, it returns every service of the
	 * application.
	 */
	@Override
	public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcVo> alList = new ArrayList<ElSvcVo>();

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			StringBuilder sb = new StringBuilder();
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL");
				sb.append(", IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ?");
			} else {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL");
				sb.append(" FROM EL_SVC WHERE APP_ID = ?");
			}
			// Each filter is added only for a non-null, non-empty value, and the binding below
			// repeats the same tests so that placeholders and parameters stay aligned.
			if (svcId != null && !"".equals(svcId)) {
				sb.append(" AND SVC_ID LIKE ?");
			}
			if (svcSub != null && !"".equals(svcSub)) {
				sb.append(" AND SVC_SUB LIKE ?");
			}

			ps = con.prepareStatement(sb.toString());
			ps.setString(1, appId);
			// Parameter 1 holds the app id, so the optional filters start at 2. For example, svcId
			// "ABC" with an empty svcSub binds "%ABC%" at 2, while both filters set bind 2 and 3.
			// Any % or _ inside the input also acts as a LIKE wildcard.
			int index =2;
			if (svcId != null && !"".equals(svcId)) {
				ps.setString(index++, "%" + svcId + "%");
			}
			if (svcSub != null && !"".equals(svcSub)) {
				ps.setString(index++, "%" + svcSub + "%");
			}

			rs = ps.executeQuery();
			ElSvcVo vo = null;
			while (rs.next()) {
				vo = new ElSvcVo();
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
