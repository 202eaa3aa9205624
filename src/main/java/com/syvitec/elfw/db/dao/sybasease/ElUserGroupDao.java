/*
 * Loads all user groups of the running application from EL_USER_GROUP into a list of
 * ElUserGroupVo. It opens and closes its own connection from DBUtil, and it logs any failure and
 * rethrows it as ElException.
 */
package com.syvitec.elfw.db.dao.sybasease;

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

public class ElUserGroupDao implements IElUserGroupDao {

    public ElUserGroupDao() {
        super();
    }
    
    @Override
    public ArrayList<ElUserGroupVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        // Returned empty rather than null when the application has no groups.
        ArrayList<ElUserGroupVo> list = new ArrayList<ElUserGroupVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            ps = con.prepareStatement("SELECT USER_GROUP_NO, USER_GROUP_NM, MENU_GROUP_NO FROM EL_USER_GROUP WHERE  APP_ID = ? ");
            ps.setString(1, ElConfig.getRunAppId());

            rs = ps.executeQuery();
            while (rs.next()) {
                ElUserGroupVo vo = new ElUserGroupVo();
                
                // getInt returns 0 for a SQL NULL, so a missing group or menu number cannot be
                // told apart from 0.
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setUserGroupNm(rs.getString("USER_GROUP_NM") == null ? null : rs.getString("USER_GROUP_NM").trim());
                vo.setMenuGroupNo(rs.getInt("MENU_GROUP_NO"));

                // 레코드 저장 (1건 씩)
                list.add(vo);
                
            }

        } catch (Exception e) {
            AppLog.error("LOAD EL_USER_GROUP ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close is guarded on its own, so a null rs or ps after an early failure does not
            // stop the connection from being closed.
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

}
