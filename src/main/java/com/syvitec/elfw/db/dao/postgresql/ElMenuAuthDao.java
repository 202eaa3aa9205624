/*
 * Reads the authority rows for one menu and one user group of the running application from
 * EL_MENU_AUTH and returns them as value objects, opening and closing a JDBC connection from the
 * ElConfig data source on each call.
 */
package com.syvitec.elfw.db.dao.postgresql;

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

    /*
     * 메뉴 권한 정보 조회, |param| 메뉴 ID, 유저 그룹 No |return| 메뉴 권한 정보 리스트
     */
    @Override
    public ArrayList<ElMenuAuthVo> getList(String menuId, int userGroupNo) throws ElException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        ArrayList<ElMenuAuthVo> list = new ArrayList<ElMenuAuthVo>();

        try {
            con = (Connection) DBUtil.getConnection(ElConfig.getEsDataSourceName());

            StringBuilder sb = new StringBuilder();
            sb.append("SELECT ");
            sb.append("MENU_ID, ");
            sb.append("USER_GROUP_NO, ");
            sb.append("MENU_AUTH ");
            sb.append("FROM EL_MENU_AUTH ");
            sb.append("WHERE MENU_ID = ? ");
            sb.append("AND USER_GROUP_NO = ? ");
            // APP_ID comes from ElConfig rather than from the caller, so rows of other
            // applications are never returned even for a matching menu and group.
            sb.append("AND APP_ID = ? ");
            ps = (PreparedStatement) con.prepareStatement(sb.toString());
            ps.setString(1, menuId);
            ps.setInt(2, userGroupNo);
            ps.setString(3, ElConfig.getRunAppId());
            rs = ps.executeQuery();

            while (rs.next()) {
                ElMenuAuthVo vo = new ElMenuAuthVo();
                vo.setUserGroupNo(rs.getInt("USER_GROUP_NO"));
                vo.setMenuId(rs.getString("MENU_ID"));
                vo.setMenuAuth(rs.getString("MENU_AUTH"));

                list.add(vo);
            }

        } catch (Exception e) {
            // Any failure, including connection or SQL errors, is logged and rethrown as
            // ElException with code ERROR.SYS.003; no partial list is returned.
            AppLog.error("LOAD EL_MENU_AUTH ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // If getConnection fails, rs and ps are still null; their close calls throw and the
            // empty catch blocks absorb it so the remaining closes still run.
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

        // Empty, not null, when no row matches.
        return list;
    }

}
