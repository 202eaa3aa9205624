/*
 * Queues image-log entries in memory and writes them to a database in JDBC batches from a
 * background thread. Producers call addImageLog, which timestamps each entry, applies the warning
 * and maximum queue limits and notifies the writer. runImageLog waits on the same list until
 * enough entries are queued or the timer has elapsed, then drains the list and calls
 * insertImageLog outside the lock. Subclasses supply the SQL, the parameter binding and the
 * connection. stop, and flushImageLog while the writer is alive, drain the queue on the caller's
 * thread and set the flag that ends the writer loop.
 */
package com.syvitec.elfw.log.img;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DateUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Image Logger Abstract
 *
 */

public abstract class ElAbstractDBImageLogger {
	/**
	 * This flag belongs to each logger instance. Stopping or flushing one logger ends only its
	 * own wait loop.
	 */
	private boolean flushFlag = false;
	/**
	 * Static, so all logger instances share it and each initialize overwrites it. It is empty when
	 * syvitec.server.id is unset, and it prefixes the queue alert messages.
	 */
	private static String elServerId = null;
	/**
	 * Holds queued Hashtable entries and is the monitor for wait and notify between producers and
	 * the writer thread. It stays null unless initialize starts the writer, and stop sets it back
	 * to null.
	 */
	private List imageLogList = null;
	private Thread imageLoggerThread;

	private boolean bUseMode = false;
	/**
	 * Number of queued entries that makes the writer drain the queue without waiting for the
	 * timer.
	 */
	private int queueSize = 10;
	/**
	 * Writer wait timeout in seconds; 0 makes the writer wait until notified.
	 */
	private int timerSecond = 30;

	/**
	 * Setting either limit to 0 turns its check off in addImageLog.
	 */
	private int warnQueueSize = 0;
	private int maxQueueSize = 0;

	/**
	 * A non-null value switches the logger on even when the use mode is false, and it labels the
	 * config log.
	 */
	private String logGbn = null;
	
	
	public ElAbstractDBImageLogger(String logGbn) {
		this.logGbn = logGbn;
		initialize();

	}
	

	/**
	 * Constructor
	 */
	public ElAbstractDBImageLogger() {
		initialize();
	}

	/**
	 * Constructor
	 * 
	 * @param _queueSize
	 *            Image Queue Size
	 * @param _timerSecond
	 *            Image second
	 */
	public ElAbstractDBImageLogger(String _logGbn, boolean _bUseMode, int _queueSize, int _timerSecond, int _warnQueueSize,
			int _maxQueueSize) {
		// Uses the given settings instead of the ElConfig values read by the other constructors.
		this.logGbn = _logGbn;
		initialize(_logGbn, _bUseMode, _queueSize, _timerSecond, _warnQueueSize, _maxQueueSize);

	}

	/**
	 * Initialize(Only Common)
	 */
	synchronized private void initialize() {

		// These values come from ElConfig, and the label passed on is the field, so a logger built
		// without a label starts only when image use is enabled.
		boolean curUseMode = ElConfig.isImageUseYn();
		int curQueueSize = ElConfig.getImageLogQueueSize();
		int curTimerSecond = ElConfig.getImageLogTimerSecond();
		int curWarnQueueSize = ElConfig.getImageLogQueueWarnSize();
		int curMaxQueueSize = ElConfig.getImageLogQueueErrorSize();

		initialize(logGbn, curUseMode, curQueueSize, curTimerSecond, curWarnQueueSize, curMaxQueueSize);
	}

