/*
 * Wraps a driver Statement inside the p6spy proxy. Each SQL string is warning-logged and rewritten
 * by the injection-pattern interceptor, and only the rewritten text reaches the driver. Every
 * execute path, and addBatch, puts preHanler before the delegated call and postHanler after it.
 * postHanler gets true only when the driver throws SQLException, which is then rethrown. The
 * rewritten SQL is kept in the inherited statementQuery field, and executeBatch reads it back from
 * the last earlier call.
 */
package com.syvitec.elfw.db.sql.p6spy;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.sql.ElSqlHandlerInterceptor;
import com.syvitec.elfw.db.sql.ElSqlInjectionPatternInterceptor;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.p6spy.engine.spy.P6Connection;
import com.p6spy.engine.spy.P6CoreFactory;
import com.p6spy.engine.spy.P6Statement;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Neither interceptor is null-checked, so a null one fails on the first SQL call rather than at
 * construction.
 */
public class ElStatement extends P6Statement {

    private final ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor;
    private final ElSqlHandlerInterceptor sqlHandlerInterceptor;

    public ElStatement(P6CoreFactory factory, Statement statement, P6Connection conn,
            ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor,
            ElSqlHandlerInterceptor sqlHandlerInterceptor) {
        super(factory, statement, conn);
        this.sqlInjectionPatternInterceptor = sqlInjectionPatternInterceptor;
        this.sqlHandlerInterceptor = sqlHandlerInterceptor;
        
        if(ElConfig.isQueryTimeoutForServcieTimeout()) {
            try {
                ElHeader elHeader = ControllerContextUtil.getElHeader();
                if(elHeader != null) {
                    // Divides the header's timeout by 1000 to get the whole seconds that
                    // setQueryTimeout takes. Integer division truncates, so 30500 gives 30, while
                    // 999 gives 0 and the check below sets nothing.
                    int svcTimeOut = (int)(elHeader.getSvcTimeOut()/1000L);
                    if(svcTimeOut > 0)
                        setQueryTimeout(svcTimeOut);
                }
            } catch(Exception e){
                // Any exception from reading the header or setting the timeout is logged with an
                // empty message and swallowed, so the statement is still built, just without that
                // timeout.
                AppLog.error("", e);
            }
        }
    }
    
    @Override
    public boolean execute(String sql) throws SQLException {
    
        boolean bre = false;

        // The warning is logged against the caller's original text, before it is rewritten.
        sqlInjectionPatternInterceptor.warningLog(sql);

        // Stores the rewritten SQL in the inherited field so that the handlers, the driver and a
        // later executeBatch all see the same string.
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {

            sqlHandlerInterceptor.preHanler(statementQuery);
            bre = passthru.execute(statementQuery);

            sqlHandlerInterceptor.postHanler(statementQuery, false); // error false


        } catch (SQLException e) {


            // Only SQLException reaches this branch; a runtime exception skips the error-flagged
            // postHanler call and propagates as is.
            sqlHandlerInterceptor.postHanler(statementQuery, true); // error true

            throw e;

        }

        return bre;
    }

    @Override
    public ResultSet executeQuery(String sql) throws SQLException {
    
        ResultSet rs = null;

        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {

            sqlHandlerInterceptor.preHanler(statementQuery);

            // The driver's result set is wrapped by the p6spy factory with this statement and the
            // rewritten SQL, so reads on it stay inside the proxy.
            rs = getP6Factory().getResultSet(passthru.executeQuery(statementQuery), this, "", statementQuery);

            sqlHandlerInterceptor.postHanler(statementQuery, false); // error false


        } catch (SQLException e) {


            sqlHandlerInterceptor.postHanler(statementQuery, true); // error true

            throw e;

        }

        return rs;
    }

    @Override
    public int executeUpdate(String sql) throws SQLException {
    
        int iRow = 0;
    
    
        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {

            // preHandler
            sqlHandlerInterceptor.preHanler(statementQuery);

            // query 실행

            iRow = passthru.executeUpdate(statementQuery);

            // postHandler
            sqlHandlerInterceptor.postHanler(statementQuery, false); // Error False

        } catch (SQLException e) {

            // postHandler
            sqlHandlerInterceptor.postHanler(statementQuery, true); // Error True

            throw e;

        }

        return iRow;
    }

    @Override
    public void addBatch(String sql) throws SQLException {
    
        sqlInjectionPatternInterceptor.warningLog(sql);

        // Each batched string is rewritten on its own, and only the last one stays in
        // statementQuery.
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {

            sqlHandlerInterceptor.preHanler(statementQuery);
            passthru.addBatch(statementQuery);

            sqlHandlerInterceptor.postHanler(statementQuery, false); // error false


        } catch (SQLException e) {

            sqlHandlerInterceptor.postHanler(statementQuery, true); // error true

            throw e;

        }


    }

    @Override
    public int[] executeBatch() throws SQLException {
    
        int[] iRows = null;
    
        // Runs the warning and the rewrite again on the last stored SQL, so replaceSql is applied
        // to that text a second time. This text only feeds the handlers, because the driver runs
        // the entries already queued by addBatch.
        sqlInjectionPatternInterceptor.warningLog(statementQuery);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(statementQuery);

        try {

            // preHandler
            sqlHandlerInterceptor.preHanler(statementQuery);

            // query 실행
            iRows = passthru.executeBatch();

            // postHandler
            sqlHandlerInterceptor.postHanler(statementQuery, false); // error false


        } catch (SQLException e) {

            // postHandler
            sqlHandlerInterceptor.postHanler(statementQuery, true); // error true

            throw e;

        }

        return iRows;
    }

    
    @Override
    public void setQueryTimeout(int tiemOut) throws SQLException {
        // Prints each timeout to standard output before delegating, including the one set by the
        // constructor.
        System.out.println("- Query Timeout statement: " + tiemOut);
        super.setQueryTimeout(tiemOut);
    }
    
    @Override
    public void closeOnCompletion() throws SQLException {
        // Delegates straight to the driver statement without passing through either interceptor.
        passthru.closeOnCompletion();
    }
}
