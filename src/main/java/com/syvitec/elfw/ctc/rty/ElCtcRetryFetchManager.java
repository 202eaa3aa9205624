/*
 * Hands out retry rows of one run (app, id, processing date, run number) to worker threads one at
 * a time. Rows are loaded in batches of up to fetchSize via the result DAO, asking for status
 * "ERR", and each loaded batch is marked RDY by its execution sequence numbers. One shared
 * instance per run key is kept, and both getInstance and getCtcData are synchronized, so
 * concurrent callers draw from a single buffer and no row is handed out twice from it.
 */
package com.syvitec.elfw.ctc.rty;

import com.syvitec.elfw.ctc.ElCtcStatus;
import com.syvitec.elfw.ctc.vo.ElCtcRsltInfo;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.log.AppLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.context.ApplicationContext;

public class ElCtcRetryFetchManager {
    private static ElCtcRetryFetchManager instance;

    private ApplicationContext applicationContext = null;

    /**
     * Upper bound passed to the DAO for one batch; the constructor always overwrites this default
     * with the caller's value.
     */
    private int                        fetchSize = 10;

    /**
     * Buffer of loaded but not yet handed-out rows; getCtcData removes from its head and refills
     * only when it is empty.
     */
    private List<ElCtcRsltInfo>        listFetch;
    
    private String appId;
    
    private String ctcId;
    
    private String prcDt;
    
    private int excNo;
    
    private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
    
    private final IELCtcRsltDao elCtcRsltDao = elDaoFactory.getELCtcRsltDao();
    
 
    private ElCtcRetryFetchManager(ApplicationContext applicationContext,String appId, String ctcId, String prcDt, int excNo,int fetchSize) {
        this.applicationContext = applicationContext;
        listFetch = new ArrayList<ElCtcRsltInfo>();
        this.appId    = appId;
        this.ctcId    = ctcId;
        this.prcDt    = prcDt;
        this.excNo    = excNo;
        this.fetchSize = fetchSize;
        init();
        
    }
    
    /**
     * init
     */
    public void init() {
    }

    /**
     * Calls for the same app, id, date and run number share one instance; a call with another
     * app, id, date or run number replaces it with a new instance for that run.
     */
    public static synchronized ElCtcRetryFetchManager getInstance(ApplicationContext applicationContext,String appId, String ctcId, String prcDt, int excNo,int fetchSize ) {
        // The key is compared field by field with null-aware equality, so a change in any of the
        // four values (for example the same id and date but run number 2 after 1) builds a fresh
        // instance with an empty buffer.
        if (instance == null || !Objects.equals(instance.appId, appId) || !Objects.equals(instance.ctcId, ctcId)
                || !Objects.equals(instance.prcDt, prcDt) || instance.excNo != excNo) {
            instance = new ElCtcRetryFetchManager(applicationContext,appId,ctcId,prcDt,excNo,fetchSize);
        }
        return instance;
    }
    
    private int getFetchList() throws SQLException {
        
        int iRow = 0;
        // Replaces the buffer with the new batch rather than appending, which is only done when
        // the buffer is already empty.
        listFetch = elCtcRsltDao.getCtcExcInfo(appId, ctcId, prcDt, excNo, "ERR" , this.fetchSize);
        List<Long> alExcSeq = new ArrayList<Long>();
        for (ElCtcRsltInfo info :listFetch) {
            alExcSeq.add(info.getExcSeq());
        }
        //update 처리수행...
        if (alExcSeq.size() > 0) {
            // Marks the just-loaded rows RDY by their sequence numbers; skipped when the batch is
            // empty.
            int iUpdRow = elCtcRsltDao.updateCtcRsltStatus(appId,ctcId,prcDt,excNo, ElCtcStatus.RDY.name(), alExcSeq);
            
            AppLog.debug("- listFetch size : " + listFetch.size());  
            AppLog.debug("- Retry updateCtcRsltStatus row : "+ iUpdRow);

           }
        return iRow;
    }
    
    /**
     * Returns null once the DAO yields no more rows, which is the signal callers use to stop.
     */
    public synchronized ElCtcRsltInfo getCtcData() {
        ElCtcRsltInfo input = null;
        //데이터 패치 하기...
        if (listFetch.size() ==0) {
            try {
                // Any exception from loading or marking is discarded here, and the row count check
                // below decides the result.
                getFetchList();
            }catch(Exception e) {
            }
        }
        if (listFetch.size() > 0) {
            input = listFetch.remove(0);
        }

        return input;
    }

}
