/*
 * Loads every user group of the running application from EL_USER_GROUP on a connection it opens
 * and closes itself, returning one ElUserGroupVo per row. Failures are logged and rethrown as an
 * ElException.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElUserGroupDao;
import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElUserGroupDao implements IElUserGroupDao
{
    /**
     * SYSTEM USER_GROUP LIST VIEW
     * 
     * @return ugList
     * @exception ElException
     */
    @Override
    public ArrayList<ElUserGroupVo> getList() throws ElException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();

        try
        {

            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(""
                    + " SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO FROM EL_USER_GROUP "
                    + " WHERE  APP_ID = ? "
                    + " ");

            // The query has a single placeholder, the running application id.
            ps.setString(1, ElConfig.getRunAppId()); // AppId

            rs = ps.executeQuery();

            while (rs.next())
            {
                ElUserGroupVo vo = new ElUserGroupVo();

                // ResultSet.getInt returns 0 for SQL NULL, so a missing group or menu number comes
                // back as 0.
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setUserGroupNm(rs.getString("USER_GROUP_NM") == null ? null : rs.getString("USER_GROUP_NM").trim());
                vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));

                list.add(vo);
            }
        }
        catch (Exception e)
        {
            AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            // The result set, statement and connection are each closed in their own try, so one
            // failure does not stop the rest.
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

        // The list is empty when the application has no user groups.
        return list;
    }
}
