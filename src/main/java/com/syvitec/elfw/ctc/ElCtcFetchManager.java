/*
 * Shares one row iterator among worker threads. It pulls rows into a buffer in batches of
 * fetchSize and hands them out one at a time under the manager's lock. The first getInstance call
 * fixes the iterator and the batch size.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.core.CommVO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.ApplicationContext;

public class ElCtcFetchManager {
    private static ElCtcFetchManager instance;

    private List<CommVO> listFetch;
    private int fetchSize = 10;
    private Iterator<CommVO> itrCursor = null;
    private ApplicationContext applicationContext = null;

    private ElCtcFetchManager(ApplicationContext applicationContext, Iterator<CommVO> iter, int fetchSize) {
        this.applicationContext = applicationContext;
        this.fetchSize = fetchSize;
        listFetch = new ArrayList<CommVO>();
        itrCursor = iter;
    }

    public static synchronized ElCtcFetchManager getInstance(ApplicationContext applicationContext, Iterator<CommVO> iter, int fetchSize) {
        if (instance == null) {
            instance = new ElCtcFetchManager(applicationContext, iter, fetchSize);
        }
        return instance;
    }
    
    /**
     * Appends up to fetchSize rows and returns how many were added; with 3 rows left and fetchSize
     * 10 it adds 3 and returns 3.
     */
    private int getFetchList() {
        int iRow = 0;

        for (iRow = 0; iRow < this.fetchSize; iRow++) {
			if (itrCursor.hasNext()) {
				Object obj = itrCursor.next();
				CommVO commVo = (CommVO)obj;
				listFetch.add(commVo);
			} else {
				break;
			}
		}
		return iRow;
    }

    /**
     * Refills only when the buffer is empty. It returns null once the iterator is exhausted, or on
     * every call if fetchSize is 0.
     */
    public synchronized CommVO getCtcData() {
        CommVO commVo = null;
        if(listFetch.size() == 0) {
        	// A fetch error is rethrown so that it is not mistaken for the end of the data.
        	try {
	            getFetchList();
	        } catch (Exception e) {
	            throw new IllegalStateException("Failed to fetch the next batch of rows", e);
	        }
        }

        if(listFetch.size() > 0) {
            commVo = listFetch.remove(0);
        }
        
        return commVo;
    }
}
