/*
 * Loads every row of EL_APP into ElAppVo objects in ascending APP_ORDER. The single method opens
 * and closes its own connection on each call and wraps failures as ElException ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.informix;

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

public class ElAppDao implements IElAppDao{
	
	public ElAppDao() {
        
    }

    /**
     * <pre>
     * 1. 개요 : 
     *     - EL_APP 테이블의 전체목록을 Vo의 ArrayList로 반환한다.
     * 2. 처리내용 : 
     *     - 전체목록을 조회한다.
     * </pre>
     * @method getList
     * @return ArrayList<ElAppVo>
     * @throws ElException
     */
    @Override
	public ArrayList<ElAppVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Created before the try, so an empty table yields an empty list rather than null.
        ArrayList<ElAppVo> list = new ArrayList<ElAppVo>();
        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            String query = "SELECT APP_ID, APP_NAME,  APP_DESC, APP_ORDER FROM EL_APP ORDER BY APP_ORDER ASC ";
            ps = con.prepareStatement(query);
            rs = ps.executeQuery();
            while (rs.next()) {
            	ElAppVo vo = new ElAppVo();
                vo.setAppId(rs.getString("app_id"));
                vo.setAppName(rs.getString("app_name"));
                vo.setAppDesc(rs.getString("app_desc"));
                // getInt returns 0 for a NULL APP_ORDER, so such rows look the same as order 0.
                vo.setAppOrder(rs.getInt("app_order"));
                list.add(vo);
            }
            
        } catch (Exception e) {
            // Any failure to connect, prepare or read ends the call here, and no partial list is
            // returned.
            AppLog.error("LOAD EL_APP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try { rs.close(); } catch (Exception ignore) { }
            try { ps.close(); } catch (Exception ignore) { }
            try { con.close(); } catch (Exception ignore) { }
        }
        return list;
    }
  
}
