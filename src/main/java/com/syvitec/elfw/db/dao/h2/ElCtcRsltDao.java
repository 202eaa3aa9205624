/*
 * Stores and updates the rows of EL_CTC_RSLT, where each row is keyed by APP_ID, CTC_ID, PRC_DT
 * and EXC_NO plus an EXC_SEQ drawn from the EL_CTC_SEQ sequence. insertCtcRslt returns that
 * EXC_SEQ. deleteCtcRslt and updateCtcRsltStatus take it back to address single rows.
 * getCtcExcInfo reads up to a given number of rows in one status, and the two update methods move
 * rows from one status to another, either by a list of seqs or by matching the current status.
 * Each method opens its own connection from the configured data source with auto-commit off and
 * closes it before returning, so calls share no state. Failures are logged and rethrown as
 * ElException.
 */
package com.syvitec.elfw.db.dao.h2;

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

public class ElCtcRsltDao implements IELCtcRsltDao {

    /*
     * sequence 로 단위 작업 유니크 코드 생성
     */
    @Override
    public long insertCtcRslt(String appId , String ctcId , String prcDt , int excNo , String inputData , String excStatus , long startTime , long endTime , String nodeId) {

        // These stay null until assigned so that the catch and finally blocks can tell how far the
        // method got.
        Connection con = null;
        PreparedStatement psSeq = null;
        ResultSet rsSeq = null;
        PreparedStatement ps = null;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            // 유니크 아이디용 exc_seq 값 구하기
            psSeq = con.prepareStatement("SELECT EL_CTC_SEQ.nextval SEQ FROM DUAL");
            rsSeq = psSeq.executeQuery();
            // If the sequence query yields no row, the row is inserted with EXC_SEQ 0 and 0 is
            // returned.
            long rsltSeq = 0;
            if (rsSeq.next()) {
                rsltSeq = rsSeq.getLong("SEQ");
            }

            ps = con.prepareStatement(" INSERT INTO EL_CTC_RSLT (APP_ID , CTC_ID , PRC_DT , EXC_NO , EXC_SEQ, INPUT_DATA,EXC_STATUS,START_TIME , END_TIME ,NODE_ID    ) "
                    + "VALUES (?, ?, ?, ? , ? , ?, ?, ?, ? , ? ) ");

            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);
            ps.setLong(5, rsltSeq);
            ps.setString(6, inputData);
            ps.setString(7, excStatus);
            ps.setLong(8, startTime);
            ps.setLong(9, endTime);
            ps.setString(10, nodeId);

            ps.executeUpdate();
            con.commit();

