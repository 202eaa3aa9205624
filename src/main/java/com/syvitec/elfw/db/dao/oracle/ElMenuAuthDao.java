/*
 * Loads the authority rows for one menu and one user group of the running application from
 * EL_MENU_AUTH and returns them as a list of value objects, turning any failure into an
 * ElException.
 */
package com.syvitec.elfw.db.dao.oracle;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElMenuAuthDao;
import com.syvitec.elfw.db.vo.ElMenuAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class ElMenuAuthDao implements IElMenuAuthDao {

    @Override
    public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {
        Connection con             = null;
        PreparedStatement  ps      = null;
        ResultSet rs               = null;
        ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // APP_ID is not a parameter of getList but is bound from ElConfig.getRunAppId(), so
            // rows of other applications never appear. No match yields an empty list, not null.
            ps  = con.prepareStatement("SELECT MENU_ID, USER_GROUP_NO, MENU_AUTH FROM EL_MENU_AUTH WHERE MENU_ID = ? AND USER_GROUP_NO = ? AND APP_ID = ? ");
            ps.setString(1, menuId);
            ps.setInt(2, userGroupNo);
            ps.setString(3, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while ( rs.next() ) {
                ElMenuAuthVo vo = new ElMenuAuthVo();
                vo.setUserGroupNo(rs.getInt ("USER_GROUP_NO"  ));
                vo.setMenuId(     rs.getString("MENU_ID"       ));
                vo.setMenuAuth(   rs.getString("MENU_AUTH"     ));
                list.add(vo);
            }
        }
        catch( Exception e ) {
        	AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
        	throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close sits in its own try, so a failing close, or one on a resource never
            // opened, does not stop the later ones.
            try{rs.close();}catch(Exception ex){}
            try{ps.close();}catch(Exception ex){}
            try{con.close();}catch(Exception ex){}
        }

        return list;
    }

}
