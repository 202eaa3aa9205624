/*
 * P6Spy callable statement that surrounds each execute and batch call with the SQL handler's
 * hooks. Each method that takes SQL text first logs injection-pattern warnings and then runs the
 * replaced text. The order is pre hook, driver call, post hook with false; a SQLException instead
 * triggers the post hook with true and is rethrown. Construction can turn the current request's
 * service timeout into a JDBC query timeout, and setExecuteBatch reaches the driver's own
 * setExecuteBatch by reflection through DBCP and log4jdbc wrappers.
 */
package com.syvitec.elfw.db.sql.p6spy;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.sql.ElSqlHandlerInterceptor;
import com.syvitec.elfw.db.sql.ElSqlInjectionPatternInterceptor;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.p6spy.engine.spy.P6CallableStatement;
import com.p6spy.engine.spy.P6Connection;
import com.p6spy.engine.spy.P6Factory;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.sf.log4jdbc.CallableStatementSpy;

import org.apache.commons.dbcp2.DelegatingCallableStatement;
import org.springframework.util.ReflectionUtils;

/**
 * Callable statement that runs the SQL injection and SQL handler interceptors around each execution.
 *
 */
public class ElCallableStatement extends P6CallableStatement {

    /**
     * Neither field is null-checked: sqlHandlerInterceptor is called by every execute and batch
     * method, and sqlInjectionPatternInterceptor by each method that takes SQL text.
     */
    private final ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor;
    private final ElSqlHandlerInterceptor sqlHandlerInterceptor;
    /**
     * True when log4jdbc's CallableStatementSpy can be loaded. setExecuteBatch tests this flag
     * before each instanceof CallableStatementSpy, so those checks are skipped when the class is
     * absent.
     */
    private static boolean log4jdbc;

    static {
        log4jdbc = true;

        try {
            ElCallableStatement.class.getClassLoader().loadClass("net.sf.log4jdbc.CallableStatementSpy");
        } catch (ClassNotFoundException e) {
            log4jdbc = false;
        }
    }

    public ElCallableStatement(P6Factory factory, CallableStatement statement, P6Connection conn, String query,
            ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor,
            ElSqlHandlerInterceptor sqlHandlerInterceptor) {
        super(factory, statement, conn, query);
        this.sqlInjectionPatternInterceptor = sqlInjectionPatternInterceptor;
        this.sqlHandlerInterceptor = sqlHandlerInterceptor;

        if (ElConfig.isQueryTimeoutForServcieTimeout()) {
            try {
                ElHeader elHeader = ControllerContextUtil.getElHeader();

                if (elHeader != null) {
                    // The service timeout is in milliseconds and the JDBC query timeout in
                    // seconds, so the value is divided by 1000 and truncated: 2500 ms gives 2 s,
                    // while 800 ms gives 0 and leaves the query timeout unset.
                    int svcTimeOut = (int) (elHeader.getSvcTimeOut() / 1000);

                    if (svcTimeOut > 0) {
                        this.setQueryTimeout(svcTimeOut);
                    }
                }

            } catch (Exception e) {
                // Any failure while reading the header or setting the timeout is only logged, so
                // construction still succeeds without a timeout.
                AppLog.error("", e);
            }
        }
    }

    public void addBatch() throws SQLException {

        try {
            // Methods without SQL arguments log the text returned by the P6Spy base class's
            // getQueryFromPreparedStatement, fetched again for each hook.
            sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
            this.callStmtPassthru.addBatch();
            // The post hook runs only after the driver call has finished, so an error it throws,
            // such as the service timeout, comes after the work has already been done.
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
            throw e;
        }
    }

    public boolean execute() throws SQLException {

        boolean bre = false;
        try {
            sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
            bre = this.callStmtPassthru.execute();
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
            // The driver's result is returned only after the post hook has run without throwing.
            return bre;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
            throw e;
        }
    }

