/*
 * Manages EL_DEF, the table of deferred jobs keyed by application ID and DEF_SEQ. getElDefRunList
 * claims work: it locks up to rowCount rows of one status, switches them to RDY and commits.
 * Per-job methods stamp EXE with an execute time, store a final status with a completion time, or
 * store an error status with a message and an incremented retry count. New jobs go in through the
 * two addDeferredImmediately overloads, which share one private helper. deleteElDef purges rows
 * whose DEF_SEQ sorts below a date-based bound.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.def.ElDeferredStatus;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.DateUtil;

import java.io.BufferedReader;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * [설명] 비동기서비스의 작업을 관리하는 테이블 EL_DEF 의 작업을 조회, 등록, 변경, 삭제하는 클래스이다.
 * </pre>
 */
public class ElDefDao implements IElDefDao {

	/**
	 * EL_DEF 의 작업목록을 조회하는 쿼리를 설정
	 */
	@Override
	public ArrayList<ElDefVo> getElDefRunList(String appId, String defStatus, int rowCount) {

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;

		ArrayList<ElDefVo> alList = new ArrayList<ElDefVo>();
		ArrayList<ElDefVo> alRetList = new ArrayList<ElDefVo>();
		try {
			// 쿼리 및 연결
			String query = new StringBuilder().append(" SELECT ").append(ElConfig.getElDeferredStatusSqlIndexName()).append(" APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA ")
			                                  .append("    , RETRY_COUNT, ERROR_MSG, INSERT_DT, INSERT_TIME , EXECUTE_TIME , COMPLETE_TIME ")
			                                  .append(" FROM EL_DEF WHERE APP_ID = ? AND DEF_STATUS = ?  ORDER BY DEF_SEQ ASC FOR UPDATE").toString();

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			con.setAutoCommit(false);

			ps = con.prepareStatement(query);
			ps.setString(1, appId);
			ps.setString(2, defStatus);
			rs = ps.executeQuery();

			// 데이터 파싱(EL_DEF)

			while (rs.next() && alList.size() < rowCount) {

				ElDefVo vo = new ElDefVo();

				vo.setAppId(rs.getString("APP_ID"));
				vo.setDefSeq(rs.getString("DEF_SEQ"));
				vo.setDefStatus(rs.getString("DEF_STATUS"));
				vo.setTraceId(rs.getString("TRACE_ID"));
				vo.setSvcId(rs.getString("SVC_ID"));
				vo.setServerId(rs.getString("SERVER_ID"));

				// DEF_DATA is read line by line and every line is rejoined with "\n", so the
				// result always ends in a newline and CR LF breaks become "\n"; for example,
				// stored "a\r\nb" becomes "a\nb\n". A null column gives an empty string.
				Reader reader = rs.getCharacterStream("DEF_DATA");

				StringBuilder sbDefData = new StringBuilder();

				if (reader != null) {
					BufferedReader bf = new BufferedReader(reader);

					String readLine = null;

					int lineCount = 0;
					while ((readLine = bf.readLine()) != null) {
						sbDefData.append(readLine).append("\n");
						lineCount++;
					}
				}

				vo.setDefData(sbDefData.toString());
				vo.setRetryCount(rs.getInt("RETRY_COUNT"));
				vo.setErrorMsg(rs.getString("ERROR_MSG"));

				vo.setInsertDt(rs.getString("INSERT_DT"));
				vo.setInsertTime(rs.getLong("INSERT_TIME"));
				vo.setExecuteTime(rs.getLong("EXECUTE_TIME"));
				vo.setCompleteTime(rs.getLong("COMPLETE_TIME"));

				alList.add(vo);
			}

			// 조회한 작업을 RDY 상태로 변경한다.
			for (int i = 0; i < alList.size(); i++) {
				ElDefVo vo = alList.get(i);
				updateElDef(con, appId, vo.getDefSeq(), ElDeferredStatus.RDY.name());

				alRetList.add(vo);
			}

			con.commit();

		} catch (Exception e) {
			try {
				con.rollback();
			} catch (Exception e1) {
			}
			AppLog.error("LOAD getElDefRunList ERROR!", e);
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
			if (con != null) {
				try {
					con.close();
				} catch (Exception e) {
				}
			}
		}

		return alRetList;
	}

