/*
 * Gives subclasses one method per iBATIS statement kind, each wrapping a single SqlMapSession call
 * in a lambda that execute runs and whose result it returns unchanged. The SqlMapClient is
 * injected by setter and must be set before the first call. The count-checked update and delete
 * forms call the plain forms first and compare the row count afterwards, so they add no second
 * statement.
 */
package com.syvitec.elfw.db;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapSession;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;
import org.springframework.jdbc.support.SQLStateSQLExceptionTranslator;

/**
 * iBATIS 2 DAO base that holds the SqlMapClient. Every operation runs in its own SqlMapSession
 * opened by execute, so it does not join a transaction or batch started on the SqlMapClient
 * itself. SQLExceptions are translated to Spring DataAccessExceptions.
 */
public abstract class SqlAbstractDAO implements SqlMapClientOperations {

	/**
	 * Stays null until setSqlMapClient runs; execute dereferences it first, so any operation
	 * before injection fails with a NullPointerException rather than a DataAccessException.
	 */
	private SqlMapClient sqlMapClient;

	public SqlMapClient getSqlMapClient() {
		return sqlMapClient;
	}

	public void setSqlMapClient(SqlMapClient sqlMapClient) {
		this.sqlMapClient = sqlMapClient;
	}

	/**
	 * Opens a SqlMapSession, runs the callback on it and always closes the session.
	 */
	public <T> T execute(SqlMapClientCallback<T> action) throws DataAccessException {
		SqlMapSession session = this.sqlMapClient.openSession();
		try {
			return action.doInSqlMapClient(session);
		} catch (SQLException ex) {
			// Only SQLException is translated, to a DataAccessException subclass chosen from its
			// SQL state; the null is the SQL text, which is not known here, and runtime exceptions
			// from the callback pass out as they are.
			throw new SQLStateSQLExceptionTranslator().translate("SqlMapClient operation", null, ex);
		} finally {
			// In finally so the session is closed on success, on a translated SQLException and on
			// any other exception alike.
			session.close();
		}
	}

	public Object queryForObject(String statementName) throws DataAccessException {
		// The lambda is the SqlMapClientCallback; executor is the session execute opened, and the
		// statement name and parameters are captured from this method.
		return execute(executor -> executor.queryForObject(statementName));
	}

	public Object queryForObject(String statementName, Object parameterObject) throws DataAccessException {
		return execute(executor -> executor.queryForObject(statementName, parameterObject));
	}

	public Object queryForObject(String statementName, Object parameterObject, Object resultObject) throws DataAccessException {
		return execute(executor -> executor.queryForObject(statementName, parameterObject, resultObject));
	}

	public List queryForList(String statementName) throws DataAccessException {
		return execute(executor -> executor.queryForList(statementName));
	}

	public List queryForList(String statementName, Object parameterObject) throws DataAccessException {
		return execute(executor -> executor.queryForList(statementName, parameterObject));
	}

	/**
	 * iBATIS skips skipResults rows and returns at most maxResults, so 20 and 10 give rows 21 to
	 * 30 of the result.
	 */
	public List queryForList(String statementName, int skipResults, int maxResults) throws DataAccessException {
		return execute(executor -> executor.queryForList(statementName, skipResults, maxResults));
	}

	public List queryForList(String statementName, Object parameterObject, int skipResults, int maxResults) throws DataAccessException {
		return execute(executor -> executor.queryForList(statementName, parameterObject, skipResults, maxResults));
	}

	public void queryWithRowHandler(String statementName, RowHandler rowHandler) throws DataAccessException {
		// The callback must return a value, so it returns null and this void method drops
		// execute's result.
		execute(executor -> { executor.queryWithRowHandler(statementName, rowHandler); return null; });
	}

	public void queryWithRowHandler(String statementName, Object parameterObject, RowHandler rowHandler) throws DataAccessException {
		execute(executor -> { executor.queryWithRowHandler(statementName, parameterObject, rowHandler); return null; });
	}

	/**
	 * keyProperty names the result property whose value becomes each map key; the valueProperty
	 * form stores that property as the map value instead of the whole row.
	 */
	public Map queryForMap(String statementName, Object parameterObject, String keyProperty) throws DataAccessException {
		return execute(executor -> executor.queryForMap(statementName, parameterObject, keyProperty));
	}

	public Map queryForMap(String statementName, Object parameterObject, String keyProperty, String valueProperty) throws DataAccessException {
		return execute(executor -> executor.queryForMap(statementName, parameterObject, keyProperty, valueProperty));
	}

	public Object insert(String statementName) throws DataAccessException {
		return execute(executor -> executor.insert(statementName));
	}

	public Object insert(String statementName, Object parameterObject) throws DataAccessException {
		return execute(executor -> executor.insert(statementName, parameterObject));
	}

	public int update(String statementName) throws DataAccessException {
		return execute(executor -> executor.update(statementName));
	}

	public int update(String statementName, Object parameterObject) throws DataAccessException {
		return execute(executor -> executor.update(statementName, parameterObject));
	}

	/**
	 * Throws JdbcUpdateAffectedIncorrectNumberOfRowsException when the row count differs.
	 */
	public void update(String statementName, Object parameterObject, int requiredRowsAffected) throws DataAccessException {
		// Runs the statement through the two-argument update first, so the check happens after its
		// session is closed; required 1 with actual 0 throws, actual 1 returns normally.
		int actualRowsAffected = update(statementName, parameterObject);
		if (actualRowsAffected != requiredRowsAffected) {
			throw new JdbcUpdateAffectedIncorrectNumberOfRowsException(statementName, requiredRowsAffected, actualRowsAffected);
		}
	}

	public int delete(String statementName) throws DataAccessException {
		return execute(executor -> executor.delete(statementName));
	}

	public int delete(String statementName, Object parameterObject) throws DataAccessException {
		return execute(executor -> executor.delete(statementName, parameterObject));
	}

	/**
	 * Throws JdbcUpdateAffectedIncorrectNumberOfRowsException when the row count differs.
	 */
	public void delete(String statementName, Object parameterObject, int requiredRowsAffected) throws DataAccessException {
		// Same rule as the counted update: required 1 with actual 3 throws, carrying the statement
		// name and both counts.
		int actualRowsAffected = delete(statementName, parameterObject);
		if (actualRowsAffected != requiredRowsAffected) {
			throw new JdbcUpdateAffectedIncorrectNumberOfRowsException(statementName, requiredRowsAffected, actualRowsAffected);
		}
	}
}
