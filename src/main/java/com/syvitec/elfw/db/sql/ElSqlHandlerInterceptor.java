package com.syvitec.elfw.db.sql;

/**
 * SQL 수행 전, 후 처리 인터페이스
 *
 */
public interface ElSqlHandlerInterceptor {

    /**
     * SQL 수행 전 처리
     * 
     * sql prehandler
     * 
     * @param sql
     */
    public void preHanler(String sql);

    /**
     * SQL 수행 후 처리
     * 
     * sql posthandler
     * 
     * @param sql
     * @param bError
     */
    public void postHanler(String sql, boolean bError);
}
