/*
 * Reads every EL_SVC_AUTH row for the application id returned by ElConfig.getRunAppId() and turns
 * each into an ElSvcAuthVo holding a user group number, a service group number and an authority
 * string. It opens its own connection from the configured data source and closes it before
 * returning.
 */
package com.syvitec.elfw.db.dao.cubrid;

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
 * 서비스별 접근권한 DAO
 * 
 */
public class ElSvcAuthDao implements IElSvcAuthDao {

    /**
     * 현재 실행 중인 앱의 서비스별 접근권한 리스트를 조회한다.
     * 
     * @return list 서비스별 접근권한 리스트
     */
    public ArrayList<ElSvcAuthVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ArrayList<ElSvcAuthVo> list = new ArrayList<ElSvcAuthVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT USER_GROUP_NO, SVC_GROUP_NO, SVC_AUTH FROM EL_SVC_AUTH " + " WHERE APP_ID = ?  ");
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();
            // Rows are added in the order the database returns them; no rows gives an empty list,
            // not null.
            while (rs.next()) {
                ElSvcAuthVo vo = new ElSvcAuthVo();
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setSvcGroupNo(rs.getInt("SVC_GROUP_NO"));
                vo.setSvcAuth(rs.getString("SVC_AUTH"));
                list.add(vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_SVC_AUTH ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
        	// Each close sits in its own try so one failure does not skip the rest; when the
        	// connection or query failed first, the still-null variables make close throw, and
        	// that is swallowed too.
        	try { rs.close();   } catch (Exception e) {}
            try { ps.close();   } catch (Exception e) {}
            try { con.close();  } catch (Exception e) {}
        }

        return list;
    }

}
