/*
 * Wraps a driver PreparedStatement so that each execution and batch step is bracketed by the
 * shared SQL handler interceptor. Any SQL string passed directly to a Statement-style method is
 * first logged and rewritten by the injection-pattern interceptor. Parameter-bound calls go to
 * prepStmtPassthru and report the text from getQueryFromPreparedStatement. The String-argument
 * calls store the rewritten SQL in statementQuery and run it on passthru. The constructor can
 * align the query timeout with the service timeout, and setExecuteBatch reaches through pool and
 * log4jdbc wrappers to call a driver method by reflection.
 */
package com.syvitec.elfw.db.sql.p6spy;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.sql.ElSqlHandlerInterceptor;
import com.syvitec.elfw.db.sql.ElSqlInjectionPatternInterceptor;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.p6spy.engine.spy.P6Connection;
import com.p6spy.engine.spy.P6Factory;
import com.p6spy.engine.spy.P6PreparedStatement;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import net.sf.log4jdbc.PreparedStatementSpy;

import org.apache.commons.dbcp2.DelegatingPreparedStatement;
import org.springframework.util.ReflectionUtils;

/**
* <pre>
* com.syvitec.elfw.db.sql.p6spy
*    |_ ElPreparedStatement.java
*
* P6spy PreparedStatement Override Class
* </pre>
*/

public class ElPreparedStatement extends P6PreparedStatement {
	private final ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor;
	private final ElSqlHandlerInterceptor sqlHandlerInterceptor;
	
	/**
	 * Records whether log4jdbc's PreparedStatementSpy can be loaded; setExecuteBatch checks this
	 * flag before each instanceof test on that class, so those tests are skipped when the class is
	 * absent.
	 */
	private static boolean log4jdbc = true;
	
	static {
		try {
			// The lookup runs once, at class initialisation, through this class's own loader; a
			// ClassNotFoundException sets the flag to false for the life of the class.
			ElPreparedStatement.class.getClassLoader().loadClass("net.sf.log4jdbc.PreparedStatementSpy");
		} catch (ClassNotFoundException e) {
			log4jdbc = false;
		}
	}
	
	public ElPreparedStatement(P6Factory factory, PreparedStatement statement, P6Connection conn, 
			String query, ElSqlInjectionPatternInterceptor sqlInjectionPatternInterceptor,
			ElSqlHandlerInterceptor sqlHandlerInterceptor) {
		super(factory, statement, conn, query);
		
		this.sqlInjectionPatternInterceptor = sqlInjectionPatternInterceptor;
		this.sqlHandlerInterceptor = sqlHandlerInterceptor;
		
		//    * queryTimeout이 servcieTimeout과 동일하도록 설정.
		if (ElConfig.isQueryTimeoutForServcieTimeout()) {
			try {
				ElHeader elHeader = ControllerContextUtil.getElHeader();
				if (elHeader != null) {
					int svcTimeOut = (int) (elHeader.getSvcTimeOut() / 1000);
					if (svcTimeOut > 0) setQueryTimeout(svcTimeOut);
				}
			} catch (Exception e) {
				AppLog.error("", e);
			}
		}
	}
	
	@Override
	public void setObject(int parameterIndex, Object value) throws SQLException {
		// BigDecimal values are routed through setBigDecimal so they are recorded with
		// setObjectAsInt; other values are recorded as strings and then bound on the wrapped
		// statement.
		if (value instanceof BigDecimal) setBigDecimal(parameterIndex, (BigDecimal) value);
		else {
			setObjectAsString(parameterIndex, value);
			this.prepStmtPassthru.setObject(parameterIndex, value);
		}
	}
	
	@Override
	public void setBigDecimal(int parameterIndex, BigDecimal value) throws SQLException {
		// The value is recorded for the logged query text before it is bound on the wrapped
		// statement.
		setObjectAsInt(parameterIndex, value);
		this.prepStmtPassthru.setBigDecimal(parameterIndex, value);
	}
	
	@Override
	public void addBatch() throws SQLException {
		// The same pattern is used by each execution method below: preHanler, then the wrapped
		// call, then postHanler with false. On SQLException postHanler gets true and the exception
		// is rethrown, while other exception types skip postHanler. Here the query text is rebuilt
		// from the bound parameters for every interceptor call.
		try {
			sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
			this.prepStmtPassthru.addBatch();
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
			throw e;
		}
	}
	
	@Override
	public boolean execute() throws SQLException {
		boolean bre = false ;
		try {
			sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
			bre = this.prepStmtPassthru.execute();
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
			return bre ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
			throw e;
		}
	}
	
	@Override
	public ResultSet executeQuery() throws SQLException {
		ResultSet rs = null;
		try {
			sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
			// The result set goes through the factory's getResultSet, which in ElP6CoreFactory
			// returns the driver result unchanged.
			rs = getP6Factory().getResultSet(this.prepStmtPassthru.executeQuery(), this, preparedQuery, this.getQueryFromPreparedStatement());
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
			return rs ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
			throw e;
		}
	}
	