	/**
	 * EL_DEF 의 작업상태를 업데이트하는 쿼리를 설정
	 * 
	 * @param con connection
	 * @param appId 애플리케이션ID
	 * @param defSeq 서비스순번
	 * @param defStatus 서비스상태
	 * @return 쿼리실행결과 건수
	 */
	private int updateElDef(Connection con, String appId, String defSeq, String defStatus) {

		PreparedStatement ps = null;
		int iRes = 0;

		try {
			// The DEF_STATUS <> ? guard leaves alone a row already in the target status, and such
			// a row is not counted in the result. The caller owns the connection and its
			// transaction; only the statement is closed here.
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ? WHERE  APP_ID = ? AND DEF_SEQ = ? AND DEF_STATUS <> ? ");
			ps.setString(1, defStatus);
			ps.setString(2, appId);
			ps.setString(3, defSeq);
			ps.setString(4, defStatus);

			iRes = ps.executeUpdate();

		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

	/**
	 * EL_DEF 의 작업 중 처리되는 작업을 업데이트하는 쿼리를 설정
	 * 
	 * @param appId 애플리케이션ID
	 * @param defSeq 서비스순번
	 * @return 쿼리실행결과 건수
	 */
	@Override
	public int updateExeElDef(String appId, String defSeq) {

		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;

		try {

			// Auto-commit is not changed and no commit is called, so whether the EXE stamp
			// persists depends on the commit mode of the connection DBUtil returns.
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, EXECUTE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, ElDeferredStatus.EXE.name());
			long time = System.currentTimeMillis();
			ps.setLong(2, time);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {
			AppLog.error("LOAD updateExeElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}

			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

	/**
	 * EL_DEF 의 작업 중 완료된 작업의 상태와 완료시각을 업데이트하는 쿼리를 설정
	 * 
	 * @param appId 애플리케이션ID
	 * @param defSeq 서비스순번
	 * @param defStatus 서비스상태
	 * @return 쿼리실행결과 건수
	 */
	@Override
	public int updateSucElDef(String appId, String defSeq, String defStatus) {
		Connection con = null;

		int iRes = 0;
		try {
			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// This timestamp is written to COMPLETE_TIME by the private overload, in epoch
			// milliseconds like EXECUTE_TIME.
			long executeTime = System.currentTimeMillis();
			iRes = updateSucElDef(con, appId, defSeq, defStatus, executeTime);
		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

	/**
	 * Works on the caller's connection: sets the final status and stores the given millisecond
	 * value in COMPLETE_TIME. Commit and closing are left to the caller.
	 */
	private int updateSucElDef(Connection con, String appId, String defSeq, String defStatus, long executeTime) {
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, COMPLETE_TIME = ? WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, defStatus);
			ps.setLong(2, executeTime);
			ps.setString(3, appId);
			ps.setString(4, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {
			AppLog.error("LOAD updateSucElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

	/**
	 * EL_DEF 의 작업 중 실패한 작업의 상태, 오류메시지, 재시도횟수를 업데이트하는 쿼리를 설정
	 * 
	 * @param appId 애플리케이션ID
	 * @param defSeq 서비스순번
	 * @param defStatus 서비스상태
	 * @param errorMsg 오류메시지
	 * @return 쿼리실행결과 건수
	 */
	@Override
	public int updateErrElDef(String appId, String defSeq, String defStatus, String errorMsg) {
		Connection con = null;
		PreparedStatement ps = null;

		int iRes = 0;
		try {

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			// RETRY_COUNT is incremented inside the statement rather than from a value read
			// earlier, so each call adds one to every matched row (2 becomes 3) even if the
			// caller's ElDefVo is stale.
			ps = con.prepareStatement("UPDATE EL_DEF SET DEF_STATUS = ?, ERROR_MSG= ?, COMPLETE_TIME = ?, RETRY_COUNT = RETRY_COUNT+1  WHERE  APP_ID = ? AND DEF_SEQ = ? ");
			ps.setString(1, defStatus);
			ps.setString(2, errorMsg);
			long time = System.currentTimeMillis();
			ps.setLong(3, time);
			ps.setString(4, appId);
			ps.setString(5, defSeq);

			iRes = ps.executeUpdate();

		} catch (Exception e) {
			AppLog.error("LOAD updateErrElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}

			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

	/**
	 * DEFERRED 작업을 등록(즉시실행)한다.
	 * 
	 * @param defVo
	 * @return 등록 성공 여부
	 */
	@Override
	public boolean addDeferredImmediately(ElDefVo defVo) {
		
		Connection conn = null;

		try {

			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			conn.setAutoCommit(false);
			
			// The helper commits after its insert, so nothing is left to commit here. Any failure
			// is logged, rolled back and reported as false rather than thrown.
			addDeferredImmediately(conn, defVo);

			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);

			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception e1) {
				}
			}
			return false;
		} finally{
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * DEFERRED 작업 목록을 EL_DEF 에 등록한다.
	 * @param alElDefVo
	 * @return 등록 성공 여부
	 */
	@Override
	public boolean addDeferredImmediately(List<ElDefVo> alElDefVo) {
		
		Connection conn = null;

		try {

			conn = DBUtil.getConnection(ElConfig.getEsDataSourceName());

			conn.setAutoCommit(false);

			// Because the helper commits after each insert, every job is stored on its own. If the
			// third of three fails, the first two stay stored, only the third is rolled back, and
			// false is returned. An empty list inserts nothing and returns true.
			for(ElDefVo defVo : alElDefVo){
				addDeferredImmediately(conn, defVo);
			}
			return true;
		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);

			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception e1) {
				}
			}
			return false;
		} finally{
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}
	}	

	
	/**
	 * Inserts one row on the caller's connection and commits it. DEF_SEQ, status, trace ID,
	 * service ID, data and insert time come from defVo; RETRY_COUNT starts at 0 and INSERT_DT is
	 * today's date as yyyyMMdd. Errors are rethrown so the caller can roll back.
	 */
	private static void addDeferredImmediately(Connection conn, ElDefVo defVo) throws Exception {

		PreparedStatement pstmt = null;

		try {
			String query = " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME)  Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			pstmt = conn.prepareStatement(query);
			// APP_ID and SERVER_ID come from the running configuration and the syvitec.server.id
			// system property, not from defVo. A missing property stores null.
			pstmt.setString(1, ElConfig.getRunAppId());
			pstmt.setString(2, defVo.getDefSeq());
			pstmt.setString(3, defVo.getDefStatus());
			pstmt.setString(4, defVo.getTraceId());
			pstmt.setString(5, defVo.getSvcId());
			pstmt.setString(6, System.getProperty("syvitec.server.id"));
			pstmt.setString(7, defVo.getDefData());
			pstmt.setInt(8, 0);
			pstmt.setString(9, DateUtil.getNow("yyyyMMdd"));
			pstmt.setLong(10, defVo.getInsertTime());

			pstmt.executeUpdate();

			conn.commit();

		} catch (Exception e) {
			AppLog.error("addDeferred ERROR", e);

			throw e;
		} finally {

			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * EL_DEF 의 작업을 저장기간에 따라 삭제하는 쿼리를 설정
	 * 
	 * @param saveDay 저장일수
	 * @return 쿼리실행결과 건수
	 */
	@Override
	public int deleteElDef(int saveDay) {

		Connection con = null;
		PreparedStatement ps = null;
		int iRes = 0;

		try {
			String beforeDay = DateUtil.getBeforeDay(saveDay);

			// The bound is the string from getBeforeDay followed by eighteen zeros. Because it is
			// bound as a string, DEF_SEQ is compared lexically, and every row of the running
			// application whose DEF_SEQ sorts below that value is deleted.
			String seq = beforeDay + "000000000000000000";

			con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
			con.setAutoCommit(false);

			ps = con.prepareStatement("DELETE FROM EL_DEF WHERE  APP_ID = ? AND DEF_SEQ < ? ");
			ps.setString(1, ElConfig.getRunAppId());
			ps.setString(2, seq);

			iRes = ps.executeUpdate();

			con.commit();

		} catch (Exception e) {
			AppLog.error("LOAD deleteElDef ERROR !");
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
		}

		return iRes;
	}

}
