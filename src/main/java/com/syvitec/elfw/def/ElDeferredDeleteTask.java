/*
 * Runnable that passes the configured number of days to keep into the deferred DAO's deleteElDef
 * and logs how many rows it reports. Any exception is caught and logged, so a failure never
 * propagates out of run to the thread or executor running it.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.log.AppLog;

/**
 * Deferred 원장 정보를 삭제를 처리하는 ElDeferredDeleteTask 클래스입니다.
 *
 * @see com.syvitec.elfw.def.ElDeferredDeleteTask
 */
public class ElDeferredDeleteTask implements Runnable {
    private final IElDaoFactory elDaoFactory;
    private final IElDefDao elDefDao;
    private int saveDay = 0;

    public ElDeferredDeleteTask(int saveDay) {
        // The DAO is resolved once at construction and reused on every run.
        this.elDaoFactory = ElFactory.getElDaoFactory();
        this.elDefDao = elDaoFactory.getElDefDao();
        this.saveDay = saveDay;
    }

    @Override
    public void run() {
        try {
        	AppLog.debug("Deferred Data Delete Start : Save Day => " + this.saveDay);
            int iRow = elDefDao.deleteElDef(this.saveDay);
            AppLog.debug("Deferred Data Delete END : " + iRow);
        } catch (Exception e) {
            AppLog.error("ElDeferredDeleteTask ERROR", e);
        }
    }
}
