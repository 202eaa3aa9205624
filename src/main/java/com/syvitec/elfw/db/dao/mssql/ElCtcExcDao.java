/*
 * Tracks executions of a CTC run in EL_CTC_EXC, keyed by application id, CTC id, processing date
 * and a per-date execution number. insertCtcExc allocates the next execution number and creates
 * the row with END_FETCH_ROW at 0. The update methods then change EXC_STATUS or add one to
 * END_FETCH_ROW for that key, and getCtcExcInfo reads the row back. Each method uses its own
 * connection with auto-commit off: writers commit on success and roll back before rethrowing
 * ElException with ERROR.SYS.001, while the reader throws ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mssql;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 *  EL_CTC_EXC 처리
 *
 */
public class ElCtcExcDao implements IELCtcExcDao {

	/**
	 * Returns null when no execution row has this four-part key; otherwise the matching row is
	 * copied into a new ElCtcExcInfo.
	 */
	@Override
	public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		ElCtcExcInfo info = null;
		try {
			
			String query = " SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO  , EXC_STATUS, END_FETCH_ROW   FROM EL_CTC_EXC" 
					+ " WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? AND EXC_NO = ?";
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
			
			con.setAutoCommit(false);
			
            ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);
			rs = ps.executeQuery();
			
			if (rs.next()) {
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
		}finally{
			try{ rs.close();	}catch( Exception ignore  )	{}
			try{ ps.close(); }catch( Exception ignore  )	{}
			try{ con.close(); }catch( Exception ignore  )  {}
		}
		return info;
	}

	/**
	 * Returns the execution number given to the new row. For example, if rows 1 and 2 already
	 * exist for the same application, CTC and date, max(EXC_NO+1) gives 3. With no rows, max
	 * yields NULL and nvl turns it into 1.
	 */
	@Override
	public int insertCtcExc(String appId, String ctcId, String prcDt, String excStatus) {
		
		Connection con = null;
		PreparedStatement ps = null;
		
		int iExcNo = 0;
		
		PreparedStatement ps2 = null;
		ResultSet rs2 = null;
		
		try{
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
			con.setAutoCommit(false);
			
			String query = " SELECT nvl(max(EXC_NO+1), 1) EXC_NO  FROM EL_CTC_EXC"  
					+ " WHERE  APP_ID = ? AND CTC_ID = ?  AND PRC_DT = ? ";
			
			ps2 = con.prepareStatement(query);
			ps2.setString(1, appId);
			ps2.setString(2, ctcId);
			ps2.setString(3, prcDt);
            rs2 = ps2.executeQuery();
            
            // The aggregate query returns one row even when nothing matches, so iExcNo is taken
            // from nvl rather than staying at its initial 0.
            if (rs2.next()) {
            	iExcNo = rs2.getInt("EXC_NO");
            }
            
			// The select and the insert run on one connection inside a single transaction, which
			// is committed only after the insert succeeds.
			ps = con.prepareStatement( " INSERT INTO EL_CTC_EXC (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW) "
					+ " VALUES (?, ?, ?, ? , ? , ? ) "
			);
			
			ps.setString( 1, appId);
			ps.setString( 2, ctcId);
			ps.setString( 3, prcDt);
			ps.setInt(4, iExcNo);
			ps.setString( 5, excStatus);
			// END_FETCH_ROW starts at 0 and is later raised one step at a time by
			// incrementCtcExcEndFetchRow.
			ps.setLong(6, 0);
						
			ps.executeUpdate();	
			con.commit();	
			
			
		}catch( Exception e ){	
			// A failing rollback is swallowed, so the original exception is the one that reaches
			// the caller inside ElException.
			try { con.rollback(); } catch(Exception  e1){};  
			AppLog.error("LOAD insertCtcExc ERROR !") ;
			throw new ElException( "ERROR.SYS.001", e);		
			
		}finally{
			try{ rs2.close();	}catch( Exception ignore  )	{}
			try{ ps2.close();	}catch( Exception ignore  )	{}
			try{ ps.close();	}catch( Exception ignore  )	{}
			try{ con.close();	}catch( Exception ignore  )	{}
		}
		return iExcNo;
	}
	
	/**
	 * Sets EXC_STATUS on the row matching the full four-part key and returns the JDBC update
	 * count, which is 0 when no row matches.
	 */
	@Override
	public int updateCtcExcStatus(String appId, String ctcId, String prcDt, int excNo, String excStatus) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try{
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
			con.setAutoCommit(false);
			
			ps = con.prepareStatement( "UPDATE EL_CTC_EXC SET EXC_STATUS = ? "
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "
			);
			ps.setString( 1, excStatus);
			ps.setString( 2, appId);
			ps.setString( 3, ctcId);
			ps.setString( 4, prcDt);
			ps.setInt(5, excNo);
					
			iRes = ps.executeUpdate();	
			
			con.commit();	
			
		}catch( Exception e ){	
			try { con.rollback(); } catch(Exception  e1){};  
			AppLog.error("LOAD updateCtcExcStatus ERROR !") ;
			throw new ElException( "ERROR.SYS.001", e);		
			
		}finally{
			try{ ps.close();	}catch( Exception ignore  )	{}
			try{ con.close();	}catch( Exception ignore  )	{}
		}
		
		return iRes;
		
	}
	
	/**
	 * Writes only EXC_STATUS for the given key, using the same statement and returning the same
	 * update count as updateCtcExcStatus.
	 */
	@Override
	public int updateCtcExcStatusForError(String appId, String ctcId, String prcDt, int excNo, String excStatus, long skipRow, long endFetchRowCnt) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try{
			
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName()); 
			con.setAutoCommit(false);
			
			ps = con.prepareStatement( "UPDATE EL_CTC_EXC SET EXC_STATUS = ? "
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? "
			); 
			
			ps.setString( 1, excStatus);
			ps.setString( 2, appId);
			ps.setString( 3, ctcId);
			ps.setString( 4, prcDt);
			ps.setInt(5, excNo);
					
			iRes = ps.executeUpdate();	
			
			con.commit();	
			
		}catch( Exception e ){	
			try { con.rollback(); } catch(Exception  e1){};  
			AppLog.error("LOAD updateCtcExcStatus ERROR !") ;
			throw new ElException( "ERROR.SYS.001", e);		
			
		}finally{
			try{ ps.close();	}catch( Exception ignore  )	{}
			try{ con.close();	}catch( Exception ignore  )	{}
		}
		return iRes;
		
	}
	
	/**
	 * Adds one to END_FETCH_ROW inside the UPDATE itself, so the new value is derived from the
	 * stored one without reading it into Java. For example, a stored 5 becomes 6. Returns the
	 * update count, which is 0 when the key has no row.
	 */
	@Override
	public int incrementCtcExcEndFetchRow(String appId, String ctcId, String prcDt, int excNo) {
		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;
		
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("UPDATE EL_CTC_EXC SET END_FETCH_ROW = (END_FETCH_ROW + 1) "
					+ " WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? ");

			ps.setString(1, appId);
			ps.setString(2, ctcId);
			ps.setString(3, prcDt);
			ps.setInt(4, excNo);

			iRes = ps.executeUpdate();

			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {
			}
			;
			AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
			throw new ElException("ERROR.SYS.001", e);

		} finally {
			try {
				ps.close();
			} catch (Exception ignore) {
			}
			try {
				con.close();
			} catch (Exception ignore) {
			}
		}

		return iRes;
	}

}
