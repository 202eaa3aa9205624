/*
 * Reads and writes service definitions in EL_SVC and reads interface-field rows from EL_SVC_INF
 * and group membership from EL_SVC_GROUP_TREE. Methods that take a Connection use the caller's
 * connection and close only their own statement and result set, so the caller controls commit and
 * closing. Methods without one open a connection from the configured data source and close it
 * themselves. IN_INF_ID and OUT_INF_ID are included only when isFldServiceOfDbBase() or
 * isServiceReturnVoUsed() is true. Failures are rethrown as ElException, ERROR.SYS.003 for reads
 * and ERROR.SYS.001 for writes.
 */
package com.syvitec.elfw.db.dao.mariadb;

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
 * 서비스 정보 관련 DAO Class 
 */
public class ElSvcDao implements IElSvcDao {

	/**
	 * 입력 값으로 전달 되는 Connection을 이용하여 서비스 정보를 읽어오는 메소드 
	 * @param con java.sql.Connection 객체
	 * @param appId 어플리케이션 ID 값
	 * @return HashMap<String, ElSvcVo> 서비스 정보 리스트
	 */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		// The map is keyed by SVC_ID, so if two rows share an ID, the last one read wins.
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();

		try {			
			String query="SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC " 
					+" WHERE  APP_ID = ? " ;
			
			// When either flag is on, the two interface ID columns are added to the select. The
			// same condition is tested again while reading rows, so those columns are only read
			// when they were selected.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				query="SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID " 
						+" FROM EL_SVC " 
						+" WHERE  APP_ID = ? " ;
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
				map.put(rs.getString("SVC_ID"), vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// Only the statement and result set are closed here; the connection belongs to the
			// caller and stays open.
			try{rs.close();} catch (Exception e1) {}
			try{ps.close();} catch (Exception e1) {}
		}
		return map;
	}
	