	/**
	 * Initialize
	 * 
	 * @param _queueSize
	 *            Image Queue Size
	 * @param _timerSecond
	 *            Image second
	 */
	synchronized private void initialize(String logGbn, boolean _bUseMode, int _queueSize, int _timerSecond,
			int _warnQueueSize, int _maxQueueSize) {
		try {
			String printLogGbn = logGbn;
			// Without a label, the class name heads the config log.
			if (printLogGbn == null) printLogGbn = this.getClass().getName();
				AppLog.info("################# " + printLogGbn + " Config ################");
				
				elServerId = System.getProperty("syvitec.server.id");
				if (elServerId == null)
					elServerId = "";

				bUseMode = _bUseMode;
				queueSize = _queueSize;
				timerSecond = _timerSecond;
				warnQueueSize = _warnQueueSize;
				maxQueueSize = _maxQueueSize;
				
				AppLog.info(" - elServerId    :" + elServerId);
				AppLog.info(" - bUseMode      :" + bUseMode);
				AppLog.info(" - QueueSize     :" + queueSize);
				AppLog.info(" - timerSecond   :" + timerSecond);
				AppLog.info(" - warnQueueSize :" + warnQueueSize);
				AppLog.info(" - maxQueueSize  :" + maxQueueSize);
				AppLog.info("################# " + printLogGbn + " Config ################");

			// If neither condition holds, imageLogList stays null, no writer starts, and
			// addImageLog skips every entry.
			if (bUseMode || logGbn != null) {
				imageLogList = new ArrayList();

				Runnable r = new Runnable() {
					public void run() {
						runImageLog();
					}
				};

				imageLoggerThread = new Thread(r);
				imageLoggerThread.start();
				AppLog.info("- " + printLogGbn + " DBLog Start");
			}
		} catch (Exception e) {
			// Failures are logged, not thrown, so construction completes even when the writer did
			// not start.
			AppLog.error("[ElAbstractDBImageLogger.initialize] Exception Occured.", e);
		}
	}

	/**
	 * WAS-Stop Call
	 */
	public synchronized void stop() {

		if (imageLogList != null ) { 
			AppLog.info("- ElAbstractDBImageLogger stop ...");
			// The flag is set before the interrupt so that the writer leaves its loop instead of
			// waiting again.
			setFlushFlag(true);
			Object[] log = imageLogList.toArray();
			// Remaining entries are written synchronously on the calling thread before the queue
			// is dropped.
			insertImageLog(log);
	
			if (imageLoggerThread != null) {
				imageLoggerThread.interrupt();
			}
	
			imageLoggerThread = null;
			imageLogList = null;
			imageLoggerThread = null;
	
			// Resetting the use mode makes later addImageLog calls on an unlabelled logger return
			// without queuing.
			bUseMode = false;
			queueSize = 10;
		}
	}

	/**
	 * Set when an entry is dropped at the maximum, so the next accepted entry logs a single SOLVED
	 * message.
	 */
	boolean bQueueMax = false;

	/**
	 * Queues an image log entry
	 * 
	 * @param imgVo
	 */
	public void addImageLog(CommVO imgVo) {
		if (bUseMode || logGbn != null) { 
			// Each entry holds the VO under "argDoc" and its enqueue time under "dateTime";
			// insertImageLog groups entries by that time's date, not by the VO's trace date.
			Hashtable ht = new Hashtable();
			ht.put("argDoc", imgVo);

			String dateTime = null;
			try {
				dateTime = DateUtil.getNow("yyyyMMddHHmmssSSS");
			} catch (Exception e) {
				e.printStackTrace();
			}

			ht.put("dateTime", dateTime);
			synchronized (imageLogList) {
				int iCurrentQueueSize = imageLogList.size();

				if (warnQueueSize != 0) {
					// The equality test makes the warning fire each time the queue grows through
					// that size, not on every add. For example, warn 800 with max 1000 reports
					// 80%, and with max 0 it reports 100%.
					if (iCurrentQueueSize == warnQueueSize) {
						int iPersent = 0;
						if (maxQueueSize != 0)
							iPersent = (iCurrentQueueSize * 100) / maxQueueSize;
						else
							iPersent = (iCurrentQueueSize * 100) / warnQueueSize;

						AppLog.error(elServerId + "|WARNING_QUEUESIZE|QUEUE SIZE IS " + iPersent + "%");
						System.out.println(elServerId + "|WARNING_QUEUESIZE|QUEUE SIZE IS " + iPersent + "%");
					}
				}

				if (maxQueueSize != 0) {
					// At or above the maximum, the new entry is dropped instead of queued, and the
					// method returns.
					if (iCurrentQueueSize >= maxQueueSize) {
						AppLog.error(elServerId + "|CRITICAL_QUEUESIZE|QUEUE SIZE IS MAX (" + iCurrentQueueSize + "/"
								+ maxQueueSize + ") ");
						System.out.println(elServerId + "|CRITICAL_QUEUESIZE|QUEUE SIZE IS MAX (" + iCurrentQueueSize
								+ "/" + maxQueueSize + ") ");
						bQueueMax = true;
						return;
					} else {
						if (bQueueMax) {
							AppLog.error(elServerId + "|SOLVED_QUEUESIZE|QUEUE SIZE IS UNDER MAX");
							System.out.println(elServerId + "|SOLVED_QUEUESIZE|QUEUE SIZE IS UNDER MAX");
							bQueueMax = false;
						}
					}
				}

				imageLogList.add(ht);
				// Wakes the writer, which then rechecks the queue size and its timer.
				imageLogList.notify();
			}
		}
	}

