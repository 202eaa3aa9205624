/*
 * Holds one process-wide execution record and a shared fetched-row counter. The first getInstance
 * call fixes the record. load replaces it with the row the DAO reads for the same app, CTC id,
 * date and execution number. getCtcStatus returns that record's status, or null when there is no
 * record.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;

public class ElCtcExcManager {

	private static ElCtcExcManager instance;

	private ElCtcExcInfo excInfo;
	private long fetchRowCnt=0;
	
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
	private final IELCtcExcDao elCtcExcDao = elDaoFactory.getELCtcExcDao();

	private ElCtcExcManager(ElCtcExcInfo excInfo) {
		this.excInfo = excInfo;
	}

	/**
	 * Arguments to later calls are ignored once the instance exists.
	 */
	public static synchronized ElCtcExcManager getInstance(ElCtcExcInfo excInfo) {
		if (instance == null) {
			instance = new ElCtcExcManager(excInfo);
		}
		return instance;
	}

	public void load() {
		if (excInfo != null) {
			synchronized (excInfo) {
				excInfo = elCtcExcDao.getCtcExcInfo(excInfo.getAppId(), excInfo.getCtcId(), excInfo.getPrcDt() , excInfo.getExcNo());
			}
		}
	}

	public ElCtcExcInfo getCtcExc() {
		if (excInfo == null)
			return null;
		synchronized (excInfo) {
			if (excInfo == null)
				return null;
			return excInfo;
		}
	}
	
	public String getCtcStatus() {
		if (excInfo != null) {
			synchronized (excInfo) {
				if (excInfo == null)
					return null;
				return excInfo.getExcStatus();
			}
		}


		return null;
	}
	
	/**
	 * Counts rows handed out to workers. It is synchronized on the manager, not on the record's
	 * lock.
	 */
	public synchronized void addEndReadRowCnt() {
        fetchRowCnt++;
    }

    public synchronized long getEndFetchRowCnt() {
        return fetchRowCnt;
    }
	
}
