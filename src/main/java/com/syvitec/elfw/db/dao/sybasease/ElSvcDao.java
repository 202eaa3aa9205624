/*
 * Reads and writes the EL_SVC service table for one application id, and also reads EL_SVC_INF
 * field definitions and EL_SVC_GROUP_TREE group numbers, turning each row into a value object.
 * Whether the IN_INF_ID and OUT_INF_ID columns are selected, written or bound depends on the same
 * pair of ElConfig flags, which is tested again on each call. The query text and the parameter
 * positions therefore always switch together. Methods that take a Connection use it but never
 * close it, closing only their own statement and result set, so the caller owns that connection
 * and any transaction. The overloads without a Connection open one from the configured data source
 * and close it in finally. Every failure is logged and rethrown as ElException, with ERROR.SYS.003
 * for reads and ERROR.SYS.001 for writes.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
 * 응용 서비스 관련 공통 Dao입니다.
 *
 */
public class ElSvcDao implements IElSvcDao {



	/**
	 * 응용서비스 리스트를 가져온다.
	 * @param con
	 * @return
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {

		PreparedStatement ps = null;
		ResultSet rs = null;
		// Keyed by the trimmed SVC_ID, so a later row with an equal key replaces the earlier one;
		// a null SVC_ID becomes HashMap's single null key.
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();

		try{

			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
					+" WHERE  APP_ID = ? ";

			// Either flag switches to the longer column list; the identical test at the mapping
			// step must agree, or reading IN_INF_ID from the shorter result set would throw.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID "
						+ " FROM EL_SVC "
						+ " WHERE  APP_ID = ? ";
			}

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			rs = ps.executeQuery();

			while(rs.next()){
				ElSvcVo vo = new ElSvcVo();

				// Each column gets the same null guard before trim, so SQL NULL stays null and a
				// value like "SVC01  " becomes "SVC01".
				vo.setSvcId(rs.getString("SVC_ID") == null ? null:rs.getString("SVC_ID").trim());
				vo.setClassNm(rs.getString("CLASS_NM") == null ? null:rs.getString("CLASS_NM").trim());
				vo.setMethodNm(rs.getString("METHOD_NM") == null ? null:rs.getString("METHOD_NM").trim());
				vo.setSvcSub(rs.getString("SVC_SUB") == null ? null:rs.getString("SVC_SUB").trim());
				vo.setSvcDesc(rs.getString("SVC_DESC") == null ? null:rs.getString("SVC_DESC").trim());
				vo.setDelYn(rs.getString("DEL_YN") == null ? null:rs.getString("DEL_YN").trim());
				vo.setReqUrl(rs.getString("REQ_URL") == null ? null:rs.getString("REQ_URL").trim());

				if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
					vo.setInInfId(rs.getString("IN_INF_ID") == null ? null:rs.getString("IN_INF_ID").trim());
					vo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null:rs.getString("OUT_INF_ID").trim());

				}

				map.put(rs.getString("SVC_ID") == null ? null:rs.getString("SVC_ID").trim(), vo);
			}

		}catch(Exception e){
			AppLog.error("LOAD getElSvcList ERROR!" , e);
			throw new ElException("ERROR.SYS.003", e);

		}finally{

			// If prepareStatement or executeQuery failed, rs or ps is still null; the resulting
			// exception is swallowed here so the ElException from the catch block is what
			// propagates.
			try{rs.close();}catch(Exception e){};
			try{ps.close();}catch(Exception e){};



		}
		// Returns an empty map, not null, when the application has no services.
		return map;

	}


	/**
	 * 응용서비스 리스트를 가져온다.
	 * @param appId
	 * @return
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		Connection con = null;
		try {
			// The connection is opened here only to be handed to the Connection overload, which
			// leaves closing it to this method's finally block.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			return getElSvcList(con, appId);

		}catch(Exception e){

			AppLog.error("LOAD getElSvcList ERROR!" , e);
			throw new ElException("ERROR.SYS.003", e);

		}finally{
			try {
				// Runs whether the delegate returned or threw; if getConnection itself failed, con
				// is null and the exception from close is ignored.
				con.close();
			} catch (Exception ex) {
			}

		}

	}
	/**
	 * 응용서비스 인터페이스 리스트를 가져온다.
	 * @param appId
	 * @param infId
	 * @return
	 */
	@Override
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();

