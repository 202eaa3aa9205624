package com.syvitec.elfw.db.dao.sybaseiq;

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
 * <pre>
 * ElCtcExcDao - CTC Exc 정보 DAO
 * </pre>
 * 
 */
public class ElCtcExcDao implements IELCtcExcDao {

    /**
     * CTC Exc 정보 조회
     * 
     * @param appId Application ID
     * @param ctcId CTC ID
     * @param prcDt 처리일자
     * @param excNo 실행번호
     * @return CTC Exc 정보
     * @see com.syvitec.elfw.db.dao.IELCtcExcDao#getCtcExcInfo(String, String, String, int)
     */
    @Override
    public ElCtcExcInfo getCtcExcInfo(String appId, String ctcId, String prcDt, int excNo) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ElCtcExcInfo info = null;

        try {
            String query = " SELECT APP_ID , CTC_ID , PRC_DT  , EXC_NO " + //
                    " , EXC_STATUS, END_FETCH_ROW  " + //
                    " FROM EL_CTC_EXC" + //
                    " WHERE  APP_ID = ?" + //
                    " AND CTC_ID = ? " + //
                    " AND PRC_DT = ?" + //
                    " AND EXC_NO = ?";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Auto-commit is turned off although this method only reads and never commits; closing
            // the connection ends the transaction.
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);
            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);

            rs = ps.executeQuery();

            // Values are stored untrimmed here, unlike the other DAOs in this package; null is
            // returned when no row matches.
            if (rs.next()) {
                info = new ElCtcExcInfo();
                info.setAppId(rs.getString("APP_ID"));
                info.setCtcId(rs.getString("CTC_ID"));
                info.setPrcDt(rs.getString("PRC_DT"));
                info.setExcNo(rs.getInt("EXC_NO"));
                info.setExcStatus(rs.getString("EXC_STATUS"));
                // A null END_FETCH_ROW is read as 0 by getLong.
                info.setEndFetchRow(rs.getLong("END_FETCH_ROW"));
            }

        } catch (Exception e) {
            AppLog.error("LOAD getCtcMainInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {

            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }
        return info;
    }

    /**
     * CTC 실행번호 생성 및 상태 수정을 위한 CTC Exc 정보 추가 수행
     * 
     * @param appId Application ID
     * @param ctcId CTC ID
     * @param prcDt 처리일자
     * @param excStatus 실행상태
     * @return 생성된 실행번호
     * @see com.syvitec.elfw.db.dao.IELCtcExcDao#insertCtcExc(String, String, String, String)
     */
    @Override
    public int insertCtcExc(String appId, String ctcId, String prcDt, String excStatus) {
        Connection con = null;
        PreparedStatement ps = null;

        int iExcNo = 0;/** 실행 번호 **/

        PreparedStatement ps2 = null;
        ResultSet rs2 = null;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            // 1. 실행 번호 채번
            String query = " SELECT nvl(max(EXC_NO+1), 1) EXC_NO " + //
                    " FROM EL_CTC_EXC" + //
                    " WHERE  APP_ID = ?" + //
                    " AND CTC_ID = ? " + //
                    " AND PRC_DT = ? ";

            // The read and the insert share one transaction, but two callers running at once can
            // both read the same maximum and try to insert the same number.
            ps2 = con.prepareStatement(query);
            ps2.setString(1, appId);
            ps2.setString(2, ctcId);
            ps2.setString(3, prcDt);
            rs2 = ps2.executeQuery();

            if (rs2.next()) {
                iExcNo = rs2.getInt("EXC_NO");
            }

            // 2. 최종적으로 최대 실행 번호로 신규 INSERT
            ps = con.prepareStatement(" INSERT INTO EL_CTC_EXC" + //
                    " (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_STATUS, END_FETCH_ROW)" + //
                    " VALUES (?, ?, ?, ? , ? , ? ) ");

            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, iExcNo);
            ps.setString(5, excStatus);
            // A new execution always starts with END_FETCH_ROW 0, the value
            // incrementCtcExcEndFetchRow counts up from.
            ps.setLong(6, 0);

            ps.executeUpdate();
            // The number is returned only after this commit; on any failure the insert is rolled
            // back and ElException is thrown instead.
            con.commit();

        } catch (Exception e) {
            try {
                // rollback is guarded since con is null when getting the connection failed.
                con.rollback();
            } catch (Exception ex) {
            }
            AppLog.error("LOAD insertCtcExc ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                rs2.close();
            } catch (Exception ex) {
            }
            try {
                ps2.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        return iExcNo;
    }

    /**
     * CTC Exc의 실행상태 수정
     * 
     * @param appId Application ID
     * @param ctcId CTC ID
     * @param prcDt 처리일자
     * @param excNo 실행번호
     * @param excStatus 실행상태
     * @return 수정 결과(0: 실패/1:성공)
     * @see com.syvitec.elfw.db.dao.IELCtcExcDao#updateCtcExcStatus(String, String, String, int, String)
     */
    @Override
    public int updateCtcExcStatus(String appId, String ctcId, String prcDt, int excNo, String excStatus) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement("UPDATE EL_CTC_EXC SET EXC_STATUS = ? " + "WHERE  APP_ID = ? AND CTC_ID = ? " + "AND PRC_DT = ? AND EXC_NO = ? ");

            ps.setString(1, excStatus);
            ps.setString(2, appId);
            ps.setString(3, ctcId);
            ps.setString(4, prcDt);
            ps.setInt(5, excNo);

            // The returned count is 0 when no row matches the key and 1 when it matches one row;
            // nothing else is done with it.
            iRes = ps.executeUpdate();
            con.commit();

        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception ex) {
            }
            AppLog.error("LOAD updateCtcExcStatus ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }
        return iRes;
    }

    /**
     * 오류 발생 시 CTC Exc의 실행상태 수정
     * 
     * @param appId Application ID
     * @param ctcId CTC ID
     * @param prcDt 처리일자
     * @param excNo 실행번호
     * @param excStatus 실행상태
     * @param skipRow 건너뛸 row 수(사용하지 않음)
     * @param endFetchRowCnt 마지막 fetch row(사용하지 않음)
     * @return 수정 결과(0: 실패/1:성공)
     * @see com.syvitec.elfw.db.dao.IELCtcExcDao#updateCtcExcStatusForError(String, String, String, int, String, long, long)
     */
    @Override
    public int updateCtcExcStatusForError(String appId, String ctcId, String prcDt, int excNo, String excStatus, long skipRow, long endFetchRowCnt) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            // Only EXC_STATUS is changed; skipRow and endFetchRowCnt are accepted but not written.
            ps = con.prepareStatement("UPDATE EL_CTC_EXC SET" + //
                    " EXC_STATUS = ? " + //
                    " WHERE  APP_ID = ?" + //
                    " AND CTC_ID = ?" + //
                    " AND PRC_DT = ?" + //
                    " AND EXC_NO = ? ");

            ps.setString(1, excStatus);
            ps.setString(2, appId);
            ps.setString(3, ctcId);
            ps.setString(4, prcDt);
            ps.setInt(5, excNo);
            iRes = ps.executeUpdate();
            con.commit();

        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception ex) {
            }
            AppLog.error("LOAD updateCtcExcStatus ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

        return iRes;
    }

    /**
     * CTC Exc의 FETCH_ROW + 1 수정
     * 
     * @param appId Application ID
     * @param ctcId CTC ID
     * @param prcDt 처리일자
     * @param excNo 실행번호
     * @return 수정 결과(0: 실패/1:성공)
     * @see com.syvitec.elfw.db.dao.IELCtcExcDao#incrementCtcExcEndFetchRow(String, String, String, int)
     */
    @Override
    public int incrementCtcExcEndFetchRow(String appId, String ctcId, String prcDt, int excNo) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            // The increment is done in SQL rather than read then written, so it builds on whatever
            // value is stored when the update runs.
            ps = con.prepareStatement("UPDATE EL_CTC_EXC SET END_FETCH_ROW = (END_FETCH_ROW + 1)  " + "WHERE  APP_ID = ? AND CTC_ID = ? " + "AND PRC_DT = ? AND EXC_NO = ? ");

            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);

            // 0 means no execution row matched, so nothing was counted.
            iRes = ps.executeUpdate();
            con.commit();

        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception ex) {
            }
            AppLog.error("LOAD incrementCtcExcEndFetchRow ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }
        return iRes;
    }

}
