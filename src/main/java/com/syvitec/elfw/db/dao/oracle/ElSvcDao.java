/*
 * Reads and writes service definitions in EL_SVC, reads interface field rows from EL_SVC_INF and
 * service-group links from EL_SVC_GROUP_TREE, each scoped by an application id argument. Methods
 * that take a Connection use the caller's connection and close only their own statements and
 * result sets, so the caller decides when to commit and close. Methods without a Connection get
 * one from the configured data source and close it themselves. When
 * ElConfig.isFldServiceOfDbBase() or isServiceReturnVoUsed() is true, full-row EL_SVC selects,
 * inserts and updates also carry IN_INF_ID and OUT_INF_ID. Errors are logged and rethrown as
 * ElException: ERROR.SYS.003 for reads and ERROR.SYS.001 for writes.
 */
package com.syvitec.elfw.db.dao.oracle;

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
	 * Returns every EL_SVC row for appId keyed by SVC_ID, using the caller's connection without
	 * closing it. A repeated SVC_ID keeps only the last row read.
	 */
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();
		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC " +
            				" WHERE  APP_ID = ? ";
            // The same config check is made again when reading IN_INF_ID and OUT_INF_ID. Both
            // checks must agree, because reading those columns from the shorter query would fail.
            if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
                query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID  FROM EL_SVC " +
                		" WHERE  APP_ID = ? ";
            }
			ps = con.prepareStatement(query);
			ps.setString(1, appId);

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
				
				if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
					vo.setInInfId(rs.getString("IN_INF_ID"));
					vo.setOutInfId(rs.getString("OUT_INF_ID"));
				}
				// The key is read again from the SVC_ID column and equals vo.getSvcId().
				map.put(rs.getString("SVC_ID"), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
		}
		return map;
	}
	
	/**
	 * Opens a connection from the configured data source, delegates to the connection-taking
	 * overload, and always closes the connection in finally, whether the lookup succeeds or fails.
	 */
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		Connection	con = null;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			return getElSvcList(con, appId);
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try {con.close();}catch(Exception e) {}
		}
	}

	/**
	 * Returns the fields of one interface, infId, limited to rows whose INF_USE_YN is 'Y' and
	 * ordered by SORT_SEQ. An unknown infId gives an empty list.
	 */
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {
		Connection	con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR, "
			+"BASE_VAL, FLD_YN, FLD_LEN, FLD_DOT_LEN, "
			+"DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2 FROM EL_SVC_INF WHERE "
			+" APP_ID = ? AND "
			+"INF_ID = ?  "
			+"AND "
			+"INF_USE_YN = ? "
			+"ORDER BY SORT_SEQ ASC ";
			ps = con.prepareStatement(query);
			ps.setString(1,appId);
			ps.setString(2,infId);
			// The third placeholder is the INF_USE_YN filter, so unused fields never reach the
			// caller.
			ps.setString(3,"Y");
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcInfVo vo = new ElSvcInfVo();
				vo.setInfId(rs.getString("INF_ID"));
				vo.setPhyNm(rs.getString("PHY_NM"));
				vo.setLogNm(rs.getString("LOG_NM"));
				vo.setTypeNm(rs.getString("TYPE_NM"));
				vo.setTypeAttr(rs.getString("TYPE_ATTR"));
				vo.setBaseVal(rs.getString("BASE_VAL"));
				// Each boolean flag is set true only when its column is exactly "Y". Null, "N" or
				// "y" leave the value object's default.
				String yn = rs.getString("FLD_YN");
				if(yn != null && "Y".equals(yn)){
					vo.setFldYn(true);
				}
				// The numeric columns use getInt, so a NULL length, decimal length or sort
				// sequence becomes 0.
				vo.setFldLen(rs.getInt("FLD_LEN"));
				vo.setFldDot(rs.getInt("FLD_DOT_LEN"));
				yn = rs.getString("DELI_YN");
				if(yn != null && "Y".equals(yn)){
					vo.setDeliYn(true);
				}
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				// Every row here already matched INF_USE_YN = 'Y' in the query.
				yn = rs.getString("INF_USE_YN");
				if(yn != null && "Y".equals(yn)){
					vo.setInfUseYn(true);
				}
				vo.setInfDesc(rs.getString("INF_DESC"));
				vo.setFieldType(rs.getString("FIELD_TYPE"));
				vo.setFiller_1(rs.getString("FILLER_1"));
				vo.setFiller_2(rs.getString("FILLER_2"));
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcInfList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
			try {con.close();}catch(Exception e) {}
		}
		return alList;
	}

	/**
	 * The id is wrapped in a value object because the connection-taking overload reads only
	 * getSvcId() from it. The result is null when no row matches.
	 */
	public ElSvcVo getElSvc(String appId, String svcId) {
		Connection	con = null;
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
			try {con.close();}catch(Exception e) {}
		}
		return reVo;
	}
	
	/**
	 * Looks up one service by SVC_ID and appId on the caller's connection. Only the first matching
	 * row is read, and null is returned when there is none. Only the service id is taken from vo.
	 */
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ElSvcVo reVo = null;
		try {
			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "+
            				"WHERE SVC_ID = ? AND  APP_ID = ?";
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
    			query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID FROM EL_SVC "+
    					"WHERE SVC_ID = ? AND  APP_ID = ?";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			rs = ps.executeQuery();
			if (rs.next()) {
				reVo = new ElSvcVo();
				reVo.setSvcId(rs.getString("SVC_ID"));
				reVo.setClassNm(rs.getString("CLASS_NM"));
				reVo.setMethodNm(rs.getString("METHOD_NM"));
				reVo.setSvcSub(rs.getString("SVC_SUB"));
				reVo.setSvcDesc(rs.getString("SVC_DESC"));
				reVo.setDelYn(rs.getString("DEL_YN"));
				reVo.setReqUrl(rs.getString("REQ_URL"));
				if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
					reVo.setInInfId(rs.getString("IN_INF_ID"));
					reVo.setOutInfId(rs.getString("OUT_INF_ID"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
		}
		return reVo;
	}

	/**
	 * Overwrites the descriptive columns of the row matching vo's SVC_ID and appId on the caller's
	 * connection. A missing row is updated silently, with zero rows affected.
	 */
	public void updateElSvc(Connection con, ElSvcVo vo, String appId){
		PreparedStatement ps = null;
		StringBuffer sb = new StringBuffer();
		try {
			String query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=? "+
							"WHERE SVC_ID=? AND  APP_ID = ? ";
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
    			query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?, IN_INF_ID=?, OUT_INF_ID=? "+
    					" WHERE SVC_ID=? AND  APP_ID = ? ";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());
			// The bind positions depend on which query was chosen above: with the interface
			// columns SVC_ID and APP_ID sit at 9 and 10, otherwise at 7 and 8.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			}else{
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
			}
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {ps.close();}catch(Exception e) {}
		}
	}

	/**
	 * Sets DEL_YN on every EL_SVC row of appId, whatever their SVC_ID.
	 */
	public void updateElSvcDelYn(Connection con, String delYn, String appId){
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
			try {ps.close();}catch(Exception e) {}
		}
	}

	/**
	 * Removes all EL_SVC rows of appId on the caller's connection. Whether the delete is kept
	 * depends on how the caller commits.
	 */
	public void deleteElSvcFull(Connection con, String appId){
		PreparedStatement ps = null;
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");
			ps.setString(1, appId);
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {ps.close();}catch(Exception e) {}
		}
	}

	/**
	 * Deletes a single service. Only the service id is read from vo.
	 */
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId){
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
			try {ps.close();}catch(Exception e) {}
		}
	}

	/**
	 * Inserts one EL_SVC row and returns the count from executeUpdate, normally 1. On failure it
	 * throws instead of returning.
	 */
	public int insertElSvc(Connection con, ElSvcVo vo, String appId){
		PreparedStatement ps = null;
		int iRow = 0;
		try {
			// Unlike the update, APP_ID is bound first here, followed by SVC_ID.
			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) VALUES (?, ?,?,?,?,?,?,?)";
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed() ){
			    query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID) VALUES (?, ?,?,?,?,?,?,?  ,?,?)";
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
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed() ){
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
			try {ps.close();}catch(Exception e) {}
		}
		return iRow;
	}
	
	/**
	 * Returns the service-to-group links of appId in the order the database yields them, since the
	 * query has no ORDER BY.
	 */
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId) {
		Connection	con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			ps = con.prepareStatement("SELECT SVC_ID, SVC_GROUP_NO FROM EL_SVC_GROUP_TREE WHERE  APP_ID = ? ");
			ps.setString(1,appId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcGroupTreeVo vo = new ElSvcGroupTreeVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				// A NULL SVC_GROUP_NO becomes 0 through getInt.
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			// Each close is in its own try, so a failure closing one resource does not skip the
			// others.
			try {con.close();}catch(Exception e) {}
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
		}
		return alList;
	}
	
	/**
	 * Searches the services of appId with optional substring filters on SVC_ID and SVC_SUB. A null
	 * or empty filter is left out of the WHERE clause.
	 */
	public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub){
		Connection	con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElSvcVo> alList = new ArrayList<ElSvcVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			StringBuilder sb = new StringBuilder();
			
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID FROM EL_SVC ");
			} else {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC ");
			}
			sb.append("WHERE APP_ID = ?");
			
			
			// The same null-or-empty tests are repeated when binding, so each appended LIKE clause
			// gets exactly one value.
			if( svcId != null && !"".equals(svcId)) {
				sb.append(" AND SVC_ID LIKE ?");
			}
			if( svcSub != null && !"".equals(svcSub)) {
				sb.append(" AND SVC_SUB LIKE ?");
			}
			
			ps = con.prepareStatement(sb.toString());
			
			// index counts up with each bound value. For example, with only svcSub given, its
			// pattern goes to placeholder 2.
			int index = 1;
			
			ps.setString(index++, appId);
			
			if(svcId != null && !"".equals(svcId)){
				// The value is wrapped in % for a contains match: "ORD" binds "%ORD%" and matches
				// "XORDY". A % or _ inside the input also acts as a LIKE wildcard.
				ps.setString(index++, "%"+svcId+"%");
			}
			if(svcSub != null && !"".equals(svcSub)){
				ps.setString(index++, "%"+svcSub+"%");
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
				if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					vo.setInInfId(rs.getString("IN_INF_ID"));
					vo.setOutInfId(rs.getString("OUT_INF_ID"));
				}
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!",e);
			throw new ElException("ERROR.SYS.003", e); 
		} finally {
			try {con.close();}catch(Exception e) {}
			try {rs.close();}catch(Exception e) {}
			try {ps.close();}catch(Exception e) {}
		}
		return alList;
	}

}
