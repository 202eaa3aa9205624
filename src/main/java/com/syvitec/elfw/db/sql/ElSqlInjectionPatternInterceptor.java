package com.syvitec.elfw.db.sql;

/**
 * SQL injection pattern check and replacement
 *
 */
public interface ElSqlInjectionPatternInterceptor {

    /**
     * sql injection pattern 체크
     * 
     * @param sql
     */
    public void warningLog(String sql);

    /**
     * 설정한 변환 문자로 변경
     * 
     * @param sql
     */
    public String replaceSql(String sql);
}