	/**
     * 내부적으로 Connection을 생성하여 서비스 정보를 읽어오는 메소드
     * @param appId 어플리케이션 ID 값
     * @return HashMap<String, ElSvcVo> 서비스 정보 리스트
     */
	@Override
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		// Delegates to the Connection overload using a connection it opens itself. An ElException
		// from the delegate is caught here too and wrapped again in a new ElException with the
		// same code.
		Connection con = null;		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			return getElSvcList(con, appId);
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			// The finally block runs after the delegate has built the whole map, so closing the
			// connection does not cut the read short.
			try{con.close();} catch (Exception e) {}
		}
	}

	
	 /** 
	  * 서비스 인터페이스 정보 반환 
	  * @param appId 어플리케이션 ID 값
	  * @param infId 인터페이스 ID
	  * @return ArrayList<ElSvcInfVo> 인터페이스 정보 리스트
	  */
	@Override
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();

		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// Only rows with INF_USE_YN = 'Y' are selected, and they are ordered by SORT_SEQ so
			// the list follows the field order.
			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR, " 
					+ "BASE_VAL, FLD_YN, FLD_LEN, " 
					+ "FLD_DOT_LEN, DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2"
					+ " FROM EL_SVC_INF"
					+ " WHERE  APP_ID = ? AND INF_ID = ?  AND INF_USE_YN = ?"
					+ " ORDER BY SORT_SEQ ASC ";

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, infId);
			ps.setString(3, "Y");


			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcInfVo vo = new ElSvcInfVo();
				vo.setInfId(rs.getString("INF_ID"));
				vo.setPhyNm(rs.getString("PHY_NM"));
				vo.setLogNm(rs.getString("LOG_NM"));
				vo.setTypeNm(rs.getString("TYPE_NM"));
				vo.setTypeAttr(rs.getString("TYPE_ATTR"));
				vo.setBaseVal(rs.getString("BASE_VAL"));
				
				// A flag is set to true only for exactly 'Y'. For 'N', lowercase 'y' or NULL the
				// setter is not called at all.
				String yn = rs.getString("FLD_YN");
				if (yn != null && "Y".equals(yn)) {
					vo.setFldYn(true);
				}
				
				// getInt returns 0 for NULL lengths, so a field without a length or decimal length
				// reads as 0.
				vo.setFldLen(rs.getInt("FLD_LEN"));
				vo.setFldDot(rs.getInt("FLD_DOT_LEN"));
				
				yn = rs.getString("DELI_YN");
				if (yn != null && "Y".equals(yn)) {
					vo.setDeliYn(true);
				}
				
				vo.setSortSeq(rs.getInt("SORT_SEQ"));
				
				// The query already filters on INF_USE_YN = 'Y', so this branch runs for every
				// returned row.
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
			try{rs.close();	} catch (Exception e1) {}
			try{ps.close();} catch (Exception e1) {}
			try{con.close();} catch (Exception e1) {}
		}
		return alList;
	}

	/**
     * 내부적으로 Connection을 생성하며, 서비스 정보를 반환 메소드
     * @param appId 어플리케이션 ID 값
     * @param svcId 서비스 ID
     * @return ElSvcVo 서비스 정보
     */
	@Override
	public ElSvcVo getElSvc(String appId, String svcId){
		Connection con = null;		
		ElSvcVo reVo = null;
		try {
			// The service ID is wrapped in a value object because the Connection overload takes an
			// ElSvcVo; only its svcId is read there.
			ElSvcVo vo = new ElSvcVo();
			vo.setSvcId(svcId);
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			reVo = getElSvc(con, vo, appId);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try{con.close();} catch (Exception e) {}
		}		
		// reVo is null when no EL_SVC row matches the service ID and application.
		return reVo;
	}

	/**
     * 입력 값으로 전달 되는 Connection를 이용하며, 업무 정보를 반환하는 메소드
     * @param con java.sql.Connection 객체
     * @param vo ElSvcVo 서비스 정보
     * @param appId 어플리케이션 ID 값
     * @return ElSvcVo 서비스 정보
     */
	@Override
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ElSvcVo reVo = null;
		
		try {			
			String query="SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC " 
					+" WHERE SVC_ID = ? AND " 
					+" APP_ID = ?";
			
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				query="SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID" 
						+" FROM EL_SVC" 
						+" WHERE SVC_ID = ? AND " 
						+" APP_ID = ?";
			}
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			
			rs = ps.executeQuery();
			
			// Only the first row, if any, is mapped. When nothing matches, null is returned, so
			// callers must check the result before using it.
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
			try{rs.close();} catch (Exception e1) {}
			try{ps.close();} catch (Exception e1) {}
		}
		return reVo;
	}
	
	 /** 
	  * 업무 정보 수정
	  * @param con java.sql.Connection 객체
	  * @param vo ElSvcVo
	  * @param appId 어플리케이션 ID 값
	  */
	@Override
	public void updateElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		try {
			String query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?"
					+ " WHERE SVC_ID=? AND "
					+ " APP_ID = ? ";
			
			// With the interface columns the placeholders shift. IN_INF_ID and OUT_INF_ID take
			// positions 7 and 8, and the WHERE keys move from 7 and 8 to 9 and 10. The binding
			// below tests the same condition so the positions match the chosen SQL.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?,"
						+ " IN_INF_ID=?, OUT_INF_ID=? "
						+ " WHERE SVC_ID=? AND "
						+ " APP_ID = ? ";
			}
			
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());
			
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);
			} else {
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
			}
			// The updated row count is not checked, so an unknown SVC_ID updates nothing and
			// raises no error.
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();} catch (Exception e1) {}
		}
	}
	
	 /** 
	  * 사용여부(DEL_YN) 컬럼 업데이트
	  * @param con java.sql.Connection 객체
	  * @param delYn 삭제 여부 값
	  * @param appId 어플리케이션 ID
	  */
	@Override
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {
		PreparedStatement ps = null;
		try {
			// This sets DEL_YN on every service row of the application at once, not on one
			// service.
			ps = con.prepareStatement("UPDATE EL_SVC SET DEL_YN = ? WHERE  APP_ID = ? ");
			ps.setString(1, delYn);
			ps.setString(2, appId);
			ps.executeUpdate();
		} catch (Exception e) {
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();} catch (Exception e) {}
		}
	}
	
	/**
	 * 업무 정보 삭제
	 * @param con java.sql.Connection 객체
	 * @param appId 어플리케이션 ID 값
	 */
	@Override
	public void deleteElSvcFull(Connection con, String appId)
	{
		PreparedStatement ps = null;
		try {
			// Removes every EL_SVC row for the application on the caller's connection. This method
			// does not touch EL_SVC_INF or EL_SVC_GROUP_TREE.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");
			ps.setString(1, appId);
			ps.executeUpdate();
		} catch(Exception e){
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();} catch(Exception e){}
		}
	}

	/**
	 * Deletes one service, matched by SVC_ID and application, on the caller's connection; only
	 * vo.getSvcId() is read from the value object.
	 */
	@Override
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId){
		PreparedStatement ps = null;
		
		try {
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ? ");
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			ps.executeUpdate();
		} catch(Exception e){
			e.printStackTrace();
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try{ps.close();} catch(Exception e){}
		}
	}
	
	/**
	 * 업무 정보 저장
	 * @param con java.sql.Connection 객체
	 * @param vo ElSvcVo
	 * @param appId 어플리케이션 ID 값
	 * @return int 등록된 row 수
	 */
	@Override
	public int insertElSvc(Connection con, ElSvcVo vo, String appId){
		PreparedStatement ps = null;
		int iRow = 0;
		try{
			String query = "INSERT INTO EL_SVC (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL) "
					+ "VALUES (?, ?,?,?,?,?,?,?)";
			
			// The extended insert binds ten parameters. The eight shared ones come first, then
			// IN_INF_ID at 9 and OUT_INF_ID at 10.
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				query="INSERT INTO EL_SVC " 
	        			+ "(APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID) "
	        			+ "VALUES (?, ?,?,?,?,?,?,?  ,?,?)";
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
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				ps.setString(9, vo.getInInfId());
				ps.setString(10, vo.getOutInfId());
			}
			// executeUpdate returns the number of inserted rows, which is 1 for this single-row
			// insert.
			iRow = ps.executeUpdate();			
		} catch(Exception e){
			e.printStackTrace();
			iRow = -1;
			AppLog.error("LOAD insertElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);			 
		} finally {			
			try{ps.close();} catch(Exception e1){}
		}
		
		return iRow;
	}

	 /** 
	  * 서비스 그룹 정보 반환
	  * @param appId 어플리케이션 ID
	  * @return ArrayList<ElSvcGroupTreeVo> 서비스 그룹 정보 리스트
	  */
	@Override
	public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();

		try {			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			
			// Returns one entry per service-group row, so a service that belongs to several groups
			// appears several times.
			ps = con.prepareStatement("SELECT SVC_ID, SVC_GROUP_NO FROM EL_SVC_GROUP_TREE WHERE  APP_ID = ? ");
			ps.setString(1, appId);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElSvcGroupTreeVo vo = new ElSvcGroupTreeVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				// A NULL group number reads as 0 through getInt.
				vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
				
				alList.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try{con.close();} catch (Exception e1) {}
			try{rs.close();}	catch (Exception e1) {}
			try{ps.close();} catch (Exception e1) {}
		}
		return alList;
	}
	
	/** 
	  * 업무 정보 리스트 반환
	  * @param appId 어플리케이션 ID
	  * @param svcId 업무 ID
	  * @param svcSub 업무 명
	  * @return ArrayList<ElSvcVo> 업무 정보 리스트
	  */
	@Override
	public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub)
	{
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElSvcVo> alList = new ArrayList<ElSvcVo>();
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			 
			// The SQL is built in steps so each optional LIKE filter is appended only when its
			// argument is non-empty.
			StringBuilder sb = new StringBuilder();

			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed())
			{
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ?");
			}
			else
			{
				sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC WHERE APP_ID = ?");
			}
			
			// Null and the empty string both mean no filter. With neither filter given, every
			// service of the application is returned.
			if(svcId != null && !"".equals(svcId))
			{
				sb.append(" AND SVC_ID LIKE ?");
			}
			if(svcSub != null && !"".equals(svcSub))
			{
				sb.append(" AND SVC_SUB LIKE ?");
			}
			
			ps = con.prepareStatement(sb.toString());
			ps.setString(1, appId);
			// Parameter positions follow the appended clauses. With only svcSub given, it binds at
			// 2; with both, svcId binds at 2 and svcSub at 3. Each value is wrapped in %, so 'ORD'
			// becomes '%ORD%' and matches anywhere. Any % or _ in the input also act as LIKE
			// wildcards.
			int index = 2;
			if(svcId != null && !"".equals(svcId))
			{
				ps.setString(index++, "%" + svcId  + "%");
			}
			if(svcSub != null && !"".equals(svcSub))
			{
				ps.setString(index++, "%" + svcSub + "%");
			}
			rs = ps.executeQuery();

			// Rows are collected in a list rather than a map, so rows that share a service ID are
			// all kept.
			while (rs.next()) {
				ElSvcVo vo = new ElSvcVo();
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setClassNm(rs.getString("CLASS_NM"));
				vo.setMethodNm(rs.getString("METHOD_NM"));
				vo.setSvcSub(rs.getString("SVC_SUB"));
				vo.setSvcDesc(rs.getString("SVC_DESC"));
				vo.setDelYn(rs.getString("DEL_YN"));
				vo.setReqUrl(rs.getString("REQ_URL"));

				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed())
				{
					vo.setInInfId(rs.getString("IN_INF_ID"));
					vo.setOutInfId(rs.getString("OUT_INF_ID"));
				}
			
				alList.add(vo);
			}
		} catch(Exception e) {
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try{con.close();} catch (Exception e) {}
			try{rs.close();} catch (Exception e) {}
			try{ps.close();} catch (Exception e) {}
		}
		return alList;
	}
}
