/*
 * Keeps the counters for one center-cut run as a lazily created, process-wide singleton:
 * successes, errors, retry successes and retry errors, plus a normal-end flag. The first
 * getInstance call fixes traceSucCount and later arguments are ignored. Counter updates hold the
 * instance lock, and the add methods log progress every traceSucCount increments.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.log.AppLog;

public class ElCtcExcCountManager {

	private static ElCtcExcCountManager instance = null;

	private long sucCount = 0;

	private long errCount = 0;
	
	private long rtySucCount = 0;

	private long rtyErrCount = 0;

	private long traceSucCount = 0;

	/**
	 * It defaults to false, so unless setbNormalEnd(true) is called, the cleanup task treats the
	 * run as abnormal.
	 */
	private boolean bNormalEnd = false;

	private ElCtcExcCountManager(long traceSucCount) {
		this.traceSucCount = traceSucCount;
	}

	public static synchronized ElCtcExcCountManager getInstance(long traceSucCount) {
		if (instance == null) {
			instance = new ElCtcExcCountManager(traceSucCount);
		}

		return instance;
	}

	/**
	 * @return the sucCount
	 */
	public synchronized long getSucCount() {
		return sucCount;
	}

	public void addSucCount() {
		long sucCnt = this.increaseSucCount();
		// increaseSucCount returns the value before the increment, so with a trace of 100 the
		// check matches at 0, 100 and 200; the greater-than-zero test skips 0, so "100" is logged
		// when the 101st success is added.
		if (traceSucCount > 0 && sucCnt % traceSucCount == 0) {
			if(sucCnt > 0)
			{
			    AppLog.info("- Sucess Count : " + sucCnt);
			}
		}
	}

	/**
	 * @return the errCount
	 */
	public synchronized long getErrCount() {
		return errCount;
	}

	public synchronized void addErrCount() {
		this.increaseErrCount();
	}
	
	public synchronized long increaseSucCount() {
		return this.sucCount++;
	}
	
	public synchronized long increaseErrCount() {
		return this.errCount++;
	}

	/**
	 * @return the rtySucCount
	 */
	public synchronized long getRtySucCount() {
		return rtySucCount;
	}

	public void addRtySucCount() {
		long rtySucCnt = this.increaseRtySucCount();
		// This has no greater-than-zero test, so "0" is logged at debug level on the first retry
		// success.
		if (traceSucCount > 0 && rtySucCnt % traceSucCount == 0) {
			AppLog.debug("- Rty Sucess Count : " + rtySucCnt);
		}
	}

	/**
	 * @return the rtyErrCount
	 */
	public synchronized long getRtyErrCount() {
		return rtyErrCount;
	}

	public synchronized void addRtyErrCount() {
		this.increaseRtyErrCount();
	}
	
	public synchronized long increaseRtySucCount() {
		return this.rtySucCount++;
	}
	
	public synchronized long increaseRtyErrCount() {
		return this.rtyErrCount++;
	}

	/**
	 * @return the bNormalEnd
	 */
	public synchronized boolean isbNormalEnd() {
		return bNormalEnd;
	}

	/**
	 * @param bNormalEnd
	 *            the bNormalEnd to set
	 */
	public synchronized void setbNormalEnd(boolean bNormalEnd) {
		this.bNormalEnd = bNormalEnd;
	}

}
