/*
 * Loads every EL_APP row into a list of ElAppVo ordered by APP_ORDER ascending, using a per-call
 * connection from the ElConfig data source. Errors are logged and rethrown as ElException
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.mariadb;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAppDao;
import com.syvitec.elfw.db.vo.ElAppVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElAppDao implements IElAppDao {
    @Override
    public ArrayList<ElAppVo> getList() throws ElException {

    	Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created before the try, so an empty table returns an empty list rather than null.
        ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();
        
    	try {
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());

            String query = "SELECT APP_ID, APP_NAME,  APP_DESC, APP_ORDER FROM EL_APP ORDER BY APP_ORDER ASC ";
            ps = con.prepareStatement(query);
            rs = ps.executeQuery();

            ElAppVo vo;
            
            while(rs.next()){
            	vo = new ElAppVo();
                vo.setAppId(rs.getString("APP_ID"));
                vo.setAppName(rs.getString("APP_NAME"));
                vo.setAppDesc(rs.getString("APP_DESC"));
                // getInt maps a SQL NULL APP_ORDER to 0.
                vo.setAppOrder(rs.getInt("APP_ORDER"));
                list.add(vo);
            }
                        
        } catch(Exception e) {
            AppLog.error("LOAD EL_APP ERROR !", e);
            throw new ElException("ERROR.SYS.003",e);
        } finally {
			// Releases the result set before its statement and connection. Each close swallows its
			// own exception, including the NullPointerException raised when an earlier step failed
			// before assignment.
			try {
				rs.close();
			} catch (Exception e) {
			}
			try {
				ps.close();
			} catch (Exception e) {
			}
			try {
				con.close();
			} catch (Exception e) {
			}
        }
        return list;
    }
}
