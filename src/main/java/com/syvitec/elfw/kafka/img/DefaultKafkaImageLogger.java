/*
 * Supplies the database-specific pieces that ElAbstractDBImageLogger needs to persist Kafka
 * image-log records. These are a connection from the main work data source named in properties,
 * the insert statement for EL_KAFKA_IMG_LOG, and the binding of a DefaultKafkaImageLogVo's sixteen
 * fields into that statement. One lazily created instance is shared by all callers.
 */
package com.syvitec.elfw.kafka.img;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.log.img.ElAbstractDBImageLogger;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class DefaultKafkaImageLogger extends ElAbstractDBImageLogger {

    private DefaultKafkaImageLogger() {
    }

    public static DefaultKafkaImageLogger getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The holder class is initialised by the JVM on the first getInstance call, which creates
     * INSTANCE exactly once without explicit locking.
     */
    private static class LazyHolder {
        private static final DefaultKafkaImageLogger INSTANCE = new DefaultKafkaImageLogger();
    }

    public Connection getConnection() throws Exception {
        // 사용하고자 하는 Connection의 ID를 기술하면 됩니다.
        // 현재는 애플리케이션 메인 데이터 소스를 사용하도록 구현되어 있습니다.
        Connection con = DBUtil.getConnection(PropUtil.getMessage("EL_MAIN_WORK_DATASOURCE_NAME"));
        return con;
    }

    /**
     * The statement always targets the same table, whatever day is passed. Its sixteen
     * placeholders follow the column list in order, and getImageInsertPreparedStatement binds them
     * by those same positions.
     */
    public String getImageInsertSql(String day) {
        String sql = "INSERT INTO EL_KAFKA_IMG_LOG (APP_ID, APP_DEPL_ID, TRACE_ID, TRACE_DATE, TRACE_NUM, SVC_ID, GBN, RES_SUC, ERR_CODE, ERR_MSG, KAFKA_TOPIC, KAFKA_PARTITION, KAFKA_HEADERS, KAFKA_KEY, KAFKA_VALUE, KAFKA_TIMESTAMP) "
                +"VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

        return sql;
    }
    public PreparedStatement getImageInsertPreparedStatement(Connection con, PreparedStatement pstmt, CommVO commVo) throws Exception {
        // commVo must be a DefaultKafkaImageLogVo, or the cast throws ClassCastException.
        // Parameter indices match the column order of getImageInsertSql, so adding or moving a
        // column means changing both methods. The statement passed in is filled and returned
        // unchanged in identity.
        DefaultKafkaImageLogVo vo = (DefaultKafkaImageLogVo) commVo;

        pstmt.setString(1, vo.getAppId());
        pstmt.setString(2, vo.getAppDeplId());
        pstmt.setString(3, vo.getTraceId());
        pstmt.setString(4, vo.getTraceDate());
        pstmt.setString(5, vo.getTraceNum());
        pstmt.setString(6, vo.getSvcId());
        pstmt.setString(7, vo.getGbn());
        pstmt.setString(8, vo.getResSuc());
        pstmt.setString(9, vo.getErrCode());
        pstmt.setString(10, vo.getErrMsg());
        pstmt.setString(11, vo.getKafkaTopic());
        pstmt.setString(12, vo.getKafkaPartition());
        pstmt.setString(13, vo.getKafkaHeaders());
        pstmt.setString(14, vo.getKafkaKey());
        pstmt.setString(15, vo.getKafkaValue());
        pstmt.setString(16, vo.getKafkaTimeStamp());

        return pstmt;
    }
}
