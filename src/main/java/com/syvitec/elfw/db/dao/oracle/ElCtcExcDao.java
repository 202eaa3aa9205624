/*
 * Keeps one EL_CTC_EXC row per execution, keyed by app id, ctc id, processing date and execution
 * number. insertCtcExc assigns the next execution number for the first three keys and inserts a
 * row with END_FETCH_ROW set to 0. The status updates and incrementCtcExcEndFetchRow then change
 * that row, and getCtcExcInfo reads it back. Every method opens its own connection with
 * auto-commit off. The writers commit on success and roll back before throwing ElException
 * ERROR.SYS.001, while the reader throws ERROR.SYS.003; none declares it, so ElException is
 * unchecked.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class ElCtcExcDao implements IELCtcExcDao {
  
	/**
	 * Returns null when no execution matches all four keys; otherwise maps the first row.
	 * END_FETCH_ROW is read with getLong, so a NULL column comes back as 0.
	 */
	@Override
	public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
		Connection con          = null;
		PreparedStatement ps    = null;
		ResultSet rs            = null;
		
		ElCtcExcInfo info   = null;
		
		try {
			String query = " SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO  , EXC_STATUS, END_FETCH_ROW "
			             + "  FROM EL_CTC_EXC "
			             + "WHERE  APP_ID = ? "
			             + "AND CTC_ID = ?  "
			             + "AND PRC_DT = ? "
			             + "AND EXC_NO = ?";
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps. setString(2, ctcId);
			ps. setString(3, prcDt);
			ps. setInt(4, excNo);
			rs = ps.executeQuery();
			if(rs.next()) {
				info = new ElCtcExcInfo();
				
				info.setAppId(rs.getString("APP_ID"));
				info.setCtcId(rs.getString("CTC_ID"));
				info.setPrcDt(rs.getString("PRC_DT"));
				info.setExcNo(rs.getInt("EXC_NO"));
				info.setExcStatus(rs.getString("EXC_STATUS"));
				info.setEndFetchRow(rs.getLong("END_FETCH_ROW"));
			}

		} catch (Exception e) {
			AppLog.error("LOAD getCtcMainInfo ERROR!", e);
			throw new ElException("ERROR.SYS.003", e);
		} finally {
			
        	try {rs.close();
        	}catch(Exception e) {}
        	
        	try {ps.close();
        	}catch(Exception e) {}
        	
        	try {con.close();
        	}catch(Exception e) {}
        	
        }
		
		return info;
	}

	@Override
	public int insertCtcExc(String appId, String ctcId, String prcDt, String excStatus) {

		Connection con          = null;
		PreparedStatement ps    = null;
		// Holds the execution number assigned by the max query, which is also the method's return
		// value.
		int iExcNo          = 0;


		PreparedStatement ps2    = null;
		ResultSet rs2            = null;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Max(exno) 조회
			String query = " SELECT nvl(max(EXC_NO+1), 1) EXC_NO  "
			             + "FROM EL_CTC_EXC "
			             + "WHERE  APP_ID = ? "
			             + "AND CTC_ID = ?  "
			             + "AND PRC_DT = ? "  ;

			// max(EXC_NO+1) gives one more than the highest stored number, and nvl turns the NULL
			// of an empty group into 1. If executions 1, 2 and 3 exist for this app, ctc and date,
			// the new number is 4; if none exist, it is 1.
			ps2 = con.prepareStatement(query);
			ps2.setString(1, appId);
			ps2. setString(2, ctcId);
			ps2. setString(3, prcDt);
			rs2 = ps2.executeQuery();
			if(rs2.next()) {
				iExcNo = rs2.getInt("EXC_NO");
			}						

			// Insert
			ps = con.prepareStatement(" INSERT INTO EL_CTC_EXC "
			                        + "(APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW) "
									+ "VALUES "
									+ "(?, ?, ?, ? , ? , ? ) ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, iExcNo);
			ps.setString(5, excStatus);
			// A new execution starts with zero fetched rows; incrementCtcExcEndFetchRow counts up
			// from this value.
			ps.setLong(6, 0L);

			ps.executeUpdate();

			// The number lookup and the insert run on this one connection and are committed
			// together; a failure before this point rolls back the insert.
			con.commit();
		} catch (Exception e) {
			// The rollback has its own try, so a null connection or a failing rollback cannot
			// replace the original exception, which is wrapped in the ElException.
			try {con.rollback();
        	}catch(Exception e1) {}
			AppLog.error("LOAD insertCtcExc ERROR !");
			throw new ElException("ERROR.SYS.001", e);	
		} finally {
			// rs2, ps2, ps and the connection are all closed here.
			try {rs2.close();
        	}catch(Exception e) {}
			try {ps2.close();
        	}catch(Exception e) {}
			try {ps.close();
        	}catch(Exception e) {}
			try {con.close();
        	}catch(Exception e) {}
		}
		return iExcNo;
	}

	/**
	 * Sets EXC_STATUS on one execution and returns the count from executeUpdate. The count is 0
	 * when no row has the given keys, which lets a caller detect a missing execution.
	 */
	@Override
	public int updateCtcExcStatus(String appId, String ctcId, String prcDt, int excNo, String excStatus) {  

		Connection con          = null;
		PreparedStatement ps    = null;
		int iRes  = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Update
			ps = con.prepareStatement("UPDATE EL_CTC_EXC "
			                        + "SET EXC_STATUS = ? "
									+ "WHERE  APP_ID = ? "
									+ "AND CTC_ID = ? "
									+ "AND PRC_DT = ? "
									+ "AND EXC_NO = ? ");
			ps.setString(1, excStatus);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);

			iRes = ps.executeUpdate();

			con.commit();
		} catch (Exception e) {
			try {con.rollback();
        	}catch(Exception e1) {}
			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);	
		} finally {
			try {ps.close();
        	}catch(Exception e) {}
			try {con.close();
        	}catch(Exception e) {}
		}
		return iRes;
	}

	/**
	 * Runs the same status update as updateCtcExcStatus on the same four keys and returns the
	 * affected row count.
	 */
	@Override
	public int updateCtcExcStatusForError(String appId, String ctcId, String prcDt, int excNo, String excStatus, long skipRow, long endFetchRowCnt) {  

		Connection con          = null;
		PreparedStatement ps    = null;
		int iRes  = 0;

		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Update
			ps = con.prepareStatement("UPDATE EL_CTC_EXC "
			                        + "SET EXC_STATUS = ?  "
									+ "WHERE  APP_ID = ? "
									+ "AND CTC_ID = ? "
									+ "AND PRC_DT = ? "
									+ "AND EXC_NO = ? ");
			ps.setString(1, excStatus);
			ps.setString(2, appId);
			ps.setString(3, ctcId);
			ps.setString(4, prcDt);
			ps.setInt(5, excNo);

			iRes = ps.executeUpdate();

			con.commit();
		} catch (Exception e) {
			try {con.rollback();
        	}catch(Exception e1) {}
			AppLog.error("LOAD updateCtcExcStatus ERROR !");
			throw new ElException("ERROR.SYS.001", e);	
		} finally {
			try {ps.close();
        	}catch(Exception e) {}
			try {con.close();
        	}catch(Exception e) {}
		}
		return iRes;
	}
	
	/**
	 * Adds one to END_FETCH_ROW inside the database rather than reading the value and writing it
	 * back. After three calls on a freshly inserted execution, the column holds 3. Returns 0 if no
	 * row matches the keys.
	 */
	@Override
	public int incrementCtcExcEndFetchRow(String appId, String ctcId, String prcDt, int excNo) {  
		
		Connection con          = null;
		PreparedStatement ps    = null;
		int iRes  = 0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);
			
			// Update
			ps = con.prepareStatement("UPDATE EL_CTC_EXC "
			+ "SET END_FETCH_ROW = (END_FETCH_ROW + 1)  "
			+ "WHERE  APP_ID = ? "
			+ "AND CTC_ID = ? "
			+ "AND PRC_DT = ? "
			+ "AND EXC_NO = ? ");
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			
			iRes = ps.executeUpdate();
			
			con.commit();
		} catch (Exception e) {
			try {con.rollback();
			}catch(Exception e1) {}
			AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
			throw new ElException("ERROR.SYS.001", e);	
		} finally {
			try {ps.close();
			}catch(Exception e) {}
			try {con.close();
			}catch(Exception e) {}
		}
		return iRes;
	}
}
