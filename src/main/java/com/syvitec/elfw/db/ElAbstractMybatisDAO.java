/*
 * Base DAO over MyBatis that wraps each statement call in one pattern. It sets the dbDataEnc flag
 * on the header from ControllerContextUtil, runs the call, rethrows ElException unchanged or wraps
 * any other exception as ElException ERROR.SYS.003, and clears the flag in finally. Single calls
 * use the inherited getSqlSession. insertBatch, updateBatch and deleteBatch open their own
 * BATCH-executor session from the factory stored by setSqlSessionFactory and flush it every
 * addBatchRow rows. insertAddBatch and deleteAddBatch delegate to updateAddBatch, which binds
 * every row onto one JDBC PreparedStatement.
 */
package com.syvitec.elfw.db;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.apache.ibatis.executor.parameter.ParameterHandler;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.support.SqlSessionDaoSupport;

public class ElAbstractMybatisDAO extends SqlSessionDaoSupport {

    /**
     * Protected, so instances come only from subclasses. setSqlSessionFactory must run before
     * getSqlBatchSession or any batch method, since the stored factory is null until then.
     */
    protected ElAbstractMybatisDAO() {

    }

    /**
     * Holds the same factory that is handed to the superclass, kept so that BATCH sessions can be
     * opened apart from the inherited session.
     */
    private SqlSessionFactory sqlSessionFactory;

    /**
     * Default number of queued rows between flushes or executeBatch calls, used when a caller
     * gives no addBatchRow.
     */
    private final int DEFAULT_ADD_BATH_ROW = 300;

    @Override
    public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {

        // The superclass still receives the factory so that getSqlSession works, and the stored
        // copy is what getSqlBatchSession relies on.
        super.setSqlSessionFactory(sqlSessionFactory);
        this.sqlSessionFactory = sqlSessionFactory;
    }

    public SqlSession getSqlBatchSession() {

        // Opens a new session with autocommit off on every call. The caller owns the session and
        // must close it, as the batch methods do in finally.
        return this.sqlSessionFactory.openSession(ExecutorType.BATCH, false);
    }

