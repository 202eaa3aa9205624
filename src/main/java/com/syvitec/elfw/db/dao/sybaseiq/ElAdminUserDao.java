/*
 * Checks an admin login and fetches an admin's stored password by joining EL_USER with
 * EL_ADMIN_USER on USER_ID. Both queries keep only rows with USED_YN = 'Y' and APP_ID = "ElAdmin".
 * Each method opens its own connection from the data source named by ElConfig and runs one
 * prepared query. It then closes the result set, statement and connection in finally, so no state
 * is kept between calls. Any failure is logged and rethrown as ElException with code
 * ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <pre>
 * ELFW 시스템 로그인 관련 비지니스를 처리하는 DAO 클래스 
 * </pre>
 * 
 */
public class ElAdminUserDao implements IElAdminUserDao {

    /**
     * <pre>
     * 관리자 사용자 존재 여부를 체크한다.
     * </pre>
     * 
     * @param id
     *            아이디
     * @param pass
     *            비밀번호
     * @return 로그인 가능 여부
     * @throws ElException
     *             시스템 예외처리
     * @see com.syvitec.elfw.db.dao.IElAdminUserDao#isAdminUser(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public boolean isAdminUser(String id, String pass) throws ElException {

        // All three start as null so the finally block can try to close them even when the method
        // fails before they are assigned.
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        try {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Only users present in both tables and matching both the given id and password are
            // returned. Values are bound through placeholders, not spliced into the SQL text.
            ps = con.prepareStatement("SELECT A.USER_ID FROM EL_USER A, EL_ADMIN_USER B  WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? AND USER_PASS = ? " + "AND USED_YN ='Y' AND A.APP_ID = ? ");
            ps.setString(1, id);
            ps.setString(2, pass);
            // The app id is fixed here rather than taken from the caller, so a user registered
            // only under another APP_ID never matches.
            ps.setString(3, "ElAdmin");
            rs = ps.executeQuery();
            // Only the existence of a row matters; the selected USER_ID is never read, and several
            // matching rows still give true.
            if (rs.next()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            // The error is printed and logged, then wrapped so callers only see ElException, with
            // the original exception as its cause.
            e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close has its own try, so a null resource or a failing close cannot skip the
            // others. Exceptions here are dropped and do not replace the returned value or the
            // thrown ElException.
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

    }

    /**
     * <pre>
     * 관리자 사용자 비밀번호를 가져온다.
     * </pre>
     * 
     * @param id 아이디
     * @return 관리자 사용자 비밀번호
     * @throws ElException 시스템예외처리
     */
    @Override
    public String getAdminPassForUser(String id) throws ElException {

        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            // Uses the same join and filters as isAdminUser but without the password condition,
            // and reads B.USER_PASS instead.
            ps = con.prepareStatement("SELECT A.USER_ID, B.USER_PASS FROM EL_USER A, EL_ADMIN_USER B  WHERE A.USER_ID = B.USER_ID AND A.USER_ID = ? " + " AND USED_YN ='Y' AND A.APP_ID = ? ");
            ps.setString(1, id);
            ps.setString(2, "ElAdmin");
            rs = ps.executeQuery();
            if (rs.next()) {
                // Only the first row is read. The password is trimmed, so "abc  " becomes "abc",
                // and an SQL NULL stays null.
                return rs.getString("USER_PASS") == null ? null : rs.getString("USER_PASS").trim();
            } else {
                // Null is also returned when no user matches, so the caller gets the same value
                // for an unknown user and for a null password.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("LOAD EL_ADMIN_USER - getAdminPassForUser ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            try {
                rs.close();
            } catch (Exception ex) {
            }
            try {
                ps.close();
            } catch (Exception ex) {
            }
            try {
                con.close();
            } catch (Exception ex) {
            }
        }

    }
}
