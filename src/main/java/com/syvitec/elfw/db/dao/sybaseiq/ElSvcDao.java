/*
 * Reads and writes service definitions in EL_SVC, and only reads interface field rows from
 * EL_SVC_INF and group numbers from EL_SVC_GROUP_TREE, each scoped by an application id. Methods
 * that take a Connection run on the caller's connection and close only their own statement and
 * result set, so commit and close stay with the caller. The overloads without one fetch a
 * connection from the ES data source and close it themselves. Each EL_SVC query and write checks
 * the same two ElConfig switches to decide whether IN_INF_ID and OUT_INF_ID are included, and each
 * failure is logged and rethrown as ElException.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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
 * SybaseIQ 용 DAO Class 설명 : 비지니스 클래스 정보 관리를 위한 인터페이스 모델을 제공한다. EL_SVC 정보와 관련된
 * DB반영을 위한 기본적인 기능(단일 테이블) 에 관한 DAO 클래스이다. SVC_INF 에 대해서는 반영하지 않는다.
 */
@SuppressWarnings("unchecked")
public class ElSvcDao implements IElSvcDao {
	
    /**
	 * ElSvc정보 획득
	 */
	public HashMap<String, ElSvcVo> getElSvcList(Connection con, String appId) {
		
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		HashMap<String, ElSvcVo> map = new HashMap<String, ElSvcVo>();
		try{
		    String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
                         + " WHERE  APP_ID = ? ";
		    
		    // When either switch is on, the wider query adds IN_INF_ID and OUT_INF_ID. The row
		    // loop checks the same switches again, so both checks must change together, or
		    // getString would ask for a column the query did not select.
		    if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
		    	query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID  FROM EL_SVC "
                      + " WHERE  APP_ID = ? ";        
            }
            
			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			rs = ps.executeQuery();

			// Each row becomes a VO with every string column trimmed and SQL NULL kept as null.
			while(rs.next()) {

				ElSvcVo vo = new ElSvcVo();
				
				vo.setSvcId (rs.getString("SVC_ID") == null ? null: rs.getString("SVC_ID").trim());
				vo.setClassNm (rs.getString("CLASS_NM") == null ? null: rs.getString("CLASS_NM").trim());
				vo.setMethodNm (rs.getString("METHOD_NM") == null ? null: rs.getString("METHOD_NM").trim());
				vo.setSvcSub (rs.getString("SVC_SUB") == null ? null: rs.getString("SVC_SUB").trim());
				vo.setSvcDesc (rs.getString("SVC_DESC") == null ? null: rs.getString("SVC_DESC").trim());
				vo.setDelYn (rs.getString("DEL_YN") == null ? null: rs.getString("DEL_YN").trim());
				vo.setReqUrl(rs.getString("REQ_URL") == null ? null: rs.getString("REQ_URL").trim());
				
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				    vo.setInInfId(rs.getString("IN_INF_ID") == null ? null: rs.getString("IN_INF_ID").trim());
				    vo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null: rs.getString("OUT_INF_ID").trim());
				}
				
