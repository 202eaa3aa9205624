/*
 * Loads every service-authority row for the running application from EL_SVC_AUTH into a list, one
 * value object per row. getList opens its own connection from the configured data source, binds
 * the run application ID, and closes the result set, statement and connection whether or not the
 * query succeeds.
 */
package com.syvitec.elfw.db.dao.mariadb;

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

/**
 * 업무권한 반환 Class
 */
public class ElSvcAuthDao implements IElSvcAuthDao {

    /**
     * 업무 권한정보 읽어오기
     * @return 업무 권한 정보 리스트
     * @throws ElException 서비스 처리 에러
     */
    @Override
    public ArrayList<ElSvcAuthVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();
        
        try {
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH FROM EL_SVC_AUTH "
            		+ " WHERE  APP_ID = ? ");
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();
            // Each row becomes a new value object with no de-duplication, so repeated rows stay
            // repeated in the list.
            while(rs.next()){
                ElSvcAuthVo vo = new ElSvcAuthVo();
                // getInt returns 0 for SQL NULL, so a missing group number reads as 0.
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
                vo.setSvcAuth(rs.getString("SVC_AUTH"));
                
                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
            // Any failure, including getting the connection, is logged and rethrown as ElException
            // ERROR.SYS.003, so callers never receive a partly filled list.
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try{rs.close();} catch (Exception e1) {}
            try{ps.close();} catch (Exception e1) {}            
            try{con.close();} catch (Exception e1) {}
        }
        return list;
    }
}
