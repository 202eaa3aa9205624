/*
 * Reads application properties from EL_SYS_PROP, always filtered by application id. Several
 * methods read only the EL_CORE_PROP group: as a key-to-entry map, or as one entry looked up by
 * key. getAllList reads every group at once. Methods that open their own connection from the
 * configured data source close it in finally. getList(Connection, String) uses the caller's
 * connection and leaves it open. Every failure is logged and turned into an ElException.
 */
package com.syvitec.elfw.db.dao.informix;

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

    @Override
    public Map<String, ElSysPropVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Keyed by SYS_KEY. If two rows share a key, the later row replaces the earlier one. An
        // empty result gives an empty map, not null.
        Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();
        try {

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? ");
			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, ElConfig.getRunAppId());
			
            rs = ps.executeQuery();

            while (rs.next()) {
                ElSysPropVo vo = new ElSysPropVo();
                vo.setSysKey(rs.getString("sys_key"));
                vo.setSysVal(rs.getString("sys_val"));
                map.put(vo.getSysKey(), vo);
            }
        }
        catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            // This method reports ERROR.SYS.000, while the other methods here use ERROR.SYS.003.
            throw new ElException("ERROR.SYS.000", e);
        }
        finally {
            try {
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                ps.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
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
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? "
                    + " AND APP_ID = ? "
                    + " ");

            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, appId);

            rs = ps.executeQuery();

            while (rs.next()) {
                ElSysPropVo vo = new ElSysPropVo();
                vo.setSysKey(rs.getString("sys_key"));
                vo.setSysVal(rs.getString("sys_val"));
                map.put(vo.getSysKey(), vo);
            }
        }
        catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally {
            try {
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                ps.close();
            }
            catch (Exception e) {
            }
        }
        return map;
    }

    @Override
    public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        ElSysPropVo vo = null;
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND SYS_KEY=? "
                    + " AND APP_ID = ? "
                    + " ");

            ps.setString(1, "EL_CORE_PROP");
            ps.setString(2, sysKey);
            ps.setString(3, ElConfig.getRunAppId());
            
            rs = ps.executeQuery();
            while (rs.next()) {
                vo = new ElSysPropVo();
                vo.setSysKey(rs.getString("sys_key"));
                vo.setSysVal(rs.getString("sys_val"));
            }
        }
        catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally {
            try {
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                ps.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
            }
        }
        // A null return means the key is absent for this application, unlike the appId overload
        // below, which returns an empty object.
        return vo;
    }

    @Override
    public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();
        try {

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps =
                    con.prepareStatement("SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE APP_ID = ?  ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");
			ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();
            // beforGroupId holds the group of the previous row, and alList collects rows for that
            // group until the group changes.
            String beforGroupId = null;
            String curGroupId = null;
            ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
            // rows arrive sorted by group, so a group change closes the previous list
            while (rs.next()) {
                curGroupId = rs.getString("SYS_GROUP_ID");

                // The first row has no previous group, so nothing is stored yet. Example: rows G1,
                // G1, G2. On the third row G1 differs from G2, so the two G1 entries are stored
                // and a fresh list starts for G2.
                if (!(beforGroupId == null)) {
                    if (!beforGroupId.equals(curGroupId)) {
                        // This relies on the ORDER BY keeping each group's rows together. Without
                        // it, a group seen again later would overwrite its earlier list.
                        hmFull.put(beforGroupId, alList);
                        alList = new ArrayList<ElSysPropVo>();
                    }
                }
                ElSysPropVo vo = new ElSysPropVo();
                vo.setSysGroupId(curGroupId);
                vo.setSysKey(rs.getString("sys_key"));
                vo.setSysVal(rs.getString("sys_val"));
                alList.add(vo);
                beforGroupId = curGroupId;
            }
            // The last group never meets a group change inside the loop, so it is stored here. In
            // the example, G2 with one entry. With no rows the list is empty and the map stays
            // empty.
            if (!(alList == null)) {
                if (alList.size() > 0) {
                    hmFull.put(beforGroupId, alList);
                }
            }

        }
        catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally {
            try {
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                ps.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
            }
        }
        return hmFull;
    }

    @Override
    public ElSysPropVo getSysView(String appId, String sysKey) throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ElSysPropVo vo = new ElSysPropVo();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // The application id is taken from the argument, not from the running application's
            // configuration.
            ps = con.prepareStatement("SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP WHERE SYS_GROUP_ID=? AND APP_ID = ? "
                    + " AND SYS_KEY= ? ");

			ps.setString(1, "EL_CORE_PROP");
			ps.setString(2, appId);
            ps.setString(3, sysKey);

            rs = ps.executeQuery();

            if (rs.next()) {
                vo.setSysKey(rs.getString("sys_key"));
                vo.setSysVal(rs.getString("sys_val"));
            }
        }
        catch (Exception e) {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally {
            try {
                rs.close();
            }
            catch (Exception e) {
            }
            try {
                ps.close();
            }
            catch (Exception e) {
            }
            try {
                con.close();
            }
            catch (Exception e) {
            }
        }
        return vo;
    }
}
