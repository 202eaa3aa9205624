/*
 * Spring AOP advice that wraps each JDBC Connection returned by the advised method in an
 * ElConnection, using a factory built from the injected SQL injection-pattern and SQL handler
 * interceptors. Spring sets both interceptors through the setters, then afterPropertiesSet builds
 * the factory; invoke depends on that order, because factory stays null until then.
 */
package com.syvitec.elfw.db.sql;

import com.syvitec.elfw.db.sql.p6spy.ElConnection;
import com.syvitec.elfw.db.sql.p6spy.ElP6CoreFactory;
import com.syvitec.elfw.log.AppLog;

import java.sql.Connection;
import java.sql.SQLException;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.InitializingBean;

/**
 * Wraps connections returned by the intercepted method in an ElConnection.
 *
 */
public class ElJdbcInterceptor implements MethodInterceptor, InitializingBean {

    private ElP6CoreFactory factory;

    private ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor;

    private ElSqlHandlerInterceptor sqlHandlerInterceptor;

    public Object invoke(MethodInvocation jp) throws Throwable {

        Object rtObject = jp.proceed();
        // Any result that is not a Connection, including null, is returned unchanged.
        if (rtObject != null && rtObject instanceof Connection) {
            Connection con = (Connection) rtObject;
            // A connection that is already an ElConnection is returned as it is, so one passing
            // through this advice twice is not wrapped twice.
            if ((con instanceof ElConnection) == false) {
                try {
                    con = factory.getConnection(con);
                } catch (SQLException e) {
                    // If wrapping fails, the error is only logged and the caller gets the
                    // original, unwrapped connection.
                    AppLog.error("Failed ElJdbcInterceptor connection", e);
                }
            }
            return con;
        }

        return rtObject;
    }

    public void afterPropertiesSet() {
        // The factory gets the interceptors held at this moment, so a later setter call does not
        // change what it was given.
        factory = new ElP6CoreFactory(sqlInjectionPatternInterceptor, sqlHandlerInterceptor);
    }

    public ElSqlInjectionPatternInterceptor getSqlInjectionPatternInterceptor() {
        return sqlInjectionPatternInterceptor;
    }

    public void setSqlInjectionPatternInterceptor(
            ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor) {
        this.sqlInjectionPatternInterceptor = sqlInjectionPatternInterceptor;
    }

    public ElSqlHandlerInterceptor getSqlHandlerInterceptor() {
        return sqlHandlerInterceptor;
    }

    public void setSqlHandlerInterceptor(ElSqlHandlerInterceptor sqlHandlerInterceptor) {
        this.sqlHandlerInterceptor = sqlHandlerInterceptor;
    }

}