	@Override
	public int executeUpdate() throws SQLException {
		int iRow = 0 ;
		try {
			sqlHandlerInterceptor.preHanler(this.getQueryFromPreparedStatement());
			iRow = this.prepStmtPassthru.executeUpdate();
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), false);
			return iRow ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.getQueryFromPreparedStatement(), true);
			throw e;
		}
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		boolean bre = false;
		// warningLog sees the SQL as the caller passed it, but the string from replaceSql is what
		// gets stored, handed to the interceptor and executed. The other String-argument methods
		// below follow the same order.
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			bre = this.passthru.execute(this.statementQuery);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return bre ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
		boolean bre = false;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			bre = this.passthru.execute(this.statementQuery,autoGeneratedKeys);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return bre ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}
	
	@Override
	public boolean execute(String sql, int[] columnIndexes) throws SQLException {
		boolean bre = false;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			bre = this.passthru.execute(this.statementQuery, columnIndexes);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return bre ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public boolean execute(String sql, String[] columnNames) throws SQLException {
		boolean bre = false;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			bre = this.passthru.execute(this.statementQuery, columnNames);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return bre ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		ResultSet rs = null;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			// Passes an empty prepared text and the caller's original SQL, not the rewritten one,
			// to getResultSet.
			rs = getP6Factory().getResultSet(this.passthru.executeQuery(this.statementQuery), this, "", sql);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return rs ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		int iRow = 0;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			iRow = this.passthru.executeUpdate(this.statementQuery);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return iRow ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
		int iRow = 0 ;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			iRow = this.passthru.executeUpdate(this.statementQuery, autoGeneratedKeys);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return iRow ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
		int iRow = 0 ;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			iRow = this.passthru.executeUpdate(this.statementQuery, columnIndexes);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return iRow ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public int executeUpdate(String sql, String[] columnNames) throws SQLException {
		int iRow = 0 ;
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			iRow = this.passthru.executeUpdate(this.statementQuery, columnNames);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return iRow ;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		// The rewritten SQL is what joins the batch, and statementQuery keeps only the last string
		// added.
		sqlInjectionPatternInterceptor.warningLog(sql);
		this.statementQuery = sqlInjectionPatternInterceptor.replaceSql(sql);
		try {
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			this.passthru.addBatch(this.statementQuery);
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	@Override
	public int[] executeBatch() throws SQLException {
		int[] iRows = null;
		try {
			// Reports statementQuery, the last string set by a String-argument call on this
			// object, not the parameter-bound query text.
			sqlHandlerInterceptor.preHanler(this.statementQuery);
			iRows = this.passthru.executeBatch();
			sqlHandlerInterceptor.postHanler(this.statementQuery, false);
			return iRows;
		} catch (SQLException e){
			sqlHandlerInterceptor.postHanler(this.statementQuery, true);
			throw e;
		}
	}

	/**
	 * Looks up setExecuteBatch(int) on the underlying driver statement by reflection. A
	 * commons-dbcp2 wrapper is unwrapped to its innermost delegate. A log4jdbc spy, found either
	 * there or directly in passthru, is unwrapped to its real statement. The method then runs on
	 * the unwrapped statement, or on passthru when nothing was unwrapped.
	 */
	public void setExecuteBatch(int paramInt) throws SQLException {
		Method method = null;
		Statement stmt = null;

		if (this.passthru instanceof DelegatingPreparedStatement) {
			stmt = ((DelegatingPreparedStatement)this.passthru).getInnermostDelegate();
			if (log4jdbc && stmt instanceof PreparedStatementSpy) {
				stmt = ((PreparedStatementSpy)stmt).getRealPreparedStatement();
				method = ReflectionUtils.findMethod(stmt.getClass(), "setExecuteBatch", new Class[] { int.class });
			} else {
				method = ReflectionUtils.findMethod(stmt.getClass(), "setExecuteBatch", new Class[] { int.class });
			}
		} else if (log4jdbc && this.passthru instanceof PreparedStatementSpy) {
			method = ReflectionUtils.findMethod(((PreparedStatementSpy)this.passthru).getRealPreparedStatement().getClass(), "setExecuteBatch", new Class[] { int.class });
			stmt   = ((PreparedStatementSpy)this.passthru).getRealPreparedStatement();
		} else {
			method = ReflectionUtils.findMethod(this.passthru.getClass(), "setExecuteBatch", new Class[] { int.class });
		}

		ReflectionUtils.makeAccessible(method);
		// stmt stays null only in the final branch, where the method was looked up on passthru
		// itself.
		ReflectionUtils.invokeMethod(method, (stmt == null) ? this.passthru : stmt, new Object[] { new Integer(paramInt) });
	}

	@Override
	public void closeOnCompletion() throws SQLException {
		// The call is forwarded straight to the wrapped statement, with no interceptor involved.
		this.passthru.closeOnCompletion();
	}
}
