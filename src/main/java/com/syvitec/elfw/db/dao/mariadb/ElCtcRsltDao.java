/*
 * Reads and writes rows of the EL_CTC_RSLT table, each addressed by APP_ID, CTC_ID, PRC_DT and
 * EXC_NO plus a per-row EXC_SEQ. Every method borrows its own connection from DBUtil for the
 * configured data source, switches off auto-commit and closes everything in finally. Writes commit
 * on success and roll back on failure, and any error is logged and rethrown as ElException.
 * insertCtcRslt draws EXC_SEQ from a database sequence and returns it; deleteCtcRslt and
 * updateCtcRsltStatus use that number to pick out single rows, while getCtcExcInfo and
 * updateCtcRsltRdyStatus select rows by EXC_STATUS.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

public class ElCtcRsltDao implements IELCtcRsltDao{
	/**
	 * 대사결과 추가
	 */
	@Override
	public long insertCtcRslt(String appId, String ctcId, String prcDt, int excNo, String inputData, String excStatus,  long startTime, long endTime, String nodeId) {
		Connection con = null;
		PreparedStatement psSeq = null;
		ResultSet rsSeq = null;
		PreparedStatement ps = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			// Auto-commit is off so the insert only becomes visible at the commit below, and the
			// catch block can still undo it.
			con.setAutoCommit(false);
			
			//EXC_SEQ구하기
			psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
			rsSeq = psSeq.executeQuery();
			long rsltSeq = 0;
			// If the sequence query returns no row, rsltSeq stays 0 and the row is inserted with
			// EXC_SEQ 0.
			if(rsSeq.next()) {
				rsltSeq = rsSeq.getLong("SEQ");
			}
			
			// 입력
			ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT "+
					"(APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS," +
					"START_TIME , END_TIME ,NODE_ID    ) "+
					"VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, rsltSeq);
			ps.setString(6, inputData);
			ps.setString(7, excStatus);
			ps.setLong(8,startTime);
			ps.setLong(9, endTime);
			ps.setString(10, nodeId);
			
			ps.executeUpdate();
			
			con.commit();

			// The caller receives the EXC_SEQ written to the row, which it must pass to
			// deleteCtcRslt or updateCtcRsltStatus to address this row again.
			return rsltSeq;
		} catch (Exception e) {
			// con is still null when getConnection itself failed; the NullPointerException that
			// rollback then raises is swallowed, so the original error is the one rethrown.
			try {con.rollback();} catch (Exception ee) {}
			AppLog.error("LOAD insertCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			// Each close sits in its own try so a null resource or a failed close does not stop
			// the remaining ones from being closed.
			try {rsSeq.close(); } catch (Exception e2) {}	
			try {psSeq.close(); } catch (Exception e2) {}	
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}	
	
	/**
	 * 대사결과 삭제
	 */
	@Override
	public int deleteCtcRslt(String appId, String ctcId,  String prcDt, int excNo, long excSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE "+
					" APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setLong(5, excSeq);

			iRes = ps.executeUpdate();
			
			con.commit();

			return iRes;
		} catch (Exception e) {
			try {con.rollback();} catch (Exception ee) {}
			AppLog.error("LOAD deleteCtcRslt ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}	
	
	
	/**
	 *  대사 실행 정보 조회
	 */
	@Override
	public List<ElCtcRsltInfo> getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo, String status, int fetchSize) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs =null;
		
		// The list is returned empty, not null, when no row matches.
		List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();
		try {
			String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA " +
					" FROM EL_CTC_RSLT"+
					" WHERE  APP_ID = ? AND CTC_ID = ? "+ 
					" AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query );
			
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			ps.setString(5, status);
			
			rs = ps.executeQuery();

			int iCur = 0;
			while (rs.next()) {
				// The limit is checked before each add, so at most fetchSize rows are returned;
				// with fetchSize 0 or less the loop stops at the first row and the list stays
				// empty.
				if(iCur >= fetchSize) {
					break;
				}
				
				ElCtcRsltInfo info = new ElCtcRsltInfo();
				String inputData = rs.getString("INPUT_DATA");
				
				// Key fields are copied from the arguments instead of the result set because the
				// WHERE clause selects only rows equal to them; only EXC_SEQ and INPUT_DATA are
				// read per row.
				info.setAppId(appId);
				info.setCtcId(ctcId);
				info.setPrcDt(prcDt);
				info.setExcNo(excNo);
				info.setExcSeq(rs.getLong("EXC_SEQ"));
				info.setInputData(inputData);
				
				alList.add(info);
				iCur++;
			}
			
		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			try {rs.close(); } catch (Exception e2) {}			
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
		
		return alList;
	}
	
	/**
	 * 대사실행 상태 업데이트
	 */
	@Override
	public int updateCtcRsltStatus(String appId, String ctcId, String prcDt, int excNo, String status, List<Long> alExcSeq) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// One placeholder is built per sequence number; a list of three gives "?,?,?", so the
			// clause becomes EXC_SEQ IN ( ?,?,? ).
			String inStr = "";
			for(int i=0; i<alExcSeq.size(); i++) {
				if(i!=0) inStr+=",";
				inStr +="?";
			}
			
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE "+
					" APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( "+inStr+" )";
			
			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			
			// Sequence values start at parameter 6 because the first five hold the new status and
			// the four key columns; the three-item example binds parameters 6, 7 and 8.
			for(int i=0; i<alExcSeq.size(); i++) {
				ps.setLong(6+i, alExcSeq.get(i));
			}

			iRes = ps.executeUpdate();
			con.commit();
			
			return iRes;
		} catch (Exception e) {
			try {con.rollback();} catch (Exception ee) {}
			
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 대사실행 상태 업데이트
	 */
	@Override
	public int updateCtcRsltRdyStatus(String appId, String ctcId, String prcDt, int excNo, String status, String beforeStatus) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes =0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			// Only rows still in beforeStatus are changed, so a repeated call moves no row twice
			// and returns 0 unless new rows entered beforeStatus in between.
			String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ? WHERE "+
					" APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "+
					"AND EXC_STATUS = ? ";
			
			ps = con.prepareStatement(sql);

			ps.setString(1, status);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);
			ps.setString(6, beforeStatus);
			
			iRes = ps.executeUpdate();
			con.commit();
			
			return iRes;
		} catch (Exception e) {
			try {con.rollback();} catch (Exception ee) {}
			
			AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
			e.printStackTrace();
			
			throw new ElException("ERROR.SYS.001", e);
		}  finally {
			try {ps.close(); } catch (Exception e2) {}			
			try {con.close(); } catch (Exception e2) {}			
		}
	}
	
	/**
	 * 대사 실행 결과 건수 읽기
	 * @param appId
	 * @param ctcId
	 * @param prcDt
	 * @param excNo
	 * @return 결과 건수
	 */
	@Override
	public long selectCountCtcRslt(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs =null;
		
		long excRsltCnt = 0;
		try {
			String query = " SELECT COUNT(*) CNT "+
					" FROM EL_CTC_RSLT "+
					" WHERE  APP_ID = ? AND CTC_ID = ? "+ 
					" AND PRC_DT = ? AND EXC_NO = ? ";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query );
			
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			
			rs = ps.executeQuery();
			// COUNT(*) yields one row even when nothing matches, giving 0; excRsltCnt also starts
			// at 0 in case no row comes back.
			if(rs.next()) {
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