	/**
	 * flag Set
	 * 
	 * @param arg
	 *            Flush Flag
	 */
	private void setFlushFlag(boolean arg) {
		flushFlag = arg;
	}

	/**
	 * Flush &amp; Image Execute Thread
	 */
	public void reloadImageLog() {
		// Flushing sets the flush flag so the old writer ends its loop; the new thread clears the
		// flag when runImageLog starts.
		flushImageLog();
		Runnable r = new Runnable() {
			public void run() {
				runImageLog();
			}
		};
		imageLoggerThread = new Thread(r);
		imageLoggerThread.start();
	}

	/**
	 * DB Image
	 */

	private void runImageLog() {
		Object[] log = null;
		setFlushFlag(false);
		// Because this starts at 0, the first wake-up always counts as past the timer, so anything
		// queued then is written.
		long loLastInsTime = 0;

		// The loop starts by clearing this logger's flush flag.
		while (!flushFlag) {
			try {
				synchronized (imageLogList) {
					// Waits while fewer than queueSize entries are queued; each notify from
					// addImageLog brings the thread back to this check.
					while ((imageLogList.size() < queueSize) && (!flushFlag)) {
						if (timerSecond != 0) {
							imageLogList.wait(timerSecond * 1000);
						} else {
							imageLogList.wait();
						}

						boolean bTryTime = false;
						long loReTryTime = System.currentTimeMillis() - loLastInsTime;
						// With timerSecond 30, a wake-up 31 s after the last insert breaks out and
						// writes whatever is queued, even a single entry.
						if (loReTryTime > timerSecond * 1000) {
							bTryTime = true;
						}

						if ((!imageLoggerThread.isAlive()) || ((timerSecond != 0) && (bTryTime))) {
							break;
						}
					}

					// The snapshot and clear happen under the lock, so producers can resume while
					// the batch is written below.
					log = imageLogList.toArray();
					imageLogList.clear();
				}
			} catch (InterruptedException ie) {
				if (AppLog.isErrorEnabled()) {
					AppLog.error("[ElAbstractDBImageLogger.runImageLog] ElAbstractDBImageLogger\uc5d0\uc11c "
							+ "Interrupt\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.", ie);
				}
			} catch (Exception e) {
				if (AppLog.isErrorEnabled()) {
					AppLog.error("[ElAbstractDBImageLogger.runImageLog] Exception", e);
				}
			}

			// Only non-empty snapshots reach the database, and loLastInsTime is updated only after
			// a write, which restarts the timer.
			if (log != null && log.length > 0) {
				if (AppLog.isInfoEnabled()) {
					AppLog.info("[ElAbstractDBImageLogger.runImageLog] SecureQue= " + log.length);
				}
				insertImageLog(log);
				log = null;
				loLastInsTime = System.currentTimeMillis();
			}
		}
	}

	/**
	 * Flush & Image
	 */
	public void flushImageLog() {
		Object[] log = null;

		// Does nothing unless the writer is running, so entries queued while no writer is alive
		// stay queued.
		if (imageLoggerThread != null && (imageLoggerThread.isAlive())) {
			try {
				synchronized (imageLogList) {
					log = imageLogList.toArray();
					imageLogList.clear();
					// Setting the flag and notifying while holding the lock wakes the writer so
					// that it leaves both loops.
					setFlushFlag(true);
					imageLogList.notify();
				}
			} catch (Exception e) {
				AppLog.error("[ElAbstractDBImageLogger.flushImageLog] Exception", e);
			}

			if (log != null && log.length > 0) {
				if (AppLog.isInfoEnabled()) {
					AppLog.info("[ElAbstractDBImageLogger.flushImageLog] SecureQue = " + log.length);
				}
				// The snapshot is written on the caller's thread.
				insertImageLog(log);
				log = null;
			}
		}
	}
	