    protected Object selectByPk(String statementName) throws ElException {

        Object result = null;

        try {

            // The flag is set just before the query and reset in finally, so it stays true only
            // for this call, even if the query fails. Every other data method here repeats this
            // pair.
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectOne(statementName);
        } catch (ElException ee) {

            // ElException passes through unwrapped and keeps the code it was built with. Anything
            // else becomes ElException ERROR.SYS.003 with the original exception as its cause.
            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return (Object) result;
    }

    protected Object selectByPk(String statementName, Object parameterObject) throws ElException {

        Object result = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectOne(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return (Object) result;
    }

    /**
     * selectList returns a List, so the cast back from Object holds. A query with no rows gives an
     * empty list in MyBatis rather than null.
     */
    protected List list(String statementName) throws ElException {

        Object result = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectList(statementName);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return (List) result;
    }

    protected List list(String statementName, Object parameterObject) throws ElException {

        Object result = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectList(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return (List) result;
    }

    /**
     * Despite the declared SQLException, failures from the session reach the caller as
     * ElException, as in the other overloads.
     */
    protected int insert(String statementName) throws SQLException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().insert(statementName);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected int insert(String statementName, Object parameterObject) throws ElException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().insert(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected int update(String statementName) throws SQLException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().update(statementName);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected int update(String statementName, Object parameterObject) throws ElException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().update(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected int delete(String statementName) throws ElException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().delete(statementName);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected int delete(String statementName, Object parameterObject) throws ElException {

        int result = 0;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().delete(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    /**
     * Runs selectList, so the returned Object is the List of mapped results, and an empty result
     * gives an empty List.
     */
    protected Object execute(String statementName) throws SQLException {

        Object result = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectList(statementName);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    protected Object execute(String statementName, Object parameterObject) throws ElException {

        Object result = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);
            result = getSqlSession().selectList(statementName, parameterObject);
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }

        return result;
    }

    /**
     * Queues each element as an insert on a separate BATCH session opened here, flushing every
     * addBatchRow rows and once more after the loop. ElException escapes without a throws clause,
     * so it is unchecked.
     */
    public int insertBatch(String statement, List<?> list, int addBatchRow) {

        int i = 0;
        SqlSession batchSession = null;
        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);

            batchSession = this.getSqlBatchSession();

            // An empty list skips the loop, the final flush has nothing queued, and the method
            // returns 0. A null list throws NullPointerException, which is wrapped as
            // ERROR.SYS.003.
            int cnt = list.size();
            for (i = 0; i < cnt; i++) {

                batchSession.insert(statement, list.get(i));

                // For example, with addBatchRow 300 and 700 rows, flushes happen after rows 300
                // and 600, and the flush after the loop sends the last 100. An addBatchRow of 0
                // throws ArithmeticException on the first row, which is wrapped as ERROR.SYS.003.
                if ((i + 1) % addBatchRow == 0) {

                    batchSession.flushStatements();
                }
            }

            // 나머지 쓰래기도 처리해준다.
            batchSession.flushStatements();
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            // Clears the flag and closes the batch session on every exit path, calling close only
            // if the session was actually opened.
            ControllerContextUtil.getElHeader().setDbDataEnc(false);
            if (batchSession != null) {
                batchSession.close();
            }
        }

        // After a full loop, i equals list.size(), the number of elements queued. On failure, an
        // exception is thrown instead of this value being returned.
        return i;
    }

    /**
     * Batch insert. AddBatch 기본값 : 300
     *
     * @param statement
     * @param list
     * @return
     */
    public int insertBatch(String statement, List<?> list) {

        int result = this.insertBatch(statement, list, DEFAULT_ADD_BATH_ROW);

        return result;

    }

    /**
     * Batch update
     *
     * @param statement
     * @param list
     * @param addBatchRow
     * @return
     */
    public int updateBatch(String statement, List<?> list, int addBatchRow) {

        int iUpdateCount = 0;
        SqlSession batchSession = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);

            batchSession = this.getSqlBatchSession();

            int cnt = list.size();

            for (int i = 0; i < cnt; i++) {

                // Adds whatever the batch session's update returns for each element, so the total
                // comes from those per-call values and not from the results of flushStatements.
                int iCurUpdCnt = batchSession.update(statement, list.get(i));

                // Follows the same flush rule as insertBatch: a flush every addBatchRow elements,
                // plus one final flush for the remainder.
                if ((i + 1) % addBatchRow == 0) {

                    batchSession.flushStatements();
                }

                iUpdateCount += iCurUpdCnt;
            }

            // 나머지 쓰래기도 처리해준다.
            batchSession.flushStatements();
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
            if (batchSession != null) {
                batchSession.close();
            }
        }

        return iUpdateCount;
    }

    /**
     * Batch update. AddBatch 기본값 : 300
     *
     * @param statement
     * @param list
     * @return
     */
    public int updateBatch(String statement, List<?> list) {

        int result = this.updateBatch(statement, list, DEFAULT_ADD_BATH_ROW);

        return result;
    }

    /**
     * Batch delete.
     *
     * @param statement
     * @param list
     * @param addBatchRow
     * @return
     */
    public int deleteBatch(String statement, List<?> list, int addBatchRow) {

        // Mirrors updateBatch with delete calls, and the returned total sums each delete call's
        // return value.
        int iUpdateCount = 0;
        SqlSession batchSession = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);

            batchSession = this.getSqlBatchSession();

            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {

                int iCurUpdCnt = batchSession.delete(statement, list.get(i));

                if ((i + 1) % addBatchRow == 0) {

                    batchSession.flushStatements();
                }

                iUpdateCount += iCurUpdCnt;
            }

            // 나머지 쓰래기도 처리해준다.
            batchSession.flushStatements();
        } catch (ElException ee) {

            throw ee;
        } catch (Exception e) {

            throw new ElException("ERROR.SYS.003", null, e);
        } finally {

            ControllerContextUtil.getElHeader().setDbDataEnc(false);
            if (batchSession != null) {
                batchSession.close();
            }
        }

        return iUpdateCount;
    }

