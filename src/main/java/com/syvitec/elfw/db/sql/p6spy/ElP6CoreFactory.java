/*
 * Builds the JDBC wrappers handed out through P6Spy. Connections become ElConnection objects
 * unless a configured caller package appears near the top of the current call stack. Prepared,
 * plain and callable statements are wrapped in the El statement classes, which share the two
 * interceptors given at construction. Result sets are returned unwrapped. The exclusion list and
 * stack depth are read from PropUtil on every getConnection call, so a changed setting applies to
 * the next connection requested.
 */
package com.syvitec.elfw.db.sql.p6spy;

import com.syvitec.elfw.db.sql.ElSqlHandlerInterceptor;
import com.syvitec.elfw.db.sql.ElSqlInjectionPatternInterceptor;
import com.syvitec.elfw.util.PropUtil;
import com.p6spy.engine.spy.P6Connection;
import com.p6spy.engine.spy.P6CoreFactory;
import com.p6spy.engine.spy.P6Statement;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
* <pre>
* com.syvitec.elfw.db.sql.p6spy
*    |_ ElP6CoreFactory.java
*
* P6spy CoreFactory Override Class
* </pre>
*/

public class ElP6CoreFactory extends P6CoreFactory{
	private final ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor;
	private final ElSqlHandlerInterceptor sqlHandlerInterceptor;
	
	public ElP6CoreFactory(ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor, ElSqlHandlerInterceptor sqlHandlerInterceptor) {
		this.sqlInjectionPatternInterceptor = sqlInjectionPatternInterceptor;
		this.sqlHandlerInterceptor = sqlHandlerInterceptor;
	}
	
	// This used to return the their own connection
	public Connection getConnection(Connection conn) throws SQLException {
		// The Throwable is created only to capture the current call stack; element 0 is this
		// method itself, so the callers start at index 1.
		Throwable            e = new Throwable();
		StackTraceElement[]  st = e.getStackTrace();
		String[]    arExcludePkg = getJdbcInerceptorExcludeCallerPackage();

		if (arExcludePkg != null) {
			// Only the first depth frames are checked, 20 by default. If any class name there
			// starts with a listed prefix, the raw connection is returned unwrapped, so neither
			// interceptor sees its SQL.
			for (int i=0; i < this.getJdbcInerceptorExcludeStackTraceDepth() && i < st.length; i++) {
				String className = st[i].getClassName();
				for (String excludePkg : arExcludePkg) {
					if (className.startsWith(excludePkg)) return conn;
				}
			}
		}

		return new ElConnection(this, conn, sqlInjectionPatternInterceptor);
	}
	
	private String[] getJdbcInerceptorExcludeCallerPackage() {
		String value = PropUtil.getMessage("EL_JDBC_INTERCEPTOR_EXCLUDE_PKG");
		// Entries are split on commas without trimming, so "a.b, c.d" yields " c.d" with a leading
		// space, and no class name starts with that.
		if (value != null && !"".equals(value)) return value.split(",");
		return null;
	}

	private int getJdbcInerceptorExcludeStackTraceDepth() {
		int iDepth = 20;
		String value = PropUtil.getMessage("EL_JDBC_INTERCEPTOR_EXCLUDE_STACK_DEPTH");
		if (value != null && !"".equals(value)) {
			try {
				// A value that does not parse, such as "abc", leaves the default of 20.
				iDepth = Integer.parseInt(value);
			} catch (Exception ignore) {/**/}
		}
		return iDepth;
	}

	// This used to return the their own prepared statement
	@Override
	public PreparedStatement getPreparedStatement(PreparedStatement real, P6Connection conn, String sql) throws SQLException {
		return new ElPreparedStatement(this, real, conn, sql, sqlInjectionPatternInterceptor, sqlHandlerInterceptor);
	}

	public Statement getStatement(Statement statement, P6Connection conn) throws SQLException {
		return new ElStatement(this, statement, conn, sqlInjectionPatternInterceptor, sqlHandlerInterceptor);
	}

	// This used to return the their own callable statement
	@Override
	public CallableStatement getCallableStatement(CallableStatement real, P6Connection conn, String sql) throws SQLException {
		return new ElCallableStatement(this, real, conn, sql, sqlInjectionPatternInterceptor, sqlHandlerInterceptor);
	}
	
	@Override
	public ResultSet getResultSet(ResultSet real, P6Statement statement, String preparedQuery, String query) throws SQLException {
		// Returns the driver's result set as is, so results are never wrapped by this factory.
		return real;
	}
}