				// The key is the trimmed SVC_ID, so a later row whose trimmed id matches an
				// earlier one replaces it, and a NULL SVC_ID is stored under the null key.
				map.put(rs.getString("SVC_ID") == null ? null: rs.getString("SVC_ID").trim(), vo);
			}
		}catch(Exception e){
			AppLog.error("LOAD getElSvcList ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			// If prepareStatement failed, rs and possibly ps are still null; the empty catches
			// swallow the resulting NullPointerException, so the ElException thrown above still
			// propagates. The connection is not closed here because it belongs to the caller.
			try { rs.close(); } catch (Exception e) {}
			try{ ps.close(); }catch (Exception e) {}
		}

		
		// An app with no services yields an empty map, not null.
		return map;
	}
	
	/**
	 * ElSvc정보 획득
	 */
	public HashMap<String, ElSvcVo> getElSvcList(String appId) {
		
		Connection con = null;
		
		try{
	  		// Opens its own connection and delegates to the Connection overload; the finally
	  		// closes it even when the delegate throws.
	  		con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
	  		return getElSvcList(con, appId);
		}catch(Exception e){
			AppLog.error("LOAD getElSvcList ERROR!", e);
			// An ElException from the delegate is wrapped once more here under the same code.
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try { con.close(); } catch (Exception e) {}
		}
	}
	
	
		/**
	* ElSvcInf정보를 select한다.
	* 
	*/
	public ArrayList<ElSvcInfVo> getElSvcInfList(String appId, String infId) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ArrayList<ElSvcInfVo> alList = new ArrayList<ElSvcInfVo>();
		try{
			// Opens its own connection; result set, statement and connection are all closed in the
			// finally.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			String query = "SELECT APP_ID, INF_ID, PHY_NM, LOG_NM, TYPE_NM, TYPE_ATTR, BASE_VAL, FLD_YN, FLD_LEN, FLD_DOT_LEN, DELI_YN, SORT_SEQ, INF_USE_YN, INF_DESC, FIELD_TYPE, FILLER_1, FILLER_2"
	    					+" FROM EL_SVC_INF"
	    					+" WHERE  APP_ID = ? AND INF_ID = ? "
	    					+" AND INF_USE_YN = ? ORDER BY SORT_SEQ ASC ";
		
				ps = con.prepareStatement(query);
				ps.setString(1, appId);
				ps.setString(2, infId);
				// Binding the literal "Y" keeps only fields in use, and ORDER BY SORT_SEQ returns
				// them in their defined order.
				ps.setString(3, "Y");
				rs = ps.executeQuery();

				while(rs.next()) {
					ElSvcInfVo vo = new ElSvcInfVo();
					vo.setInfId(rs.getString("INF_ID") == null ? null: rs.getString("INF_ID").trim());
					vo.setPhyNm(rs.getString("PHY_NM") == null ? null: rs.getString("PHY_NM").trim());
					vo.setLogNm(rs.getString("LOG_NM") == null ? null: rs.getString("LOG_NM").trim());
					vo.setTypeNm(rs.getString("TYPE_NM") == null ? null: rs.getString("TYPE_NM").trim());
					vo.setTypeAttr(rs.getString("TYPE_ATTR") == null ? null: rs.getString("TYPE_ATTR").trim());
					vo.setBaseVal(rs.getString("BASE_VAL") == null ? null: rs.getString("BASE_VAL").trim());
					String yn = rs.getString("FLD_YN") == null ? null: rs.getString("FLD_YN").trim();
					// The flag is set only when the trimmed value is exactly "Y"; for "N", any
					// other text or NULL the setter is not called and the VO keeps its own
					// default. DELI_YN and INF_USE_YN follow the same rule below.
					if (yn != null && "Y".equals(yn)){
						vo.setFldYn(true);
					}
					// getInt returns 0 for SQL NULL, so a missing length or decimal length reads
					// as 0.
					vo.setFldLen(rs.getInt("FLD_LEN"));
					vo.setFldDot(rs.getInt("FLD_DOT_LEN"));
					yn = rs.getString("DELI_YN") == null ? null: rs.getString("DELI_YN").trim();
					if (yn != null && "Y".equals(yn)){
						vo.setDeliYn(true);
					}
					vo.setSortSeq(rs.getInt("SORT_SEQ"));
					yn = rs.getString("INF_USE_YN") == null ? null: rs.getString("INF_USE_YN").trim();
					if (yn != null && "Y".equals(yn)){
						vo.setInfUseYn(true);
					}
					vo.setInfDesc(rs.getString("INF_DESC") == null ? null: rs.getString("INF_DESC").trim());
					
					vo.setFieldType(rs.getString("FIELD_TYPE") == null ? null: rs.getString("FIELD_TYPE").trim());
					

					vo.setFiller_1(rs.getString("FILLER_1") == null ? null: rs.getString("FILLER_1").trim());
					vo.setFiller_2(rs.getString("FILLER_2") == null ? null: rs.getString("FILLER_2").trim());				
					
					alList.add(vo);
				}
			}catch(Exception e){
				AppLog.error("LOAD getElSvcInfList ERROR!", e);
				throw new ElException("ERROR.SYS.003", e);
			}finally {
				try { rs.close(); } catch (Exception e) {}
				try{ ps.close(); }catch (Exception e) {}
				try{ con.close(); }catch (Exception e) {}
			}
		
		return alList;
	}
	
	/**
	 * ElSvc 의 특정 레코드를 select한다.
	 * 
	 */
	public ElSvcVo getElSvc(String appId, String svcId) {
		Connection con = null;
		ElSvcVo reVo = null;
		try{
			// Only svcId is set on this probe VO, because the Connection overload reads nothing
			// else from it.
			ElSvcVo vo = new ElSvcVo();
			vo.setSvcId(svcId);

	  		con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// reVo stays null when no row matches SVC_ID and APP_ID.
			reVo = this.getElSvc(con, vo, appId);
	  		
		}catch(Exception e){
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try { con.close(); } catch (Exception e) {}
		}
  		
		return reVo;
	}
	
	/**
	 * ElSvc 의 특정 레코드를 select한다.
	 *
	 */
	public ElSvcVo getElSvc(Connection con, ElSvcVo vo, String appId) {

		PreparedStatement ps = null;
		ResultSet rs = null;		
		ElSvcVo reVo = null;
		try{
		  		String query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC "
                     + "WHERE SVC_ID = ? AND  APP_ID = ?";
		  		
				// Same switch as the list query: the wider column set is read back at the check
				// below.
				if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
					query = "SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL,IN_INF_ID, OUT_INF_ID FROM EL_SVC "
                          + "WHERE SVC_ID = ? AND  APP_ID = ?";
		  		
				}
				ps = con.prepareStatement(query);
				ps.setString(1, vo.getSvcId());
				ps.setString(2, appId);
				rs = ps.executeQuery();

				// Only the first matching row is read; with no match the method returns null.
				if(rs.next()){
					reVo = new ElSvcVo();
					
					reVo.setSvcId(rs.getString("SVC_ID") == null ? null: rs.getString("SVC_ID").trim());
					reVo.setClassNm(rs.getString("CLASS_NM") == null ? null: rs.getString("CLASS_NM").trim());
					reVo.setMethodNm(rs.getString("METHOD_NM") == null ? null: rs.getString("METHOD_NM").trim());
					reVo.setSvcSub(rs.getString("SVC_SUB") == null ? null: rs.getString("SVC_SUB").trim());
					reVo.setSvcDesc(rs.getString("SVC_DESC") == null ? null: rs.getString("SVC_DESC").trim());
					reVo.setDelYn(rs.getString("DEL_YN") == null ? null: rs.getString("DEL_YN").trim());
					reVo.setReqUrl(rs.getString("REQ_URL") == null ? null: rs.getString("REQ_URL").trim());
					
					if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
					    reVo.setInInfId(rs.getString("IN_INF_ID") == null ? null: rs.getString("IN_INF_ID").trim());
					    reVo.setOutInfId(rs.getString("OUT_INF_ID") == null ? null: rs.getString("OUT_INF_ID").trim());
					}
				}
				
		}catch(Exception e){
			e.printStackTrace();
			AppLog.error("LOAD getElSvc ERROR!");
			throw new ElException("ERROR.SYS.003", e);
		}finally {
			try { rs.close(); } catch (Exception e) {}
			try{ ps.close(); }catch (Exception e) {}
		}
		return reVo;
	}

	/**
	 * update 수행
	 * 
	 */
	public void updateElSvc(Connection con, ElSvcVo vo, String appId) {
		StringBuffer sb = new StringBuffer();
		PreparedStatement ps = null;
		
		try{
		    
		    String query = "UPDATE EL_SVC SET "
						 + "CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=? "
						 + "WHERE SVC_ID=? AND  APP_ID = ? ";
		    
		    
	    	// The wider statement also writes IN_INF_ID and OUT_INF_ID, which moves the WHERE
	    	// placeholders two slots further.
	    	if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
		  		
		    	query = "UPDATE EL_SVC SET CLASS_NM=?, METHOD_NM=?, SVC_SUB=?, SVC_DESC=?, DEL_YN=?, REQ_URL=?, IN_INF_ID=?, OUT_INF_ID=? "
				      + " WHERE SVC_ID=? AND  APP_ID = ? ";		  		
	    	}
			ps = con.prepareStatement(query);
			ps.setString(1, vo.getClassNm());
			ps.setString(2, vo.getMethodNm());
			ps.setString(3, vo.getSvcSub());
			ps.setString(4, vo.getSvcDesc());
			ps.setString(5, vo.getDelYn());
			ps.setString(6, vo.getReqUrl());
			
	    	// With the switches on, the interface ids take slots 7 and 8, pushing SVC_ID to 9 and
	    	// APP_ID to 10; otherwise SVC_ID is 7 and APP_ID 8. This check must agree with the one
	    	// that chose the query, or a slot is left unbound or out of range.
	    	if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
		    	
				ps.setString(7, vo.getInInfId());
				ps.setString(8, vo.getOutInfId());
				ps.setString(9, vo.getSvcId());
				ps.setString(10, appId);				
	    	}else{
				ps.setString(7, vo.getSvcId());
				ps.setString(8, appId);
	    	}
			
			
			// The affected row count is not checked, so updating a service id with no row
			// completes without error.
			ps.executeUpdate();
			
		}catch(Exception e){
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		finally{
			try{ ps.close(); }catch(Exception e){}
		}
	}
	
	/**
	 * 앱의 EL_SVC 레코드의 DEL_YN 을 변경한다.
	 * 
	 */
	public void updateElSvcDelYn(Connection con, String delYn, String appId) {
		PreparedStatement ps = null;
		
		try{
			// Sets DEL_YN on every service of the app at once, inside the caller's connection.
			ps = con.prepareStatement("UPDATE EL_SVC SET DEL_YN = ? WHERE  APP_ID = ? ");
			ps.setString(1, delYn);
			ps.setString(2, appId);
			ps.executeUpdate();
		}catch(Exception e){
			AppLog.error("LOAD updateElSvcDelYn ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		finally{
			try{ ps.close(); }catch(Exception e){}
		}
	}

	/**
	 * 앱의 레코드 전체를 삭제한다.
	 * 
	 */
	public void deleteElSvcFull(Connection con, String appId){
		PreparedStatement ps = null;
		
		try{
			// Removes every EL_SVC row of the app; no other table is touched here.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE  APP_ID = ?");

			ps.setString(1, appId);
			ps.executeUpdate();
		}catch(Exception e){
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		finally{
			try{ ps.close(); }catch(Exception e){}
		}
	}

	/**
	 * delete 한다.
	 * 
	 */
	public void deleteElSvc(Connection con, ElSvcVo vo, String appId){
		PreparedStatement ps = null;
		
		try{
			// Only SVC_ID is taken from the VO; its other fields are ignored.
			ps = con.prepareStatement("DELETE FROM EL_SVC WHERE SVC_ID = ? AND  APP_ID = ? ");
			ps.setString(1, vo.getSvcId());
			ps.setString(2, appId);
			ps.executeUpdate();
		}catch(Exception e){
			e.printStackTrace();
			AppLog.error("LOAD deleteElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		finally{
			try{ ps.close(); }catch(Exception e){}
		}
	}

	/**
	 * insert를 수행
	 * 
	 */
	public int insertElSvc(Connection con, ElSvcVo vo, String appId) {
		PreparedStatement ps = null;
		int iRow = 0;
		
		try{
	    	//설정에 따라 IN_INF_ID, OUT_INF_ID 도 저장
		    String query = "INSERT INTO EL_SVC"
		    		  + " (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL)"
		    		  + " VALUES (?, ?,?,?,?,?,?,?)";
	  		
			// Same switch as the reads: with it on, the two interface ids are stored in slots 9
			// and 10.
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
			    query = "INSERT INTO EL_SVC"
			    	  + " (APP_ID , SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID)"
			    	  + " VALUES (?, ?,?,?,?,?,?,?  ,?,?)";		 
			}			
			
			ps = con.prepareStatement(query);
			// APP_ID comes from the argument, not the VO, so the same VO can be inserted under
			// another app.
			ps.setString(1, appId);
			ps.setString(2, vo.getSvcId());
			ps.setString(3, vo.getClassNm());
			ps.setString(4, vo.getMethodNm());
			ps.setString(5, vo.getSvcSub());
			ps.setString(6, vo.getSvcDesc());
			ps.setString(7, vo.getDelYn());
			ps.setString(8, vo.getReqUrl());
			
			if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
				
				ps.setString(9, vo.getInInfId());
				ps.setString(10, vo.getOutInfId());
			}			
			
			// Returns the row count from executeUpdate; any failure is thrown as ElException
			// rather than reported through the return value.
			iRow = ps.executeUpdate();
			
		}catch(Exception e){
			e.printStackTrace();
			iRow = -1;
			AppLog.error("LOAD insertElSvc ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}
		finally{
			try{ ps.close(); }catch(Exception e){}
		}
		return iRow;
	}
	
	/**
	 * 업무 서비스 그룹트리 정보 처리 획득(전체)
	 * @return ArrayList
	 */
	@Override
    public ArrayList<ElSvcGroupTreeVo> getElSvcGroupTreeList(String appId)
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ArrayList<ElSvcGroupTreeVo> alList = new ArrayList<ElSvcGroupTreeVo>();

        try
        {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // No ORDER BY, so list order is whatever the database returns.
            ps = con.prepareStatement("SELECT SVC_ID, SVC_GROUP_NO FROM EL_SVC_GROUP_TREE WHERE  APP_ID = ? ");

            ps.setString(1, appId);
            
            rs = ps.executeQuery();

            while (rs.next())
            {
                ElSvcGroupTreeVo vo = new ElSvcGroupTreeVo();

                vo.setSvcId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
                // A NULL SVC_GROUP_NO reads as 0.
                vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));

                alList.add(vo);
            }

        }
        catch (Exception e)
        {
            AppLog.error("LOAD getElSvcList ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            try
            {
                con.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
            }
        }

        return alList;
    }
	
	/**
     * 업무 서비스레벨 컨트롤을 위한 정보 획득
     * @return ArrayList
     */
    @Override
    public ArrayList<ElSvcVo> getElSvcList(String appId, String svcId, String svcSub) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        ArrayList<ElSvcVo> alList = new ArrayList<ElSvcVo>();
        
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            // The statement is built in pieces because each filter adds a clause only when its
            // value is neither null nor empty.
            StringBuilder sb = new StringBuilder();
            
			if(ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
            	sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL, IN_INF_ID, OUT_INF_ID FROM EL_SVC WHERE APP_ID = ?");
            }else{
                sb.append("SELECT SVC_ID, CLASS_NM, METHOD_NM, SVC_SUB, SVC_DESC, DEL_YN, REQ_URL FROM EL_SVC WHERE APP_ID = ?");
            }
            if (svcId != null && !"".equals(svcId)) {
                sb.append(" AND SVC_ID LIKE ?");
            }
            if (svcSub != null && !"".equals(svcSub)) {
                sb.append(" AND SVC_SUB LIKE ?");
            }
            
            ps = con.prepareStatement(sb.toString());
            // A running index keeps bindings aligned with the clauses added: with only svcSub
            // given it binds at 2; with both, svcId binds at 2 and svcSub at 3.
            int index = 1;
            ps.setString(index++, appId);
            if (svcId != null && !"".equals(svcId)) {
                // Wrapping in % makes a substring match, so svcId "ORD" matches "ORDER01" and
                // "XORD"; any % or _ typed in the value also acts as a wildcard.
                ps.setString(index++, "%"+svcId+"%");
            }
            if (svcSub != null && !"".equals(svcSub)) {
                ps.setString(index++,"%"+ svcSub+"%");
            }
            rs = ps.executeQuery();
            
            while (rs.next()) {
                ElSvcVo vo = new ElSvcVo();
                
                // Values are stored as returned, without the trimming the other readers in this
                // class apply.
                vo.setSvcId(rs.getString("SVC_ID"));
                vo.setClassNm(rs.getString("CLASS_NM"));
                vo.setMethodNm(rs.getString("METHOD_NM"));
                vo.setSvcSub(rs.getString("SVC_SUB"));
                vo.setSvcDesc(rs.getString("SVC_DESC"));
                vo.setDelYn(rs.getString("DEL_YN"));
                vo.setReqUrl(rs.getString("REQ_URL"));
                if (ElConfig.isFldServiceOfDbBase() || ElConfig.isServiceReturnVoUsed()){
                    vo.setInInfId(rs.getString("IN_INF_ID"));
                    vo.setOutInfId(rs.getString("OUT_INF_ID"));
                }
                alList.add(vo);
            }
            
        } catch (Exception e) {
            AppLog.error("LOAD getElSvcList ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {con.close();} catch (Exception e) {}
            try {rs.close();} catch (Exception e) {}
            try {ps.close();} catch (Exception e) {}
        }
        
        return alList;
    }
}