    public boolean execute(String sql, int[] columnIndexes) throws SQLException {

        // warningLog sees the caller's SQL unchanged. The text returned by replaceSql is stored in
        // statementQuery, and that is what the hooks log and the driver runs.
        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        boolean bre = false;
        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            bre = callStmtPassthru.execute(statementQuery, columnIndexes);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return bre;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public ResultSet executeQuery() throws SQLException {

        ResultSet rs = null;
        try {
            sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
            // The driver's result set, together with callableQuery and the current query text, is
            // handed to the P6Spy factory's getResultSet, and the caller gets whatever that
            // returns.
            rs = this.getP6Factory().getResultSet(callStmtPassthru.executeQuery(), this, callableQuery,
                    this.getQueryFromPreparedStatement());
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
            return rs;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
            throw e;
        }
    }

    public boolean execute(String sql, String[] columnNames) throws SQLException {

        boolean bre = false;

        sqlInjectionPatternInterceptor.warningLog(sql);

        // The same order as the other methods that take SQL text: warn on the original, replace,
        // then run and log only the replaced text.
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            bre = callStmtPassthru.execute(statementQuery, columnNames);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return bre;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int executeUpdate() throws SQLException {

        int iRow = 0;
        try {
            sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
            iRow = callStmtPassthru.executeUpdate();
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
            return iRow;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
            throw e;
        }
    }

    public boolean execute(String sql) throws SQLException {

        boolean bre = false;
        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            bre = callStmtPassthru.execute(statementQuery);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return bre;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {

        boolean bre = false;
        sqlInjectionPatternInterceptor.warningLog(sql);
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            bre = callStmtPassthru.execute(statementQuery, autoGeneratedKeys);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return bre;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public ResultSet executeQuery(String sql) throws SQLException {

        ResultSet rs = null;
        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            // Here an empty string is passed where executeQuery() passes callableQuery.
            rs = this.getP6Factory().getResultSet(callStmtPassthru.executeQuery(statementQuery), this, "", statementQuery);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return rs;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int executeUpdate(String sql) throws SQLException {

        int iRow = 0;

        sqlInjectionPatternInterceptor.warningLog(sql);
        // A SQLException from the driver is still reported to the post hook with the replaced text
        // before it is rethrown.
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            iRow = callStmtPassthru.executeUpdate(statementQuery);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return iRow;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {

        int iRow = 0;
        sqlInjectionPatternInterceptor.warningLog(sql);

        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            iRow = callStmtPassthru.executeUpdate(statementQuery, autoGeneratedKeys);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return iRow;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {

        int iRow = 0;

        sqlInjectionPatternInterceptor.warningLog(sql);
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            iRow = callStmtPassthru.executeUpdate(statementQuery, columnIndexes);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return iRow;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int executeUpdate(String sql, String[] columnNames) throws SQLException {

        int iRow = 0;

        sqlInjectionPatternInterceptor.warningLog(sql);
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            iRow = callStmtPassthru.executeUpdate(statementQuery, columnNames);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
            return iRow;
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public void addBatch(String sql) throws SQLException {

        sqlInjectionPatternInterceptor.warningLog(sql);
        // Each batched string overwrites statementQuery, so after several calls it holds only the
        // last replaced SQL.
        statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);

        try {
            sqlHandlerInterceptor.preHanler(statementQuery);
            callStmtPassthru.addBatch(statementQuery);
            sqlHandlerInterceptor.postHanler(statementQuery, false);
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }
    }

    public int[] executeBatch() throws SQLException {

        int[] iRows = null;

        try {
            // executeBatch has no SQL of its own and logs statementQuery, the last text set by a
            // method of this class that takes SQL. Batches built only with addBatch() do not set
            // it here.
            sqlHandlerInterceptor.preHanler(statementQuery);
            iRows = callStmtPassthru.executeBatch();
            sqlHandlerInterceptor.postHanler(statementQuery, false);
        } catch (SQLException e) {
            sqlHandlerInterceptor.postHanler(statementQuery, true);
            throw e;
        }

        return iRows;
    }

    public void setExecuteBatch(int paramInt) throws SQLException {

        Method method = null;
        Statement stmt = null;

        // The method is looked up on the innermost statement. A DBCP delegate is unwrapped to its
        // innermost delegate and, if that is a log4jdbc spy, further to the spy's real statement.
        // A spy without DBCP is unwrapped directly, and otherwise passthru is used as it is.
        if (passthru instanceof DelegatingCallableStatement) {
            stmt = ((DelegatingCallableStatement) passthru).getInnermostDelegate();
            if (log4jdbc == true && stmt instanceof CallableStatementSpy) {
                stmt = ((CallableStatementSpy) stmt).getRealCallableStatement();
                method = ReflectionUtils.findMethod(stmt.getClass(), "setExecuteBatch", new Class[]{int.class});
            } else {
                method = ReflectionUtils.findMethod(stmt.getClass(), "setExecuteBatch", new Class[]{int.class});
            }
        } else if (log4jdbc == true && passthru instanceof CallableStatementSpy) {
            method = ReflectionUtils.findMethod(((CallableStatementSpy) passthru).getRealCallableStatement().getClass(),
                    "setExecuteBatch", new Class[]{int.class});
            stmt = ((CallableStatementSpy) passthru).getRealCallableStatement();
        } else {
            method = ReflectionUtils.findMethod(passthru.getClass(), "setExecuteBatch", new Class[]{int.class});
        }

        ReflectionUtils.makeAccessible(method);
        // makeAccessible comes first so that a non-public driver method or class can still be
        // called. The call goes to the unwrapped statement when one was found, and otherwise to
        // passthru; the int is boxed for reflection.
        ReflectionUtils.invokeMethod(method, stmt == null ? passthru : stmt, new Object[]{new Integer(paramInt)});
    }

    public void setQueryTimeout(int tiemOut) throws SQLException {

        // Every call, including the one from the constructor, writes the timeout to standard
        // output before passing it on.
        System.out.println("- Query Timeout callableStatement: " + tiemOut);
        super.setQueryTimeout(tiemOut);
    }

    /**
     * Passed through to the wrapped statement.
     *
     * @throws SQLException has occured.
     */
    public void closeOnCompletion() throws SQLException {

        // This uses passthru, as setExecuteBatch does, rather than callStmtPassthru, which the
        // execute methods use.
        passthru.closeOnCompletion();
    }

}
