/*
 * Declares a deprecated callback that runs work against an iBATIS SqlMapExecutor and returns a
 * typed result.
 */
package com.syvitec.elfw.db;

import com.ibatis.sqlmap.client.SqlMapExecutor;

import java.sql.SQLException;

@Deprecated
public abstract interface SqlMapClientCallback<T>{
	
    T doInSqlMapClient(SqlMapExecutor executor) throws SQLException;
    
}
