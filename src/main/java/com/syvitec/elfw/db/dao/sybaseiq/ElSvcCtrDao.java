/*
 * Reads the per-service control settings of the running application and returns them keyed by
 * service id. getList selects the control rows whose APP_ID matches the configured application id
 * and copies each row into an ElSvcCtrVo. Text columns are trimmed when present and left null when
 * NULL, and the thread limit is turned into an int. It then closes its JDBC resources in order
 * whatever happens. Any failure is logged and rethrown as an ElException that carries the cause.
 */
package com.syvitec.elfw.db.dao.sybaseiq;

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

public class ElSvcCtrDao implements IElSvcCtrDao
{
    public ElSvcCtrDao()
    {
        
    }
    
    @Override
    public Map<String, ElSvcCtrVo> getList() throws ElException
    {
        Connection con = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        
        String sql = null;
        Map<String, ElSvcCtrVo> map = new HashMap<String, ElSvcCtrVo>();
        
        try
        {
            con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
            
            // SVC_THREAD_MAX is normalised in SQL first: an empty string becomes '0' through the
            // CASE and a NULL becomes '0' through ISNULL, so '' and NULL both arrive as '0' while
            // '8' arrives unchanged.
            sql  = "SELECT SVC_ID, AUTH_CHECK_YN, SESSION_CHECK_YN, XML_SVC_YN, JSON_SVC_YN, LOCK_YN, ENABLE_START_TIME, ENABLE_END_TIME, SVC_PRE_POST_CLASS, LOG_LEVEL, FLD_SVC_YN, SVC_TIME_OUT, ISNULL( CASE SVC_THREAD_MAX WHEN '' THEN '0' ELSE SVC_THREAD_MAX END , '0' )  SVC_THREAD_MAX, OPEN_API_USE_YN  FROM EL_SVC_CTR ";
            sql += " WHERE  APP_ID = ? ";

            ps = con.prepareStatement(sql);
            ps.setString(1, ElConfig.getRunAppId());
            
            rs = ps.executeQuery();
            // Rows are stored by SVC_ID, so a later row with the same id replaces an earlier one,
            // and a NULL id goes under the null key that HashMap allows.
            while(rs.next())
            {
                ElSvcCtrVo vo = new ElSvcCtrVo();
                
                // Each text column is trimmed of padding blanks only when not NULL, so trim is
                // never called on null.
                vo.setSvcId(rs.getString("SVC_ID")==null?null:rs.getString("SVC_ID").trim());
                vo.setAuthCheckYn(rs.getString("AUTH_CHECK_YN")==null?null:rs.getString("AUTH_CHECK_YN").trim());
                vo.setSessionCheckYn(rs.getString("SESSION_CHECK_YN")==null?null:rs.getString("SESSION_CHECK_YN").trim());
                vo.setXmlSvcYn(rs.getString("XML_SVC_YN")==null?null:rs.getString("XML_SVC_YN").trim());
                vo.setJsonSvcYn(rs.getString("JSON_SVC_YN")==null?null:rs.getString("JSON_SVC_YN").trim());
                vo.setLockYn(rs.getString("LOCK_YN")==null?null:rs.getString("LOCK_YN").trim());
                vo.setEnableStartTime(rs.getString("ENABLE_START_TIME")==null?null:rs.getString("ENABLE_START_TIME").trim());
                vo.setEnableEndTime(rs.getString("ENABLE_END_TIME")==null?null:rs.getString("ENABLE_END_TIME").trim());
                vo.setSvcPreClass(rs.getString("SVC_PRE_POST_CLASS")==null?null:rs.getString("SVC_PRE_POST_CLASS").trim());
                vo.setSvcLogLevel(rs.getString("LOG_LEVEL")==null?null:rs.getString("LOG_LEVEL").trim());
                vo.setFldSvcYn(rs.getString("FLD_SVC_YN")==null?null : rs.getString("FLD_SVC_YN").trim());
                
                if(vo.getSvcLogLevel()!=null)
                {
                    vo.setSvcLogLevel(vo.getSvcLogLevel().trim());
                }

                // SVC_TIME_OUT 값 VO Setting
                vo.setSvcTimeOut(rs.getString("SVC_TIME_OUT")==null?null:rs.getString("SVC_TIME_OUT").trim());
                
                // SVC_THREAD_MAX 값 VO Setting (숫자가 아니면 0)
                String svcThreadMax = rs.getString("SVC_THREAD_MAX")==null?null:rs.getString("SVC_THREAD_MAX").trim();
                // Starting at 0 means any value that fails to parse leaves the limit at 0.
                int iSvcThreadMax = 0;
                try 
                {
                    // A value such as '8' becomes 8, while a non-numeric or null string throws
                    // NumberFormatException, which the empty catch swallows.
                    iSvcThreadMax = Integer.parseInt(svcThreadMax);
                }
                catch(Exception e)
                {
                }
                
                vo.setSvcThreadMax(iSvcThreadMax);
                
                // 공개서비스사용여부 Setting(없을 수도 있음)                
                vo.setOpenApiUseYn(rs.getString("OPEN_API_USE_YN")==null?null:rs.getString("OPEN_API_USE_YN").trim());
                
                // 맵에 저장
                map.put(vo.getSvcId(), vo);
            }
        }
        catch(Exception e)
        {
            AppLog.error("LOAD EL_SVC_CTR ERROR !", e);
            throw new ElException("ERROR.SYS.003", e);
        }
        finally
        {
            // As in the other loaders, each close is guarded on its own, so a null result set or
            // statement after a failed connect does not stop the connection from closing.
            try { rs.close();  } catch(Exception e) {}
            try { ps.close();  } catch(Exception e) {}
            try { con.close(); } catch(Exception e) {}
        }
        
        return map;
    }
}