		try{

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// Only rows whose INF_USE_YN is bound to "Y" are read, ordered by SORT_SEQ, so the
			// list order is the field order of the interface.
			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR, BASE_VAL, FLD_YN, FLD_LEN,"
			+" FLD_DOT_LEN, DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2"
			+" FROM EL_SVC_INF"
			+" WHERE  APP_ID = ? AND INF_ID = ?  AND INF_USE_YN = ? ORDER BY SORT_SEQ ASC ";



			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, infId);
			ps.setString(3, "Y");

			rs = ps.executeQuery();

			while(rs.next()){
				ElSvcInfVo vo = new ElSvcInfVo();

				vo.setInfId(rs.getString("INF_ID") == null ? null:rs.getString("INF_ID").trim());
				vo.setPhyNm(rs.getString("PHY_NM") == null ? null:rs.getString("PHY_NM").trim());
				vo.setLogNm(rs.getString("LOG_NM") == null ? null:rs.getString("LOG_NM").trim());
				vo.setTypeNm(rs.getString("TYPE_NM") == null ? null:rs.getString("TYPE_NM").trim());
				vo.setTypeAttr(rs.getString("TYPE_ATTR") == null ? null:rs.getString("TYPE_ATTR").trim());
				vo.setBaseVal(rs.getString("BASE_VAL") == null ? null:rs.getString("BASE_VAL").trim());

				// The boolean flags are set only when the trimmed value is exactly "Y"; "N", null
				// or any other value leaves the value object's default in place.
				String  yn  =  rs.getString("FLD_YN") == null ? null:rs.getString("FLD_YN").trim();
				if(yn != null && "Y".equals(yn))
					vo.setFldYn(true);

				// Per JDBC, getInt returns 0 for SQL NULL, so a missing length or decimal length
				// reads as 0.
				vo.setFldLen( rs.getInt("FLD_LEN"));
				vo.setFldDot( rs.getInt("FLD_DOT_LEN"));

				yn =  rs.getString("DELI_YN") == null ? null:rs.getString("DELI_YN").trim();
				if(yn != null && "Y".equals(yn))
					vo.setDeliYn(true);


				vo.setSortSeq( rs.getInt("SORT_SEQ"));

				yn =  rs.getString("INF_USE_YN") == null ? null:rs.getString("INF_USE_YN").trim();
				if(yn != null && "Y".equals(yn))
					vo.setInfUseYn(true);

				vo.setInfDesc( rs.getString("INF_DESC") == null ? null:rs.getString("INF_DESC").trim());
				vo.setFieldType(rs.getString("FIELD_TYPE") == null ? null:rs.getString("FIELD_TYPE").trim());
				vo.setFiller_1(rs.getString("FILLER_1") == null ? null:rs.getString("FILLER_1").trim());
				vo.setFiller_2(rs.getString("FILLER_2") == null ? null:rs.getString("FILLER_2").trim());


				alList.add(vo);


			}

		}catch(Exception e){

			AppLog.error("LOAD getElSvcInfList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);

		}finally{

			try{rs.close();}catch(Exception e){};
			try{ps.close();}catch(Exception e){};
			// This method opened the connection itself, so it also closes it, after the result set
			// and statement.
			try{con.close();}catch(Exception e){};

		}

		return alList;

	}

	/**
	 * 응용서비스 상세 정보를 가져온다.
	 * @param appId
	 * @param svcId
	 * @return
	 */
	@Override
	public ElSvcVo getElSvc(String appId, String svcId) {

		Connection con = null;
		ElSvcVo reVo = null;
		try {
			// The Connection overload reads only getSvcId from its value object, so a fresh object
			// carrying just the id is enough.
			ElSvcVo vo = new ElSvcVo();
			vo.setSvcId(svcId);
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			reVo = getElSvc(con, vo, appId);

		}catch(Exception e){

			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);

		}finally{

			try {
				con.close();
			} catch (Exception ex) {

			}
		}
		// Null when no row matches the service id and application id.
		return reVo;
	}






	/**
	 * 응용서비스 상세 정보를 가져온다.
	 * @param con
	 * @return
	 */
	@Override
	public ElSvcVo getElSvc(Connection con,ElSvcVo vo, String appId) {

		PreparedStatement ps = null;
		ResultSet rs = null;

		ElSvcVo reVo = null;
		try{

			String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC"
					+" WHERE SVC_ID = ? AND  APP_ID = ?";

			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {
				query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID"
			            +" FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ?";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);

			rs = ps.executeQuery();

			// Only the first matching row is mapped; any further matches are not read.
			if(rs.next()){
				reVo = new ElSvcVo();

				reVo.setSvcId(rs.getString("SVC_ID") == null ? null:rs.getString("SVC_ID").trim());
				reVo.setClassNm(rs.getString("CLASS_NM") == null ? null:rs.getString("CLASS_NM").trim());
				reVo.setMethodNm(rs.getString("METHOD_NM") == null ? null:rs.getString("METHOD_NM").trim());
				reVo.setSvcSub(rs.getString("SVC_SUB") == null ? null:rs.getString("SVC_SUB").trim());
				reVo.setSvcDesc(rs.getString("SVC_DESC") == null ? null:rs.getString("SVC_DESC").trim());
				reVo.setDelYn(rs.getString("DEL_YN") == null ? null:rs.getString("DEL_YN").trim());
				reVo.setReqUrl(rs.getString("REQ_URL") == null ? null:rs.getString("REQ_URL").trim());

				if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {

					reVo.setInInfId(rs.getString("IN_INF_ID") == null ? null:rs.getString("IN_INF_ID").trim());
					reVo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null:rs.getString("OUT_INF_ID").trim());

				}

			}

		}catch(Exception e){

			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);

		}finally{

			try{rs.close();}catch(Exception e){};
			try{ps.close();}catch(Exception e){};


		}
		// Null, not an empty object, when nothing matched; callers must check before use.
		return reVo;
	}

	/**
	 * 응용서비스 정보를 수정한다.
	 * @param con
	 * @param vo
	 */
	@Override
	public void updateElSvc(Connection con,ElSvcVo vo, String appId) {


		PreparedStatement ps 	= null;

		StringBuffer sb = new StringBuffer();

		try{

			String query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=? WHERE SVC_ID=? AND  APP_ID = ? ";

			// Same flag test as the readers; when true, the SET clause also writes both interface
			// ids, which moves the WHERE placeholders from 7 and 8 to 9 and 10.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {

				query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?, IN_INF_ID=?, OUT_INF_ID=? "
						+" WHERE SVC_ID=? AND  APP_ID = ? ";
			}
			ps = con.prepareStatement(query);

			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());

			// This condition is the exact negation of the one above, so the 8-parameter binding
			// always pairs with the short statement and the 10-parameter binding with the long
			// one.
			if(!ElConfig.isFldServiceOfDbBase() && !ElConfig.isServiceReturnVoUsed()){

				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);

			}else{

				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());

				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			}

			// The update count is not checked, so a service id that matches no row completes
			// silently.
			ps.executeUpdate();



		}catch(Exception e){

			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		}finally{

			try{ps.close();}catch(Exception e){};

		} ;


	}


	/**
	 * 응용서비스 DEL_YN 컬럼 업데이트
	 * @param con
	 * @param delYn
	 */
	@Override
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {


		PreparedStatement ps 	= null;

		try{

			// Sets DEL_YN on every service row of the application at once, not on a single
			// service.
			ps = con.prepareStatement("UPDATE EL_SVC SET DEL_YN = ? WHERE  APP_ID = ? ");
			ps.setString(1, delYn);
			ps.setString(2, appId);

			ps.executeUpdate();



		}catch(Exception e){

			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		}finally{

			try{ps.close();}catch(Exception e){};
		}
	}

	/**
	 * 응용서비스 설정 정보를 완전히 삭제한다.
	 * @param con
	 */
	@Override
	public void deleteElSvcFull(Connection con, String appId) {

		PreparedStatement ps 	= null;

		try{

			// Removes every EL_SVC row of the application; the interface and group tree tables are
			// not touched by this statement.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");
			ps.setString(1, appId);

			ps.executeUpdate();



		}catch(Exception e){

			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		}finally{

			try{ps.close();}catch(Exception e){};
		}

	}



	/**
	 * 응용서비스 정보를 삭제한다.
	 * @param con
	 */
	@Override
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId) {

		PreparedStatement ps 	= null;

		try{

			// Deletes one service, matched by both its id and the application id.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ? ");
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);

			ps.executeUpdate();


		}catch(Exception e){
			e.printStackTrace();
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		}finally{

			try{ps.close();}catch(Exception e){};
		}
	}

	/**
	 * 응용서비스 정보를 등록한다.
	 * @param con
	 * @param vo
	 * @return
	 */
	@Override
	public int insertElSvc(Connection con,ElSvcVo vo, String appId) {

		PreparedStatement ps 	= null;

		int iRow = 0;

		try{

			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) VALUES (?, ?,?,?,?,?,?,?)";

			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {

				query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID)"
						+" VALUES (?, ?,?,?,?,?,?,?  ,?,?)";

			}


			ps = con.prepareStatement(query);
			// Binding through a running index lets the optional interface ids land at positions 9
			// and 10 exactly when the longer INSERT was chosen.
			int idx = 1;
			ps.setString(idx++, appId);
			ps.setString(idx++, vo.getSvcId());
			ps.setString(idx++, vo.getClassNm());
			ps.setString(idx++, vo.getMethodNm());
			ps.setString(idx++, vo.getSvcSub());
			ps.setString(idx++, vo.getSvcDesc());
			ps.setString(idx++, vo.getDelYn());
			ps.setString(idx++, vo.getReqUrl());

			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()) {

				ps.setString(idx++, vo.getInInfId());
				ps.setString(idx++, vo.getOutInfId());

			}

			// Returns the inserted row count, 1 for a successful single-row insert.
			iRow = ps.executeUpdate();

		}catch(Exception e){
			e.printStackTrace();
			iRow = -1;
			AppLog.error("LOAD insertElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		}finally{

			try{ps.close();}catch(Exception e){};

		}

		return iRow;
	}

	/**
	 * 응용서비스 그룹 리스트를 조회한다.
	 * @param appId
	 * @return
	 */
	@Override
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId) {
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
				// A NULL SVC_GROUP_NO reads as 0, by the JDBC getInt rule.
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				alList.add(vo);

			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);

		} finally {
			try {
				con.close();
			} catch (Exception ex) {
			}
			try {
				rs.close();
			} catch (Exception ex) {
			}
			try {
				ps.close();
			} catch (Exception ex) {
			}
		}
		return alList;
	}

	/**
	 * 응용서비스 관련 Vo 리스트를 리턴한다.
	 * @param appId
	 * @return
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
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID")
						.append(" FROM EL_SVC")
						.append(" WHERE APP_ID = ?");
			} else {
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL")
					.append(" FROM EL_SVC")
					.append(" WHERE APP_ID = ?");
			}

			// Each LIKE filter is appended only for a non-null, non-empty argument; the same tests
			// must be repeated when binding so the placeholder count matches.
			if (svcId != null && !"".equals(svcId)) {
				sb.append(" AND SVC_ID LIKE ?");
			}

			if (svcSub != null && !"".equals(svcSub)) {
				sb.append(" AND SVC_SUB LIKE ?");
			}

			ps = con.prepareStatement(sb.toString());
			ps.setString(1, appId);
			// The index starts at 2 after appId and advances per added filter, e.g. svcId null and
			// svcSub "AB" gives one LIKE, bound at position 2 to "%AB%".
			int index = 2;
			if (svcId != null && !"".equals(svcId)) {
				// The value is wrapped in % for a substring match; any % or _ the caller passes
				// also acts as an SQL wildcard.
				ps.setString(index++, "%" + svcId + "%");
			}

			if (svcSub != null && !"".equals(svcSub)) {
				ps.setString(index++, "%" + svcSub + "%");
			}
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcVo vo = new ElSvcVo();
				// Unlike the other readers here, values are stored as returned, without trimming
				// or null guards.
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
			} catch (Exception ex) {
			}
			try {
				rs.close();
			} catch (Exception ex) {
			}
			try {
				ps.close();
			} catch (Exception ex) {
			}
		}

		return alList;
	}
}
