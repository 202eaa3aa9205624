/*
 * Writes deferred records as rows of the EL_DEF table through the ElAbstractDBImageLogger base
 * class. It supplies a connection from the configured data source, the ten-column insert
 * statement, and the binding of an ElDefVo onto that statement. A single instance is created
 * lazily in getInstance, with its queue size and timer taken from configuration.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.log.img.ElAbstractDBImageLogger;
import com.syvitec.elfw.util.DBUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class DeferredDBImageLogger extends ElAbstractDBImageLogger {
    
    /**
     * Shared instance; it is created and read only inside the synchronized getInstance, so
     * concurrent first calls build just one.
     */
    private static DeferredDBImageLogger instance = null;
    
    /**
     * @param logGbn : Log Key : "DEERRED_DATA"
     * @param bUseMode : true
     * @param queueSize : EL_DEFERRED_DATA_QUEUE_SIZE
     * @param timerSecond
     * @param warnQueueSize
     * @param maxQueueSize
     */
    private DeferredDBImageLogger(String logGbn, boolean bUseMode, int queueSize, int timerSecond, int warnQueueSize, int maxQueueSize) {
        super(logGbn, bUseMode, queueSize, timerSecond, warnQueueSize, maxQueueSize);
    }

    public synchronized static DeferredDBImageLogger getInstance() {
        if (instance == null) {
            String logGbn = "DEERRED_DATA";
            int queueSize = getDeferredDataQueueSize(); // EL_DEFERRED_DATA_QUEUE_SIZE
            int timerSecond = getDeferredDataTimerSecond(); // EL_DEFERRED_DATA_TIMER_SECOND
            // The use mode is always true, and the last two sizes are always passed as 0, whatever
            // the configuration says.
            instance = new DeferredDBImageLogger(logGbn, true, queueSize, timerSecond, 0, 0);
        }
    
        return instance;
    }

    @Override
    public Connection getConnection() throws Exception {
        // Opens a connection on each call to the data source named by
        // ElConfig.getEsDataSourceName.
        Connection con = DBUtil.getConnection(ElConfig.getEsDataSourceName());
    	return con;
    }

    @Override
    public String getImageInsertSql(String day) {
        String sql = 
      " Insert into EL_DEF (APP_ID, DEF_SEQ, DEF_STATUS, TRACE_ID, SVC_ID, SERVER_ID, DEF_DATA, RETRY_COUNT, INSERT_DT, INSERT_TIME)"
      + "  Values ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        
        return sql;
    }

    @Override
    public PreparedStatement getImageInsertPreparedStatement(Connection con, PreparedStatement pstmt,
        CommVO commVo) throws Exception {
        // The cast throws ClassCastException if any CommVO other than an ElDefVo is queued to this
        // logger.
        ElDefVo vo = (ElDefVo)commVo;
        
        pstmt.setString(1, vo.getAppId());
        pstmt.setString(2, vo.getDefSeq());
        pstmt.setString(3, vo.getDefStatus());
        pstmt.setString(4, vo.getTraceId());
        pstmt.setString(5, vo.getSvcId());
        pstmt.setString(6, vo.getServerId());
        pstmt.setString(7, vo.getDefData());
        // RETRY_COUNT is always written as 0 for a new row, whatever the VO holds.
        pstmt.setInt(8, 0);
        pstmt.setString(9, vo.getInsertDt());
        // Parameter positions 1 to 10 must stay in step with the column list in getImageInsertSql.
        pstmt.setLong(10, vo.getInsertTime());
        
        return pstmt;
    }
    
    private static int getDeferredDataQueueSize() {
        int iNum = 5;
        
        String num = ElConfig.getValue("EL_DEFERRED_DATA_QUEUE_SIZE", "5"); //default : 5
        
        try {
            // A non-numeric value such as "abc" is swallowed, and the default of 5 is kept.
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
    
    private static int getDeferredDataTimerSecond() {
        int iNum = 10;
        String num = ElConfig.getValue("EL_DEFERRED_DATA_TIMER_SECOND", "10"); //default : 10
        try {
            // An unparseable value leaves the default of 10 seconds in place.
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }

}
