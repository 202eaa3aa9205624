/*
 * Reads system properties from the EL_SYS_PROP table and turns each row into an ElSysPropVo
 * holding the trimmed key and value. The methods that take a Connection use the caller's
 * connection and leave it open. The other methods get their own connection from DBUtil for the
 * data source named by ElConfig.getEsDataSourceName and close it. Most queries filter on the
 * EL_CORE_PROP group and one application id, while getAllList reads every group of the running
 * application and splits the rows into one list per group. Every failure is logged through AppLog
 * and rethrown as an ElException carrying an error code.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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

public class ElSysPropDao implements IElSysPropDao
{
    /**
     * SYSTEM PROPERTY LIST VIEW
     * 
     * @return sysPropList
     * @exception ElException
     */
    @Override
    public Map<String, ElSysPropVo> getList() throws ElException
    {
        // These start as null so the finally block can try to close all three even when opening
        // fails; calling close on a null reference throws a NullPointerException, which the empty
        // catch swallows.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

        try
        {
            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // The placeholders are bound in order: the group first, then the application id.
            ps = con.prepareStatement(""
                    + " SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
                    + " WHERE SYS_GROUP_ID=? "
                    + " AND APP_ID = ? "
                    + " ");

            // The counter moves each setString to the next placeholder, so any new condition needs
            // a matching bind inserted at the same position.
            int i = 1;

            ps.setString(i++, "EL_CORE_PROP"); // Group
            ps.setString(i++, ElConfig.getRunAppId()); // AppId

            rs = ps.executeQuery();

            while (rs.next())
            {
                ElSysPropVo vo = new ElSysPropVo();

                // The null check comes before trim so that a SQL NULL stays null instead of
                // throwing; getString is read twice for this.
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());

                // Entries are keyed by the trimmed key, so a later row with the same key replaces
                // an earlier one, and a NULL key is stored under the null key, which HashMap
                // allows.
                map.put(vo.getSysKey(), vo);
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            // Any exception, including a failure to get the connection, ends the method here, so
            // callers never receive a partly filled map.
            throw new ElException("ERROR.SYS.000", e);
        }
        finally
        {
            // Resources close in reverse order of opening, each in its own try, so a failure
            // closing one still lets the others close.
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                con.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
        }

        // The map is empty when no row matches the group and application.
        return map;
    }

    /**
     * SYSTEM PROPERTY LIST VIEW
     * 
     * @param appId
     *            String
     * @return sysPropList
     * @exception ElException
     **/
    @Override
    public Map<String, ElSysPropVo> getList(Connection con, String appId) throws ElException
    {
        // This overload uses the caller's connection and never closes it, so the caller owns it,
        // and the application id comes from the argument rather than from ElConfig.getRunAppId.
        PreparedStatement ps = null;
        ResultSet rs = null;

        Map<String, ElSysPropVo> map = new HashMap<String, ElSysPropVo>();

        try
        {

            ps = con.prepareStatement(""
                    + " SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
                    + " WHERE SYS_GROUP_ID=?  "
                    + " AND APP_ID = ?  "
                    + " ");

            int i = 1;

            ps.setString(i++, "EL_CORE_PROP"); // Group
            ps.setString(i++, appId); // AppId

            rs = ps.executeQuery();

            while (rs.next())
            {
                ElSysPropVo vo = new ElSysPropVo();

                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());

                map.put(vo.getSysKey(), vo);
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            // The error code here is ERROR.SYS.003, not the ERROR.SYS.000 used by the no-argument
            // getList.
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            // Only the result set and statement are closed, because the connection belongs to the
            // caller.
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
        }

        return map;
    }

    /**
     * Looks up one key in the EL_CORE_PROP group of the running application on the caller's
     * connection and returns null when nothing matches.
     */
    @Override
    public ElSysPropVo getSysView(Connection con, String sysKey) throws ElException
    {
        PreparedStatement ps = null;
        ResultSet rs = null;

        ElSysPropVo vo = null;

        try
        {
            ps = con.prepareStatement(""
                    + " SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
                    + " WHERE SYS_GROUP_ID=? "
                    + " AND SYS_KEY=?  "
                    + " AND APP_ID = ?  "
                    + " ");

            int i = 1;

            ps.setString(i++, "EL_CORE_PROP"); // Group
            ps.setString(i++, sysKey); // Key
            ps.setString(i++, ElConfig.getRunAppId()); // AppId
            
            rs = ps.executeQuery();

            // Each row replaces vo, so if several rows match, the last one read is the one
            // returned.
            while (rs.next())
            {
                vo = new ElSysPropVo();

                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
        }

        // This is null when there is no match, unlike getSysView(appId, sysKey), which returns an
        // empty object.
        return vo;
    }
    
    /**
     * SYSTEM PROPERTY LIST VIEW
     * 
     * @return sysPropList
     * @exception ElException
     */
    @Override
    public HashMap<String, ArrayList<ElSysPropVo>> getAllList() throws ElException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Maps each trimmed group id to its rows, kept in SORT_SEQ order.
        HashMap<String, ArrayList<ElSysPropVo>> hmFull = new HashMap<String, ArrayList<ElSysPropVo>>();
        
        try
        {
            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            // Sorting by SYS_GROUP_ID keeps each group's rows next to each other, and the grouping
            // loop below depends on that. Sorting by SORT_SEQ sets the order inside each list.
            ps = con.prepareStatement(""
                                       + " SELECT SYS_GROUP_ID, SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
                                       + " WHERE APP_ID = ?  "
                                       + " ORDER BY SYS_GROUP_ID ASC, SORT_SEQ ASC");

            int i = 1;
            ps.setString(i++, ElConfig.getRunAppId()); // AppId

            rs = ps.executeQuery();

            // beforGroupId holds the group of the previous row, and alList collects rows until the
            // group changes.
            String beforGroupId = null;
            String curGroupId = null;
            ArrayList<ElSysPropVo> alList = new ArrayList<ElSysPropVo>();
            
            while (rs.next())
            {
                curGroupId = rs.getString("SYS_GROUP_ID") == null ? null : rs.getString("SYS_GROUP_ID").trim();
                
                // When the group changes, the finished list is stored under the previous group and
                // a new list starts. For rows A, A, B, reaching B stores the two A rows under A,
                // and B goes into a fresh list.
                if(beforGroupId != null && !beforGroupId.equals(curGroupId))
                {
                    hmFull.put(beforGroupId, alList);
                    alList = new ArrayList<ElSysPropVo>();
                }
                
                ElSysPropVo vo = new ElSysPropVo();

                // Only this method fills in the group id on the objects it builds.
                vo.setSysGroupId(curGroupId); //그룹 아이디
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());

                alList.add(vo);
                
                beforGroupId = curGroupId;
            }
            
            // The last group never sees a change inside the loop, so it is stored here, and the
            // size check leaves the map empty when no rows came back.
            if(alList != null && alList.size() > 0)
            {
                hmFull.put(beforGroupId, alList);
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                con.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
        }

        return hmFull;
    }
    
    /**
     * This overload opens and closes its own connection and binds the group, the application id
     * and the key in that order to match the placeholders.
     */
    @Override
    public ElSysPropVo getSysView(String appId, String sysKey) throws ElException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // The object is created before the query, so when no row matches, the method returns an
        // object on which no setter was called, rather than null.
        ElSysPropVo vo = new ElSysPropVo();

        try
        {
            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(""
                    + " SELECT SYS_KEY, SYS_VAL, SYS_DESC FROM EL_SYS_PROP "
                    + " WHERE SYS_GROUP_ID=? "
                    + " AND APP_ID = ?  "
                    + " AND SYS_KEY= ? "
                    + " ");

            int i = 1;

            ps.setString(i++, "EL_CORE_PROP"); // Group
            ps.setString(i++, appId); // AppId
            ps.setString(i++, sysKey); // Key
                   
            rs = ps.executeQuery();

            // Only the first matching row is read.
            if (rs.next())
            {
                vo.setSysKey(rs.getString("SYS_KEY") == null ? null : rs.getString("SYS_KEY").trim());
                vo.setSysVal(rs.getString("SYS_VAL") == null ? null : rs.getString("SYS_VAL").trim());
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_SYS_PROP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            try
            {
                rs.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                ps.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
            try
            {
                con.close();
            }
            catch (Exception e)
            {
                // IGNORE
            }
        }

        return vo;
    }
}
