/*
 * Builds a lookup of per-service control settings for the running application from EL_SVC_CTR,
 * keyed by service ID. getList opens a connection from the configured data source and copies each
 * column into an ElSvcCtrVo. Two columns are normalised on the way: the log level is trimmed, and
 * the thread maximum is parsed to an int with 0 as the fallback. The finally block closes the
 * result set, statement and connection whether or not the query succeeds.
 */
package com.syvitec.elfw.db.dao.mariadb;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.IElSvcCtrDao;
import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 업무 제어 정보 반환 Class
 */
public class ElSvcCtrDao implements IElSvcCtrDao {

    /**
     * 업무 제어 정보 읽어오기
     * @return Map<String, ElSvcCtrVo> 서비스 ID별 제어 정보
     * @throws ElException 서비스 처리 에러
     */
    @Override
    public Map<String, ElSvcCtrVo> getList() throws ElException {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        Map<String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();
        
        try {
            
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            ps = con.prepareStatement("SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, "
            		+ "ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT,SVC_THREAD_MAX, OPEN_API_USE_YN  "
            		+ "FROM EL_SVC_CTR  "
            		+ "WHERE  APP_ID = ? ");
            ps.setString(1, ElConfig.getRunAppId());
            rs = ps.executeQuery();
            while(rs.next()){
                ElSvcCtrVo vo = new ElSvcCtrVo();
                vo.setSvcId(rs.getString("SVC_ID"));
                vo.setAuthCheckYn(rs.getString("AUTH_CHECK_YN"));
                vo.setSessionCheckYn(rs.getString("SESSION_CHECK_YN"));
                vo.setXmlSvcYn(rs.getString("XML_SVC_YN"));
                vo.setJsonSvcYn(rs.getString("JSON_SVC_YN"));
                vo.setLockYn(rs.getString("LOCK_YN"));
                vo.setEnableStartTime(rs.getString("ENABLE_START_TIME"));
                vo.setEnableEndTime(rs.getString("ENABLE_END_TIME")); 
                // The single SVC_PRE_POST_CLASS column is stored through setSvcPreClass.
                vo.setSvcPreClass(rs.getString("SVC_PRE_POST_CLASS")); 
                vo.setSvcLogLevel(rs.getString("LOG_LEVEL"));
                vo.setFldSvcYn(rs.getString("FLD_SVC_YN"));   
                // Trim only when the column is non-null: 'DEBUG ' becomes 'DEBUG', while NULL
                // stays null.
                if (vo.getSvcLogLevel() != null) {
                	vo.setSvcLogLevel(vo.getSvcLogLevel().trim());	
                }
                vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT"));

                // The thread maximum is read as text and parsed. '20' gives 20. NULL, blank or
                // padded text such as ' 20' makes parseInt throw, and the empty catch leaves the
                // value at 0.
                String svcThreadMax =rs.getString("SVC_THREAD_MAX");
                int iSvcThreadMax=0;
                try{
                	iSvcThreadMax=Integer.parseInt(svcThreadMax);
                }catch(Exception e){
                	
                }
                vo.setSvcThreadMax(iSvcThreadMax);
                
                vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN"));
                // A later row with the same SVC_ID replaces the earlier one. A null SVC_ID is
                // stored under the null key, which HashMap allows.
                map.put(vo.getSvcId(), vo);
            }
        } catch (Exception e) {
            AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
            // All failures are logged and rethrown as ElException ERROR.SYS.003, so no partial map
            // is returned.
            throw new ElException("ERROR.SYS.003", e);
        } finally {
            // Each close is wrapped on its own, so a resource that is null after an earlier
            // failure, or a close that fails, does not stop the others from closing.
            try{rs.close();} catch (Exception e1) {}
            try{ps.close();} catch (Exception e1) {}            
            try{con.close();} catch (Exception e1) {}
        }
        return map;
    }
}
