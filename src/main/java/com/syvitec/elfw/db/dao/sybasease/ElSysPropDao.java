/*
 * Reads system property rows from the EL_SYS_PROP table over JDBC and returns them as ElSysPropVo
 * objects: as a key-indexed map for the EL_CORE_PROP group, as lists grouped by group id, or one
 * property by key. Methods without a Connection parameter get one from DBUtil using ElConfig's
 * data source name and close it themselves, while the methods given a connection use it and leave
 * it open for the caller. Each method takes the app id from ElConfig unless one is passed in. Each
 * traps any failure, logs it through AppLog, rethrows it as ElException, and closes its result set
 * and statement in finally.
 */
package com.syvitec.elfw.db.dao.sybasease;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ElSysPropDao implements IElSysPropDao {

    public ElSysPropDao() {
    }

    @Override
    public Map<String, ElSysPropVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Keyed by the trimmed SYS_KEY; when two rows share a key the later row replaces the
        // earlier one, and a null key is kept as the HashMap's null entry.
        Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

        try {
            // Opened here and closed in finally; the overload taking a Connection leaves opening
            // and closing to its caller.
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ");
            // Only the EL_CORE_PROP group of the running application is read; rows of other groups
            // come back only through getAllList.
            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, ElConfig.getRunAppId());

            rs = ps.executeQuery();
            while (rs.next()) {
                ElSysPropVo vo = new ElSysPropVo();
                // The null check keeps trim from being called on a SQL NULL; non-null values lose
                // their leading and trailing blanks.
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());

                // 레코드 저장 (1건 씩)
                map.put(vo.getSysKey(), vo);
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            // Any failure, including a failure to get the connection, ends up here and is wrapped
            // with code ERROR.SYS.000, while the other methods in this class use ERROR.SYS.003.
            throw new ElException("ERROR.SYS.000", e);
        } finally {
            // Each close sits in its own try, so if an earlier step failed and rs or ps is still
            // null, the resulting NullPointerException is swallowed and the remaining closes still
            // run.
            try {
                rs.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                ps.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                con.close();
            } catch (Exception e1) {
                // empty
            }
        }

        return map;
    }
    
    
    @Override
    public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

        try {
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=?  AND APP_ID = ?  ");
            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, appId);
            
            rs = ps.executeQuery();
            while (rs.next()) {
                ElSysPropVo vo = new ElSysPropVo();
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());

                map.put(vo.getSysKey(), vo);
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                // empty
            }
            // Only the statement and result set are released here, because con belongs to the
            // caller.
            try {
                ps.close();
            } catch (Exception e) {
                // empty
            }    
        }

        return map;
    }    
    
    

    /**
     * @param con
     *            Connection
     * @param sysKey
     *            String
     * @throws ElException
     *             exception
     * @return ElSysPropVo
     */
    @Override
    public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ElSysPropVo vo = null;
        // Set only when this method opens its own connection, so finally closes what it opened and
        // never a connection the caller passed in; when con was supplied, ownCon stays null and
        // its close fails silently.
        Connection ownCon = null;

        try {
            // A null con makes the method fetch a connection from the configured data source
            // instead.
            if (con == null) {
                con = ownCon = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            }
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=?  AND APP_ID = ?  ");
            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, sysKey);
            ps.setString(3, ElConfig.getRunAppId());

            rs = ps.executeQuery();
            // The loop overwrites vo on every row, so if several rows match, the last one read
            // wins; with no match vo stays null and null is returned.
            while (rs.next()) {
                vo = new ElSysPropVo();
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                ps.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                ownCon.close();
            } catch (Exception e1) {
                // empty
            }
        }

        return vo;
    }

    /**
     * Loads every property group of the running application in one query and splits the rows into
     * one list per SYS_GROUP_ID.
     */
    @Override
    public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Ordering by group and then by SORT_SEQ makes the single pass below work, because
            // each group's rows arrive together and in sequence order.
            ps = con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
            ps.setString(1, ElConfig.getRunAppId());

            rs = ps.executeQuery();
            // Group id of the previous row; it is null before the first row.
            String beforGroupId = null;
            ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();

            while (rs.next()) {
                String curGroupId =  (rs.getString("SYS_GROUP_ID") == null ? null : rs.getString("SYS_GROUP_ID").trim()) ;

                // 첫 행이 아니면서 기존의 그룹 ID 와 다를 경우
                if (beforGroupId != null && !beforGroupId.equals(curGroupId)) {
                    // Example: for groups A, A, B, the list A -> [a1, a2] is stored when the first
                    // B row arrives, and B -> [b1] is stored after the loop. Because a null
                    // beforGroupId never triggers a flush, rows with a null group id share a list
                    // with the rows that follow them.
                    hmFull.put(beforGroupId, alList);
                    alList = new ArrayList<ElSysPropVo>();
                }

                ElSysPropVo vo = new ElSysPropVo();
                vo.setSysGroupId(curGroupId);
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());
                alList.add(vo);

                // 이전 행의 Group ID 를 기억한다.
                beforGroupId = curGroupId;
            }

            // 마지막 행을 hmFull 에 저장한다.
            if (alList != null && alList.size() > 0) {
                // The last group is never flushed inside the loop, so it is stored here; with no
                // rows the list stays empty and an empty map is returned.
                hmFull.put(beforGroupId, alList);
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                ps.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                con.close();
            } catch (Exception e1) {
                // empty
            }
        }

        return hmFull;
    }

    /**
     * 어플리케이션ID와 시스템 키값으로 시스템 프로퍼티 정보를 가져온다
     * 
     * @param appId
     *            앱ID
     * @param sysKey
     *            sysKey
     * @throws ElException
     *             예외
     * @return 시스템프로퍼티 정보 VO
     */
    @Override
    public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created before the query, so a key with no matching row returns an empty VO rather than
        // null, unlike the Connection overload.
        ElSysPropVo vo = new ElSysPropVo();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ?  AND SYS_KEY= ? ");
            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, appId);
            ps.setString(3, sysKey);

            rs = ps.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                ps.close();
            } catch (Exception e1) {
                // empty
            }
            try {
                con.close();
            } catch (Exception e1) {
                // empty
            }
        }

        return vo;
    }
}
