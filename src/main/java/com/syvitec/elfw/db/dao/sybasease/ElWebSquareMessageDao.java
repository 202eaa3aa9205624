/*
 * Reads service entries from the EL_SVC table. One method lists the service ids and subjects whose
 * id starts with a given prefix, and the other returns the description and the input and output
 * interface ids of one service. In both queries the category argument is bound to APP_ID. Each
 * call opens its own connection through DBUtil and closes it in finally. Any failure is printed,
 * logged through AppLog and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

public class ElWebSquareMessageDao implements IElWebSquareMessageDao{

    @Override
    public List<ElWebSquareMessageListRecordVo> getServiceList(String category, String nameFilter)
            throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        List<ElWebSquareMessageListRecordVo> list = new ArrayList<ElWebSquareMessageListRecordVo>();

        try {
            // A null filter becomes an empty prefix, so the pattern reduces to '%' and every
            // service of the category is listed.
            nameFilter = nameFilter == null ? "" : nameFilter;
            // The '%' is appended in SQL, so nameFilter works as a prefix: "ABC" matches ids such
            // as "ABC01". Any % or _ that the caller passes still acts as a LIKE wildcard.
            String sql = "SELECT SVC_ID, SVC_SUB FROM EL_SVC "
                    + "WHERE APP_ID = ? AND SVC_ID LIKE ? || '%' " 
                    + "ORDER BY SVC_ID ";
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement(sql);
            
            ps.setString(1, category);
            ps.setString(2, nameFilter);
            
            rs = ps.executeQuery(); 
            while (rs.next()) {
                ElWebSquareMessageListRecordVo vo = new ElWebSquareMessageListRecordVo();
                // Id and name are trimmed, and the list keeps the SVC_ID order set by the query.
                vo.setId(rs.getString("SVC_ID") == null ? null : rs.getString("SVC_ID").trim());
                vo.setName(rs.getString("SVC_SUB") == null ? null : rs.getString("SVC_SUB").trim());
                list.add(vo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("LOAD getServiceList ERROR !", e);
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

        return list;
    }

    @Override
    public ElSvcVo getServiceDetail(String category, String target)
            throws Exception {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created up front, so an unknown service id yields an ElSvcVo whose fields were never
        // set, rather than null.
        ElSvcVo svcVo = new ElSvcVo();
        
        try {
            String sql = "SELECT SVC_DESC, IN_INF_ID, OUT_INF_ID FROM EL_SVC "
                                     + "WHERE APP_ID = ? AND SVC_ID = ? ";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement(sql);
            
            ps.setString(1, category);
            ps.setString(2, target);
            
            rs = ps.executeQuery(); 
            // Only the first matching row is read.
            if (rs.next()) {
                String in = rs.getString("IN_INF_ID") == null ? null : rs.getString("IN_INF_ID").trim();
                // Null columns are stored as empty strings, so a found row never leaves these
                // three fields null.
                svcVo.setInInfId(in == null ? "" : in);
                
                String out = rs.getString("OUT_INF_ID") == null ? null : rs.getString("OUT_INF_ID").trim();
                svcVo.setOutInfId(out == null ? "" : out);
                
                String desc = rs.getString("SVC_DESC") == null ? null : rs.getString("SVC_DESC").trim();
                svcVo.setSvcDesc(desc == null ? "" : desc);
            }            
            
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("LOAD getServiceDetail ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Resources are closed in reverse order of opening, each in its own try, so a null or
            // failing close at one step still lets the connection close.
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

        return svcVo;
    }

}
