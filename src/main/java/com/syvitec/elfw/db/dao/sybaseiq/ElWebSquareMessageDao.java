/*
 * Reads service entries from the EL_SVC table for listing and detail views, opening and closing a
 * connection from DBUtil for each call. In both methods the category argument is bound to APP_ID.
 * getServiceList returns the ids and subjects whose id starts with a prefix, sorted by id, and
 * getServiceDetail returns the description and the input and output interface ids of one service.
 * Errors are printed, logged and rethrown as an ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElWebSquareMessageDao;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListRecordVo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class ElWebSquareMessageDao implements IElWebSquareMessageDao
{

    @Override
    public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter) throws Exception
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();

        try
        {
            // A null filter becomes an empty string, so the pattern is just '%' and every service
            // of the application with a non-null id matches.
            nameFilter = nameFilter == null ? "" : nameFilter;

            String sql = "";
            sql += " SELECT SVC_ID, SVC_SUB FROM EL_SVC";
            // The filter and '%' are joined inside the SQL, which makes this a prefix match: the
            // filter "AB" gives "AB%", which matches "AB01" but not "XAB".
            sql += " WHERE APP_ID = ? AND SVC_ID LIKE ? || '%'";
            sql += " ORDER BY SVC_ID";

            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(sql);

            int i = 1;
            // The category argument fills the APP_ID placeholder.
            ps.setString(i++, category); // AppId
            ps.setString(i++, nameFilter); // SVC_ID

            rs = ps.executeQuery();

            while (rs.next())
            {
                ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();

                vo.setId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
                vo.setName(rs.getString("SVC_SUB") == null ? null : rs.getString("SVC_SUB").trim());

                list.add(vo);
            }
        }
        catch (Exception e)
        {
            // The stack trace goes to standard error as well as the application log before the
            // exception is wrapped.
            e.printStackTrace();
            AppLog.error("LOAD getServiceList ERROR !", e);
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

        return list;
    }

    @Override
    public ElSvcVo getServiceDetail(String category, String target) throws Exception
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // Because this object exists before the query, an unknown service id returns it with none
        // of the three setters called.
        ElSvcVo svcVo = new ElSvcVo();

        try
        {
            String sql = "";
            sql += " SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC";
            sql += " WHERE APP_ID = ? AND SVC_ID = ?";

            // DataSource
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            ps = con.prepareStatement(sql);

            int i = 1;
            ps.setString(i++, category); // AppId
            ps.setString(i++, target); // SVC_ID

            rs = ps.executeQuery();

            // Only the first row for the application and service id is read.
            if (rs.next())
            {
                String in = rs.getString("IN_INF_ID") == null ? null : rs.getString("IN_INF_ID").trim();
                // NULL or missing columns become empty strings, so a found service never carries
                // null in these three fields.
                svcVo.setInInfId(in == null ? "" : in);

                String out = rs.getString("OUT_INF_ID") == null ? null : rs.getString("OUT_INF_ID").trim();
                svcVo.setOutInfId(out == null ? "" : out);

                String desc = rs.getString("SVC_DESC") == null ? null : rs.getString("SVC_DESC").trim();
                svcVo.setSvcDesc(desc == null ? "" : desc);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLog.error("LOAD getServiceDetail ERROR !", e);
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

        return svcVo;
    }

}
