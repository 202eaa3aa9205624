/*
 * Logs each SQL text before it runs, and after it runs logs failed SQL and enforces the request's
 * service timeout. The SQL log level can be overridden per JVM in batch applications through
 * SQL_LOG_TRACE_YN. getLoggerLevel picks the application level the same way from
 * BATCH_JOB_LOG_LEVEL.
 */
package com.syvitec.elfw.db.sql.impl;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.sql.ElSqlHandlerInterceptor;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.PropUtil;

import org.apache.log4j.Level;

/**
 * SQL 수행 전, 후 처리
 *
 */
public class ElSqlHandlerInterceptorImpl implements ElSqlHandlerInterceptor {

    public void preHanler(String sql) {
        // Unless line feeds are kept by configuration, CR, LF and tab each become a space, so
        // "SELECT *\n\tFROM T" is logged as "SELECT *  FROM T".
        if (!ElConfig.isSqlLogLineFeed()) {
            sql = sql.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
        }

        Level sqlLogLevel = ElConfig.getSqlWriteLogLevel();
        String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");

        if ("BATCH_APP".equals(elAppKindGbn)) {
            String sqlLogTraceYn = System.getProperty("SQL_LOG_TRACE_YN");
            // This applies only in batch applications: "true" or "y" forces DEBUG, "false" or "n"
            // gives OFF, and any other non-empty value keeps the configured level.
            if (sqlLogTraceYn != null && !"".equals(sqlLogTraceYn)) {
                if ("true".equalsIgnoreCase(sqlLogTraceYn) || "y".equalsIgnoreCase(sqlLogTraceYn)) {
                    sqlLogLevel = Level.DEBUG;
                } else if ("false".equalsIgnoreCase(sqlLogTraceYn) || "n".equalsIgnoreCase(sqlLogTraceYn)) {
                    sqlLogLevel = Level.OFF;
                }
            }
        }

        // Only DEBUG leads to output, and then only when the application level is one of the five
        // checked below; OFF, null or any other level writes nothing.
        if (sqlLogLevel == Level.DEBUG) {
            if (ElConfig.isSqlLogSeparat()) {
                sql = "\n" + sql + "\n";
            }

            Level curLogLevel = getLoggerLevel();
            if (curLogLevel == Level.DEBUG) {
                AppLog.debug(sql);
            } else if (curLogLevel == Level.INFO) {
                AppLog.debug(sql);
            } else if (curLogLevel == Level.WARN) {
                AppLog.debug(sql);
            } else if (curLogLevel == Level.ERROR) {
                AppLog.debug(sql);
            } else if (curLogLevel == Level.FATAL) {
                AppLog.debug(sql);
            }
        }
    }

    public void postHanler(String sql, boolean bError) {
        // Failed SQL is logged before the timeout check, so it is recorded even if the check then
        // throws.
        if (bError) {
            AppLog.fatal("[ERR_SQL]\n" + sql);
        }
        if (ControllerContextUtil.getElHeader() != null) {
            long loSvcTimeOut = ControllerContextUtil.getElHeader().getSvcTimeOut();
            if (loSvcTimeOut > 0) {
                long loStartTime = ControllerContextUtil.getElHeader().getStartTime();
                long loCurTime = System.currentTimeMillis();

                // Example: start 1000 ms, now 4500 ms and timeout 3000 ms give 3500 ms elapsed,
                // which is over 3000, so this throws with the service key, the timeout and the
                // elapsed time. A timeout of 0 or less skips the check.
                if (loCurTime - loStartTime > loSvcTimeOut) {
                    throw new ElException("ERROR.SYS.018", new String[] { ControllerContextUtil.getElHeader().getServiceKey(),
                            String.valueOf(loSvcTimeOut), String.valueOf(loCurTime - loStartTime) });
                }
            }
        }
    }

    protected Level getLoggerLevel() {
        String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");

        if ("BATCH_APP".equals(elAppKindGbn)) {

            String batchLogLevel = System.getProperty("BATCH_JOB_LOG_LEVEL");

            // A non-empty value that matches DEBUG, INFO, WARN, ERROR or FATAL, ignoring case, is
            // used. Any other value, or none, falls back to the application log level.
            if (batchLogLevel != null && !"".equals(batchLogLevel)) {
                if ("DEBUG".equalsIgnoreCase(batchLogLevel)) {
                    return Level.toLevel(batchLogLevel);
                } else if ("INFO".equalsIgnoreCase(batchLogLevel)) {
                    return Level.toLevel(batchLogLevel);
                } else if ("WARN".equalsIgnoreCase(batchLogLevel)) {
                    return Level.toLevel(batchLogLevel);
                } else if ("ERROR".equalsIgnoreCase(batchLogLevel)) {
                    return Level.toLevel(batchLogLevel);
                } else if ("FATAL".equalsIgnoreCase(batchLogLevel)) {
                    return Level.toLevel(batchLogLevel);
                } else {
                    return Level.toLevel(ElConfig.getApplicationLogLevel());
                }
            } else {
                return Level.toLevel(ElConfig.getApplicationLogLevel());
            }

        } else {
            return Level.toLevel(ElConfig.getApplicationLogLevel());
        }
    }
}
