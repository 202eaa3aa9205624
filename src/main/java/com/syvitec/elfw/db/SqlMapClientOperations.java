/*
 * Declares a deprecated set of iBATIS-style operations, each naming a mapped statement by string
 * and optionally passing a parameter object. Query variants return single objects, lists, maps or
 * stream rows to a RowHandler. Insert, update and delete variants cover writes. Every method
 * declares Spring's unchecked DataAccessException, so callers are not forced to catch SQL errors.
 */
package com.syvitec.elfw.db;

import com.ibatis.sqlmap.client.event.RowHandler;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

@Deprecated
public interface SqlMapClientOperations {
	
	public Object queryForObject(String statementName) throws DataAccessException;
    
    public Object queryForObject(String statementName, Object parameterObject) throws DataAccessException;
    
    /**
     * Takes an extra resultObject for the query to fill, alongside the returned Object.
     */
    public Object queryForObject(String statementName, Object parameterObject, Object resultObject) throws DataAccessException;
    
    public List queryForList(String statementName) throws DataAccessException;
    
    public List queryForList(String statementName, Object parameterObject) throws DataAccessException;
    
    /**
     * Unlike the other list overloads, takes skipResults and maxResults, so a caller can ask for
     * one page of rows instead of the full list.
     */
    public List queryForList(String statementName, int skipResults, int maxResults) throws DataAccessException;
    
    public List queryForList(String statementName, Object parameterObject, int skipResults, int maxResults) throws DataAccessException;
    
    /**
     * Passes rows to the RowHandler and returns nothing, so results are not collected into a list.
     */
    public void queryWithRowHandler(String statementName, RowHandler rowHandler) throws DataAccessException ;
    
    public void queryWithRowHandler(String statementName, Object parameterObject, RowHandler rowHandler) throws DataAccessException;
    
    /**
     * Builds the returned Map around keyProperty, a property name of the result objects, rather
     * than returning a list.
     */
    public Map queryForMap(String statementName, Object parameterObject, String keyProperty) throws DataAccessException;
    
    public Map queryForMap(String statementName, Object parameterObject, String keyProperty, String valueProperty) throws DataAccessException;
    
    public Object insert(String statementName) throws DataAccessException;
    
    public Object insert(String statementName, Object parameterObject) throws DataAccessException;
    
    public int update(String statementName) throws DataAccessException;
    
    public int update(String statementName, Object parameterObject) throws DataAccessException;
    
    /**
     * Returns void, unlike the other update overloads, and takes the expected row count as
     * requiredRowsAffected instead of handing a count back.
     */
    public void update(String statementName, Object parameterObject, int requiredRowsAffected) throws DataAccessException;
    
    public int delete(String statementName) throws DataAccessException;
    
    public int delete(String statementName, Object parameterObject) throws DataAccessException;
    
    /**
     * Follows the same shape as the three-argument update, passing requiredRowsAffected and
     * returning nothing.
     */
    public void delete(String statementName, Object parameterObject, int requiredRowsAffected) throws DataAccessException;
	
}