    /**
     * Batch delete. AddBatch 기본값 : 300
     *
     * @param statement
     * @param list
     * @return
     */
    public int deleteBatch(String statement, List<?> list) {

        return this.deleteBatch(statement, list, DEFAULT_ADD_BATH_ROW);
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 insert/clear 반복. AddBatch 기본값 : 300.
     * insertBatch()는 MyBatis 배치 세션으로 리스트 데이터를 반복해 DB에 삽입하고,
     * insertAddBatch()는 JDBC PreparedStatement 의 addBatch/executeBatch 메소드를 활용한다.
     *
     * @param statement
     * @param list
     */
    public void insertAddBatch(String statement, List<?> list) {

        this.insertAddBatch(statement, list, DEFAULT_ADD_BATH_ROW);
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 insert/clear 반복.
     *
     * @param statement
     * @param list
     * @param addBatchRow
     */
    public void insertAddBatch(String statement, List<?> list, int addBatchRow) {

        // Delegates to updateAddBatch, which runs whatever SQL the mapped statement yields, so
        // inserts share the update path.
        this.updateAddBatch(statement, list, addBatchRow);
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 update/clear 반복. AddBatch 기본값 : 300
     *
     * @param statement
     * @param list
     */
    public void updateAddBatch(String statement, List<?> list) {

        this.updateAddBatch(statement, list, DEFAULT_ADD_BATH_ROW);
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 addBatch/clear 반복.
     * 첫 번째 파라미터로 만든 SQL 문을 모든 행에 사용하며, JDBC PreparedStatement 의
     * addBatch/executeBatch 메소드를 활용한다.
     *
     * @param statement
     * @param list
     * @param addBatchRow
     */
    public void updateAddBatch(String statement, List<?> list, int addBatchRow) {

        // Created from the first element, reused for every row, and closed in finally. It stays
        // null when the list is empty.
        PreparedStatement ps = null;

        try {
            ControllerContextUtil.getElHeader().setDbDataEnc(true);

            // Only the session's configuration and connection are used, because the rows run
            // through plain JDBC rather than a MyBatis executor.
            SqlSession session = this.getSqlSession();

            // MyBatis SqlSession 객체에서 Configuration 객체 추출
            Configuration configuration = session.getConfiguration();

            // MappedStatement 객체에서 BoundSql 객체 추출, BoundSql은 sql과 parameter 정보를 담고 있음
            MappedStatement ms = configuration.getMappedStatement(statement);
            // Besides the SQL text, this BoundSql carries the parameter mappings that every later
            // ParameterHandler receives, so each row's values are read through the first row's
            // mappings.
            BoundSql boundSql = null;

            int cnt = list.size();
            for (int i = 0; i < cnt; i++) {

                Object parameterObject = list.get(i);

                if (i == 0) {
                    // BoundSql 객체로 부터 Sql 문자열을 추출
                    boundSql = ms.getBoundSql(parameterObject);
                    String sql = boundSql.getSql();

                    // Prepared once on the session's connection and reused for all rows, and it is
                    // the only statement closed in finally.
                    ps = session.getConnection().prepareStatement(sql);
                }

                // MyBatis ParameterHandler 생성
                ParameterHandler parameterHandler = configuration.newParameterHandler(ms, parameterObject, boundSql);

                // ParameterHandler 객체로 부터 생성된 parameter object로 매핑된 statement parameter set 설정
                // 최종적으로 ParameterHandler 객체는 parameter mapping에 맞게 생성된 object 객체를 statement의
                // parameter에 set
                parameterHandler.setParameters(ps);

                // clearParameters after addBatch resets only the statement's current values, and
                // rows already added to the batch keep theirs.
                ps.addBatch();
                ps.clearParameters();

                // For example, with addBatchRow 300 and 650 rows, batches execute after rows 300
                // and 600, and the executeBatch after the loop sends the last 50. The results of
                // executeBatch are discarded, and the method returns nothing.
                if ((i + 1) % addBatchRow == 0) {

                    ps.executeBatch();
                }
            }

            // Null only when the list was empty, in which case no SQL is prepared or run.
            if (ps != null) {
                ps.executeBatch();
            }
        } catch (ElException ee) {
            throw ee;
        } catch (Exception e) {
            throw new ElException("ERROR.SYS.003", null, e);
        } finally {
            // Close failures are swallowed so they cannot replace an exception already thrown from
            // the try block.
            try {
                if (ps != null) {
                    ps.close();
                    ps = null;
                }
            } catch (Exception e) {

                /* ignore */
            }

            // Cleared after the statement is closed, on every exit path.
            ControllerContextUtil.getElHeader().setDbDataEnc(false);
        }
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 delete/clear 반복. AddBatch 기본값 : 300
     *
     * @param statement
     * @param list
     */
    public void deleteAddBatch(String statement, List<?> list) {

        this.deleteAddBatch(statement, list, DEFAULT_ADD_BATH_ROW);
    }

    /**
     * SqlSession.getConnection() 객체를 이용하여 delete/clear 반복.
     * deleteBatch()는 MyBatis 배치 세션으로 리스트 데이터를 반복해 DB에서 삭제하고,
     * deleteAddBatch()는 JDBC PreparedStatement 의 addBatch/executeBatch 메소드를 활용한다.
     *
     * @param statement
     * @param list
     * @param addBatchRow
     */
    public void deleteAddBatch(String statement, List<?> list, int addBatchRow) {

        // Delete statements take the same JDBC path as updates and inserts.
        this.updateAddBatch(statement, list, addBatchRow);
    }
}
