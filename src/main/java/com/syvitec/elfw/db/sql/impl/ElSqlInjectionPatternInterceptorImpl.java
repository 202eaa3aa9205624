package com.syvitec.elfw.db.sql.impl;

import com.syvitec.elfw.db.sql.ElSqlInjectionPatternInterceptor;

/**
 * SQL injection pattern check and replacement for ElJdbcInterceptor, whose connections and statements
 * call both methods on every SQL text. The tree names no patterns and no replacement characters, so this
 * logs nothing and hands the SQL on as given.
 *
 */
public class ElSqlInjectionPatternInterceptorImpl implements ElSqlInjectionPatternInterceptor {

    /**
     * Does nothing, so every SQL text passes without a log entry.
     */
    public void warningLog(String sql) {
    }

    public String replaceSql(String sql) {
        // Returns the same reference unchanged, null included.
        return sql;
    }
}
