/*
 * Reads items one at a time from a MyBatis cursor under Spring Batch's counting reader lifecycle.
 * doOpen opens a BATCH-executor session with auto-commit off. A subclass must then call
 * setSelectCursor to run the query before the first read. doRead walks the cursor's iterator and
 * returns null once it is exhausted, which ends the step's input.
 */
package com.syvitec.elfw.batch.reader;

import java.util.Iterator;

import lombok.Getter;
import lombok.Setter;

import org.apache.ibatis.cursor.Cursor;
import org.apache.ibatis.session.ExecutorType;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.batch.item.support.AbstractItemCountingItemStreamItemReader;
import org.springframework.beans.factory.InitializingBean;

public class ElCursorItemReader<T> extends AbstractItemCountingItemStreamItemReader<T> 
implements InitializingBean {

	@Setter private SqlSessionFactory sqlSessionFactory;
	@Getter private SqlSession sqlSession;
	private Cursor<T> cursor;
	private Iterator<T> cursorIterator;
	
	/**
	 * The base class uses this name as the prefix of the keys it stores in the execution context,
	 * such as the read count.
	 */
	public ElCursorItemReader() {
		setName(ElCursorItemReader.class.getName());
	}

    @Override
    protected T doRead() throws Exception {
        T next = null;
        if (cursorIterator.hasNext()) {
            next = cursorIterator.next();
        }

        return next;
    }

    @Override
    protected void doOpen() throws Exception {
        sqlSession = sqlSessionFactory.openSession(ExecutorType.BATCH, false);
    }
    
    /**
     * Must run after doOpen, because it queries through the session opened there.
     */
    protected void setSelectCursor(String queryId, Object param) {
        cursor = getSqlSession().selectCursor(queryId, param);
        cursorIterator = cursor.iterator();
    }

    @Override
    protected void doClose() throws Exception {
        // The cursor is closed before its session, which it depends on; the session is closed
        // even when no cursor was selected or closing the cursor throws.
        try {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            sqlSession.close();
            cursorIterator = null;
        }
    }

	@Override
	public void afterPropertiesSet() throws Exception {
	}
}
