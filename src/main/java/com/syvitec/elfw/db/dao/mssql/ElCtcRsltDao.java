package com.syvitec.elfw.db.dao.mssql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcRsltInfo;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * EL_CTC_RSLT 테이블 관련 처리를 수행하는 DAO 클래스
 *
 */
public class ElCtcRsltDao implements IELCtcRsltDao {
		
	/**
	 * 무한 제어 결과를 저장한다.
	 * 
	 * @param appId    Application ID
	 * @param ctcId    Control ID
	 * @param prcDt   prcDt
	 * @param excNo   excNo
	 * @param inputData inputData
	 * @param excStatus excStatus
	 * @param startTime startTime
	 * @param endTime endTime
	 * @param nodeId nodeId
	 * @return  EL_CTC_SEQ 값
	 */
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus, long startTime, long endTime, String nodeId){		
		// Every resource starts as null so the finally block can close whatever was opened; a
		// close on a null or unopened handle throws and is swallowed by its own catch.
		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;		
		PreparedStatement ps = null;
		
		try  {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is off so that the sequence read and the insert finish in one
			// transaction, committed only after the insert succeeds.
			con.setAutoCommit(false);
			
			// EL_CTC_SEQ 시퀀스에서 순번을 읽는다.
			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			long rsltSeq = 0;
			
			// If the sequence query returns no row, rsltSeq stays 0 and the row is inserted with
			// EXC_SEQ 0, which is also the value returned to the caller.
			if(rsSeq.next()){
				rsltSeq = rsSeq.getLong("SEQ");
			}
			
			ps = con.prepareStatement(""
					+ " INSERT INTO EL_CTC_RSLT" 
					+ " (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID "
					+ "   )"
					+ " VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

			ps.setString(1	,appId);			
			ps.setString(2	,ctcId);						
			ps.setString(3	,prcDt);			
			ps.setInt(4		,excNo);			
			ps.setLong(5	,rsltSeq);			
			ps.setString(6	,inputData);		
			ps.setString(7	,excStatus);		
			ps.setLong(8	,startTime);		
			ps.setLong(9	,endTime);			
			ps.setString(10	,nodeId);			
			
			ps.executeUpdate();
			
			// The sequence value is handed back only after commit, so a caller never gets an
			// EXC_SEQ whose row was rolled back.
			con.commit();

			return rsltSeq;
		} catch (Exception e) {
			try {
				// If getConnection itself failed, con is null and this rollback throws; the empty
				// catch keeps that from hiding the original exception wrapped below.
				con.rollback();
			} catch (Exception e1) {}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {rsSeq.close(); } catch (Exception e) {}
			try {psSeq.close(); } catch (Exception e) {}
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
	}
	
	/**
	 * 무한 제어 결과를 삭제한다.
	 * @param appId    Application ID
	 * @param ctcId    Control ID
	 * @param prcDt   prcDt
	 * @param excNo   excNo
	 * @param excSeq  excSeq
	 * @return 삭제 건수(0 이면 정상 삭제 실패)
	 */
	@Override
	public int deleteCtcRslt(String appId, String ctcId, String prcDt, int excNo, long excSeq){
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());					
			con.setAutoCommit(false);
			
			// All five key columns must match, so the result is 0 or, if the key is unique, 1.
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE " 
			    + " APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? "
								 );

			ps.setString(1,appId);
			ps.setString(2,ctcId);
			ps.setString(3,prcDt);
			ps.setInt(4,excNo);	
			ps.setLong(5,excSeq);
			
			iRes = ps.executeUpdate();

			con.commit();
			
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}

	/**
	 * 무한 재시도 목록 조회
	 * @param appId     Application ID
	 * @param ctcId     Control ID
	 * @param prcDt    prcDt
	 * @param excNo    excNo
	 * @param status   결과 상태 값
	 * @param fetchSize 최대 조회 건수
	 * @return 조회된 결과 목록
	 */
	@Override
    public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize){
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		List<ElCtcRsltInfo> alList;

		
		alList = new ArrayList<>();
		try {
			
			String query = " SELECT"
				+ " APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA "   
				+ " FROM EL_CTC_RSLT WHERE "
				+ " APP_ID = ? AND CTC_ID = ? "
				+ " AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());		

			con.setAutoCommit(false);
			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);

			// 조회 쿼리 실행
			rs = ps.executeQuery();
			ElCtcRsltInfo info;

			String inputData ;
			// fetchSize caps the number of rows read; with fetchSize 0 or less nothing is read and
			// an empty list is returned. Rows come back in whatever order the database chooses,
			// since the query has no ORDER BY.
			for(int iCur = 0; iCur < fetchSize; iCur++ ){
				if(!(rs.next())) break;

				info = new ElCtcRsltInfo();
				inputData = rs.getString("INPUT_DATA");

				// The key fields are copied from the arguments rather than read from the row; the
				// WHERE clause guarantees they are equal.
				info.setAppId(appId);
				info.setCtcId(ctcId);
				info.setPrcDt(prcDt);
				info.setExcNo(excNo);
				info.setExcSeq(rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);
				alList.add(info);
			}
            
			
		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close(); } catch (Exception e) {}
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}

		return alList;
	}
	
	/**
	 * 무한 재시도 대상의 상태값을 갱신한다.
	 * @param appId       Application ID
	 * @param ctcId       Control ID
	 * @param prcDt       prcDt
	 * @param excNo       exc No
	 * @param status      결과 상태 값
	 * @param alExcSeq    상태를 갱신할 EXC_SEQ 리스트
	 * @return 갱신 건수
	 */
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq){
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());					
			con.setAutoCommit(false);
			
			// IN 절의 파라미터 개수만큼 '?'를 ',' 로 구분하여 생성한다.
			String inStr = "";
			// One placeholder per list element, so three sequences give "?,?,?". An empty list
			// yields "IN (  )", which the database rejects, and the error comes back as
			// ElException.
			for (int i=0;i < alExcSeq.size() ;i++ ) {
				if(i != 0){
					inStr += ",";
				}
				inStr += "?";
			}
			String sql="UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? "
					+ "AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "
					+ "AND EXC_SEQ IN ( " + inStr + " )";
			
			ps = con.prepareStatement(sql);
			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			for (int i=0;i < alExcSeq.size() ;i++ ) {
				// The IN placeholders start at index 6 because indexes 1 to 5 are taken by status
				// and the four key columns.
				ps.setLong(6 + i, alExcSeq.get(i));
			}
			
			iRes = ps.executeUpdate();

			con.commit();
			
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}

	/**
	 * 무한 재시도 대상의 상태값을 갱신한다. beforeStatus -> status 변경 
	 * @param appId           Application ID
	 * @param ctcId           Control ID
	 * @param prcDt           prcDt
	 * @param excNo           exc No
	 * @param status          변경할 상태 값
	 * @param beforeStatus    변경 전 상태 값
	 * @return 갱신 건수
	 */
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus){
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {				
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());					
			con.setAutoCommit(false);

			// Matching on beforeStatus turns this into a conditional move: rows already moved by
			// another caller are left alone, and the count says how many this call moved.
			String sql="UPDATE EL_CTC_RSLT SET EXC_STATUS = ? "
					+ "WHERE  APP_ID = ? "
					+ "AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			ps.setString(6, beforeStatus);
			
			iRes = ps.executeUpdate();

			con.commit();
			
		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {}
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			throw new ElException("ERROR.SYS.001", e);
		} finally {			
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}	
		
		return iRes;
	}


	/**
	 * 무한 제어 결과 건수를 조회한다.
	 * 
	 * @param appId    Application ID
	 * @param ctcId    Control ID
	 * @param prcDt   prcDt
	 * @param excNo   excNo
	 * @return  EL_CTC_RSLT 건수
	 */
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo){
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		long excRsltCnt = 0;
		
		try {
			
			String query = " SELECT COUNT(*) CNT "
				+ " FROM EL_CTC_RSLT " 
				+ " WHERE "
				+ " APP_ID = ? AND CTC_ID = ? "
				+ " AND PRC_DT = ? AND EXC_NO = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());		

			// Auto-commit is turned off on a read-only query, and close() is reached with no
			// commit.
			con.setAutoCommit(false);
			ps = con.prepareStatement(query);

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			
			// 조회 쿼리 실행
			rs = ps.executeQuery();
			if (rs.next()) {
				excRsltCnt = rs.getLong("CNT");
			}			
		} catch (Exception e) {
			AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close(); } catch (Exception e) {}
			try {ps.close(); } catch (Exception e) {}
			try {con.close(); } catch (Exception e) {}
		}

		return excRsltCnt;
	}

}
