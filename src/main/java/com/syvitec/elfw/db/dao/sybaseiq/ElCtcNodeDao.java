/*
 * Lists the CTC nodes of one application whose NODE_USED_YN is 'Y', mapping id, name, thread count
 * and URL into ElCtcNodeInfo objects. getCtcNodeInfo opens its own connection, collects every
 * matching row, and closes the result set, statement and connection in finally. Errors are logged
 * and rethrown as ElException with code ERROR.SYS.003.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.ctc.vo.ElCtcNodeInfo;
import com.syvitec.elfw.db.dao.IELCtcNodeDao;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * ElCtcNodeDao - node 정보 DAO
 * </pre>
 * 
 */
public class ElCtcNodeDao implements IELCtcNodeDao {

    /**
     * 사용가능한 node 리스트 조회
     * 
     * @param appId
     *            Application ID
     * @return 사용가능한 node(노드사용여부 Y) 정보 리스트
     * @throws ElException
     *             시스템 예외
     * @see com.syvitec.elfw.db.dao.IELCtcNodeDao#getCtcNodeInfo(String)
     */
    @Override
    public List<ElCtcNodeInfo> getCtcNodeInfo(String appId) {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;

        // The variable is reused across rows, but a new object is assigned on every iteration
        // before it is added, so each list entry is distinct.
        ElCtcNodeInfo ctcNodeInfo = null;
        // Created before the query, so an application with no usable nodes gets an empty list.
        List<ElCtcNodeInfo> list = new ArrayList<ElCtcNodeInfo>();

        try {
            String query = " SELECT APP_ID , NODE_ID  , NODE_NM  , NODE_THREAD_NUM  , NODE_URL ";
            query += " FROM EL_CTC_NODE";
            query += " WHERE APP_ID= ? AND NODE_USED_YN = ? ";

            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            con.setAutoCommit(false);

            ps = con.prepareStatement(query);
            ps.setString(1, appId);
            // The usage flag is bound as a parameter, so nodes with any other value, including
            // NULL, are excluded.
            ps.setString(2, "Y");
            rs = ps.executeQuery();

            // There is no ORDER BY, so nodes appear in whatever order the database returns them.
            while (rs.next()) {
                ctcNodeInfo = new ElCtcNodeInfo();
                ctcNodeInfo.setAppId(rs.getString("APP_ID"));
                ctcNodeInfo.setNodeId(rs.getString("NODE_ID"));
                ctcNodeInfo.setNodeNm(rs.getString("NODE_NM"));
                // getInt returns 0 when NODE_THREAD_NUM is SQL NULL.
                ctcNodeInfo.setNodeThreadNum(rs.getInt("NODE_THREAD_NUM"));
                ctcNodeInfo.setNodeUrl(rs.getString("NODE_URL"));

                list.add(ctcNodeInfo);
            }

        } catch (Exception e) {
            AppLog.error("LOAD getCtcNodeInfo ERROR!", e);
            throw new ElException("ERROR.SYS.003", e);
        } finally {

            // Each close is guarded on its own, so a null or failing resource does not prevent the
            // others from closing.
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
        // Returned only when the query succeeded; on failure the ElException is thrown instead.
        return list;
    }

}