	/**
	 * day is the two-digit day of month taken from the enqueue time of the entries in the pass.
	 */
	public abstract String getImageInsertSql(String day);
	/**
	 * Binds one queued VO to the statement and returns the statement to be batched.
	 */
	public abstract PreparedStatement getImageInsertPreparedStatement(Connection con, PreparedStatement pstmt, CommVO commVo) throws Exception;
	/**
	 * Called once per pass; insertImageLog turns off auto-commit on the connection and closes it.
	 */
	public abstract Connection getConnection() throws Exception;

	
	/**
	 * Image Execute
	 * 
	 * @param argLog
	 */
	public void insertImageLog(Object[] argLog) {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int argLength = argLog.length;
		int iLastLogNum = 0;

		try {
			long beforeSetImageLog = System.currentTimeMillis();

			Hashtable hash = null;

			String curTrDdTm = null;
			String curDate = null;
			String beforeDate = null;

			String day = null;

			// Finds where the date changes. If entries 0 to 2 share a date and entry 3 has the
			// next one, iLastLogNum becomes 3 and only entries 0 to 2 are written in this pass.
			for (int i = 0; i < argLength; i++) {
				hash = (Hashtable) argLog[i];

				curTrDdTm = (String) hash.get("dateTime");
				curDate = curTrDdTm.substring(0, 8);
				if ((beforeDate != null) && (!(beforeDate.equals(curDate)))) {
					iLastLogNum = i;
					break;
				}

				// Characters 6 and 7 of the yyyyMMdd stamp are the day of month.
				day = curTrDdTm.substring(6, 8);
				beforeDate = curDate;
			}

			// A value of 0 means no date change was found, so the whole array is one pass. An
			// empty array gives 0 rows and no batch execute.
			if (iLastLogNum == 0) {
				iLastLogNum = argLength;
			}

			conn = getConnection();
			conn.setAutoCommit(false);

			String query = getImageInsertSql(day);
			pstmt = conn.prepareStatement(query);

			CommVO argDoc = null;
			int iTmpRow = 0;
			for (int i = 0; i < iLastLogNum; i++) {
				// The same statement is reused for every row, so its parameters are cleared before
				// the next VO is bound.
				pstmt.clearParameters();

				hash = (Hashtable) argLog[i];
				argDoc = (CommVO) hash.get("argDoc");

				pstmt = getImageInsertPreparedStatement(conn, pstmt, argDoc);
				
				AppLog.debug("[ElAbstractDBImageLogger.insertImageLog] ImageLogSQL = " + hash.get("dateTime") + ", DATA = " + hash.get("date"));

				pstmt.addBatch();
				iTmpRow++;

				// Commits every 500 rows, so for 1,200 entries batches commit at 500 and 1,000,
				// and the last 200 commit after the loop. A failing 500-row batch is rolled back
				// and the loop continues with the following rows.
				if (iTmpRow % 500 == 0) {
					iTmpRow = 0;
					try {
						pstmt.executeBatch();
						conn.commit();
					} catch (Exception batchEx) {
						try {
							conn.rollback();
						} catch (Exception e) {
						}
					}
				}
			}

			if (iTmpRow > 0) {
				pstmt.executeBatch();
				conn.commit();
			}

			long afterSetImageLog = System.currentTimeMillis();

			if (AppLog.isInfoEnabled()) {
				AppLog.info("[ElAbstractDBImageLogger.insertImageLog] SecureImageLog LAPTIME : " + (afterSetImageLog - beforeSetImageLog));
			}
		} catch (Exception e) {
			// Logs each VO of this pass and rolls back whatever is uncommitted; rows committed in
			// earlier 500-row batches stay.
			Hashtable hash = null;
			CommVO vo = null;
			for (int i = 0; i < iLastLogNum; i++) {
				hash = (Hashtable) argLog[i];
				vo = (CommVO) hash.get("argDoc");
				AppLog.error("ImageLogger Insert Fail VO : [" + vo.toString() + "]");
			}
			AppLog.error("[ElAbstractDBImageLogger.insertImageLog] Exception", e);
			if (conn != null) {
				try {
					conn.rollback();
				} catch (Exception rollbackEx) {
				}
			}
		} finally {
			// The statement and connection are closed whether the insert succeeded or failed.
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (Exception e) {
				}
			}

			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
				}
			}
		}

		// Entries from a later day are written in a separate pass
		if (iLastLogNum != argLength) {
			// Later entries are copied to a new array and passed to a recursive call, which splits
			// again at the next date change. This runs whether or not the first pass succeeded.
			int iSize = (argLength - iLastLogNum);
			Object[] objs = new Object[iSize];
			int iRow = 0;

			Hashtable hash = null;

			for (int i = iLastLogNum; i < argLength; i++) {
				hash = (Hashtable) argLog[i];
				DateUtil.getNow("yyyyMMddHHmmssSSS");
				objs[iRow] = hash;
				iRow++;

			}
			insertImageLog(objs);
		}
	}
}
