/*
 * Loads the service-authorization rows of the running application into a list of ElSvcAuthVo.
 * getList opens a connection to the configured data source, selects the rows for the current
 * application id, and copies each one into a value object. It then closes its JDBC resources
 * whatever the outcome, and logs any failure and rethrows it as an ElException.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElSvcAuthDao implements IElSvcAuthDao
{
    public ElSvcAuthDao()
    {

    }

    @Override
    public ArrayList<ElSvcAuthVo> getList() throws ElException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        String sql = null;
        ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();

        try
        {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            sql  = "SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH FROM EL_SVC_AUTH ";
            sql += " WHERE  APP_ID = ? ";

            ps = con.prepareStatement(sql);
            ps.setString(1, ElConfig.getRunAppId());

            rs = ps.executeQuery();

            while(rs.next())
            {
                ElSvcAuthVo vo = new ElSvcAuthVo();

                // getInt returns 0 for a SQL NULL, so a NULL group number reads the same as group
                // 0.
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
                // A NULL SVC_AUTH stays null instead of reaching trim, which would throw.
                vo.setSvcAuth(rs.getString("SVC_AUTH")==null?null:rs.getString("SVC_AUTH").trim());

                list.add(vo);
            }
        }
        catch(Exception e)
        {
            AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            // Each close has its own try, so a null resource left by an early failure is skipped
            // quietly and the later ones still close.
            try { rs.close();  } catch(Exception e) {}
            try { ps.close();  } catch(Exception e) {}
            try { con.close(); } catch(Exception e) {}
        }

        return list;
    }
}