            // The caller keeps this EXC_SEQ: deleteCtcRslt and updateCtcRsltStatus need it,
            // together with the four group columns, to reach this exact row.
            return rsltSeq;

        } catch (Exception e) {
            // The rollback sits in its own try because con is still null when getConnection itself
            // failed. Its error is dropped so that the ElException below still carries the
            // original cause.
            try {
                con.rollback();
            } catch (Exception e2) {
            }
            AppLog.error("LOAD insertCtcRslt ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            // Each close has its own try so that a resource left null by an early failure, or a
            // close that throws, does not stop the remaining ones from being closed.
            try {
                rsSeq.close();
            } catch (Exception e2) {
            }
            try {
                psSeq.close();
            } catch (Exception e2) {
            }
            try {
                ps.close();
            } catch (Exception e2) {
            }
            try {
                con.close();
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public int deleteCtcRslt(String appId , String ctcId , String prcDt , int excNo , long excSeq) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement("DELETE FROM EL_CTC_RSLT WHERE  APP_ID = ? AND CTC_ID = ? AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ = ? ");

            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);
            ps.setLong(5, excSeq);
            // iRes is the number of rows removed: 0 when no row matches the five key columns, and
            // at most 1 when EXC_SEQ is unique within the group.
            iRes = ps.executeUpdate();
            con.commit();

        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e2) {
            }
            AppLog.error("LOAD deleteCtcRslt ERROR !");
            throw new ElException("ERROR.SYS.001", e);
        } finally {
            try {
                ps.close();
            } catch (Exception e2) {
            }
            try {
                con.close();
            } catch (Exception e2) {
            }
        }

        return iRes;
    }

    /*
     * EL_CTC_RSLT 테이블에서 지정된 EXC_STATUS 건의 INPUT_DATA 를 조회한다.
     * 
     * 지정된 fetchSize 만큼만 fetch 하도록 한다.
     */

    @Override
    public List<ElCtcRsltInfo> getCtcExcInfo(String appId , String ctcId , String prcDt , int excNo , String status , int fetchSize) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List<ElCtcRsltInfo> alList = new ArrayList<ElCtcRsltInfo>();

        try {

            String query = " SELECT APP_ID, CTC_ID, PRC_DT, EXC_NO, EXC_SEQ, INPUT_DATA "
                    + " FROM EL_CTC_RSLT" + " WHERE  APP_ID = ? AND CTC_ID = ? " + " AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);
            
            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);
            ps.setString(5, status);

            rs = ps.executeQuery();

            int iCur = 0;
            // iCur is tested before rs.next(), so once fetchSize rows are taken the cursor is not
            // advanced again. A fetchSize of 0 or less returns an empty list.
            while (iCur < fetchSize && rs.next()) {
                ElCtcRsltInfo info = new ElCtcRsltInfo();
                String inputData = rs.getString("INPUT_DATA");
                // The key fields come from the arguments rather than the columns, since the WHERE
                // clause makes them equal. EXC_STATUS is not copied into the result.
                info.setAppId(appId);
                info.setCtcId(ctcId);
                info.setPrcDt(prcDt);
                info.setExcNo(excNo);
                info.setExcSeq(rs.getLong("EXC_SEQ"));
                info.setInputData(inputData);
                alList.add(info);

                iCur++;// 건수 count

            }

        } catch (Exception e) {
            AppLog.error("LOAD getCtcMainInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e2) {
            }
            try {
                ps.close();
            } catch (Exception e2) {
            }
            try {
                con.close();
            } catch (Exception e2) {
            }
        }

        return alList;
    }

    /*
     * 지정된 APP_ID, CTC_ID, PRC_DT, EXC_NO 그룹에서 지정된 EXC_SEQ 목록의 EXC_STATUS 를 변경한다.
     */

    @Override
    public int updateCtcRsltStatus(String appId , String ctcId , String prcDt , int excNo , String status , List<Long> alExcSeq) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            String inStr = "";
            // Builds one placeholder per seq for the IN list. For three seqs, inStr becomes
            // "?,?,?".
            for (int i = 0; i < alExcSeq.size(); i++) {

                if (i != 0) {
                    inStr += ",";
                }

                inStr += "?";

            }

            String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ?" + " WHERE  APP_ID = ? AND CTC_ID = ?" + " AND PRC_DT = ? AND EXC_NO = ? AND EXC_SEQ IN ( " + inStr + " )";

            ps = con.prepareStatement(sql);

            ps.setString(1, status);
            ps.setString(2, appId);
            ps.setString(3, ctcId);
            ps.setString(4, prcDt);
            ps.setInt(5, excNo);

            // The five fixed parameters take indexes 1 to 5, so seq i binds at 6 + i. With three
            // seqs the indexes are 6, 7 and 8, matching the three markers built above.
            for (int i = 0; i < alExcSeq.size(); i++) {

                ps.setLong(6 + i, (Long) alExcSeq.get(i));
            }

            iRes = ps.executeUpdate();
            con.commit();
        } catch (Exception e) {
            try {
                con.rollback();
            } catch (Exception e2) {
            }

            AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
            e.printStackTrace();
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

    /*
     * 지정된 APP_ID, CTC_ID, PRC_DT, EXC_NO 그룹에서 EXC_STATUS 가 beforeStatus 인 건을 status 로 변경한다.
     */

    @Override
    public int updateCtcRsltRdyStatus(String appId , String ctcId , String prcDt , int excNo , String status , String beforeStatus) {
        Connection con = null;
        PreparedStatement ps = null;
        int iRes = 0;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            String sql = "UPDATE EL_CTC_RSLT SET EXC_STATUS = ?" + " WHERE  APP_ID = ? AND CTC_ID = ?" + " AND PRC_DT = ? AND EXC_NO = ? AND EXC_STATUS = ? ";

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
            } catch (Exception e2) {
            }
            AppLog.error("LOAD updateCtcRsltStatus ERROR !", e);
            e.printStackTrace();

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

    /*
     * 지정된 APP_ID, CTC_ID, PRC_DT, EXC_NO 그룹의 row 건수를 count 한다.
     */

    @Override
    public long selectCountCtcRslt(String appId , String ctcId , String prcDt , int excNo) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        long excRsltCnt = 0;

        try {

            String query = " SELECT COUNT(*) CNT " + " FROM EL_CTC_RSLT " + " WHERE  APP_ID = ? AND CTC_ID = ? " + " AND PRC_DT = ? AND EXC_NO = ? ";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);
            
            ps.setString(1, appId);
            ps.setString(2, ctcId);
            ps.setString(3, prcDt);
            ps.setInt(4, excNo);

            rs = ps.executeQuery();

            // COUNT(*) returns one row even when nothing matches, so the result is 0 for an empty
            // group rather than an error.
            if (rs.next()) {
                excRsltCnt = rs.getLong("CNT");
            }

        } catch (Exception e) {
            AppLog.error("LOAD selectCountCtcRslt ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e2) {
            }
            try {
                ps.close();
            } catch (Exception e2) {
            }
            try {
                con.close();
            } catch (Exception e2) {
            }
        }
        return excRsltCnt;
    }
}
