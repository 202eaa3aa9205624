/*
 * A polling thread that, on each pass while bRunning is set, checks free capacity in
 * ElDeferredThreadPoolExecutor and the time-range adapter. When both allow it, the thread reads a
 * batch of INS records, and on every Nth pass a batch of RTY records, then submits each record as
 * an ElDeferredServiceTask. How long it sleeps depends on what was found. Static helpers expose
 * the configuration that the tasks also use: the JWT auth header, the base URL, the sleep and
 * retry settings, the handler adapter class name and the image logger.
 */
package com.syvitec.elfw.def;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.img.ElAbstractDBImageLogger;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.util.PropUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Level;

/**
 * Deferred DATA를 실행하는 ListenerThread 정의하는 클래스입니다.<br>
 * <br>
 * 
 * @see com.syvitec.elfw.def.ElDeferredListener 
 */

public class ElDeferredListener extends Thread {

	private final IElDaoFactory elDaoFactory;
	private final IElDefDao elDefDao;
	
	/**
	 * Cleared by stopDeffered. It is checked only at the top of the loop, so a pass already under
	 * way, including its sleeps, finishes before the thread exits.
	 */
	private boolean bRunning = true;
	
	/**
	 * HTTP header name under which getHttpHeader places the signed token.
	 */
	public static final String EL_DEFERRED_AUTH_KEY = "Proworks-Deferred-Auth-Token";
	
	public ElDeferredListener() {
		this.elDaoFactory = ElFactory.getElDaoFactory();
		this.elDefDao = elDaoFactory.getElDefDao();
	}
	
	/**
	 * Deferred DATA 처리 가능여부를 return합니다..<br>
	 * @return true : Deferred DATA 사용 설정, false : Deferred DATA 사용 설정 안됨.
	 */
	public static boolean isDeferredUsed() {
		boolean bre = false;

		// Only the exact value "Y" enables deferred processing; "y", null or anything else
		// disables it.
		String value = PropUtil.getMessage("EL_DEFERRED_USE_YN");
		if (value != null && "Y".equals(value)) {
			bre = true;
		}

		return bre;
	}

	/**
	 * Deferred DATA 처리시 즉시 처리 여부를 return합니다..<br> 
	 * @return true : EL_DEFERRED_ADD_IMMEDIATELY_YN 설정이 Y, false : 그 외
	 */
	public static boolean isDeferredAddImmediately() {
		boolean bre = false;
		String value = ElConfig.getValue("EL_DEFERRED_ADD_IMMEDIATELY_YN", null);
		if (value != null && "Y".equals(value)) {
			bre = true;
		}
		return bre;
	}

	public void run() {
		// Counts passes for the retry schedule and starts at 1. With the default interval of 5,
		// RTY records are read on the pass where the counter reaches 5; it is then reset to 0 and
		// incremented back to 1. Passes skipped for capacity or time still count, but passes that
		// end in an exception do not.
		int iRow = 1;
		
		while (bRunning) {
			try {
				// Each pass builds a fresh context and header and sets them as current for this
				// thread before the DAO calls, carrying the level from getLoggerLevel.
				ControllerInvocationContext controllerContext = new ControllerInvocationContext();
				ElHeader elHeader = new ElHeader();
				controllerContext.setElHeader(elHeader);
				
				Level deferredLogLevel = getLoggerLevel();
				elHeader.setSvcLogLevel(deferredLogLevel);
				
				ControllerInvocationContext.setCurrent(controllerContext);
				
				int iActiveThreadCount = ElDeferredThreadPoolExecutor.getInstance().getActiveCount();
				// The adapter is looked up twice per pass. If checkTimeRange returns null,
				// unboxing it throws, and the catch block below handles that like any other error.
				if ( iActiveThreadCount < ElDeferredThreadPoolExecutor.getThreadPoolSize()
						&& ( getDeferredCheckTimeRangeAdapter() == null 
							|| getDeferredCheckTimeRangeAdapter().checkTimeRange() == true ) ) {
					int iInsPrcCount = processDeferred(ElDeferredStatus.INS.name());
					int iRtyPrcCount = 0;
					if (iRow >= getDeferredRtyProcessInterval() ) {
						iRow = 0;
						iRtyPrcCount = processDeferred(ElDeferredStatus.RTY.name());
					}
					// Nothing was found. With the defaults (0 ms and 5 s), the thread waits 5
					// seconds before polling again.
					if ( iInsPrcCount == 0 && iRtyPrcCount == 0 ) {
						if (getDeferredNotFoundSleepMilliSecond() != 0) {
							Thread.sleep(getDeferredNotFoundSleepMilliSecond());
						}
						Thread.sleep(getDeferredNotFoundSleepSecond() * 1000);
					} else if ( iInsPrcCount == 0 && iRtyPrcCount != 0 ) {
						Thread.sleep(getDeferredRtyIntervalSleepSecond() * 1000);
					}
				} else {
					// The pool is full or the time window is closed, so the thread waits one
					// second and checks again.
					Thread.sleep(1000);
				}
				
				iRow++;
			} catch (Exception e) {
				// Any failure in a pass is logged and followed by a one-second pause, so a
				// persistent error cannot spin the loop.
				AppLog.error("ElDeferredListener Start Error", e);
				e.printStackTrace();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
				}
			}
		}

	}
	
	/**
	 * Deferred DATA 실행 시간 체크 Adapter를 return 합니다..<br> 
	 * 
	 * @return 설정된 Adapter, 설정이 없거나 Adapter를 찾지 못하면 NULL
	 */
	private ElDeferredCheckTimeRangeAdapter getDeferredCheckTimeRangeAdapter() {
		// Defaults to DefaultDeferredCheckTimeRangeAdapter; setting an empty value turns the time
		// check off. A configured class that is not an ElDeferredCheckTimeRangeAdapter makes the
		// cast below throw, which run catches.
		String className = ElConfig.getValue("EL_DEFERRED_CHECK_TIME_RANGE_ADAPTER_CLASS_NAME", DefaultDeferredCheckTimeRangeAdapter.class.getName());
		if (className == null || "".equals(className)) {
			return null;
		}

		Adapter adapter = AdapterManager.getInstance().getAdapter(className, null);
		if (adapter == null) {
			return null;
		}

		ElDeferredCheckTimeRangeAdapter deferredCheckTimeRangeAdapter = (ElDeferredCheckTimeRangeAdapter)adapter;

		return deferredCheckTimeRangeAdapter;
	}

	public void stopDeffered() {
		bRunning = false;
	}

	private Level getLoggerLevel() {
		// Matching is case-insensitive; any other value, such as "TRACE", falls back to ERROR.
		String logLevel = ElConfig.getValue("EL_DEF_SELECT_SQL_LOG_LEVEL", "ERROR"); // default : ERROR
		if (logLevel != null && !"".equals(logLevel)) {
			if ("DEBUG".equalsIgnoreCase(logLevel)) {
				return Level.DEBUG;
			} else if ("INFO".equalsIgnoreCase(logLevel)) {
				return Level.INFO;
			} else if ("WARN".equalsIgnoreCase(logLevel)) {
				return Level.WARN;
			} else if ("ERROR".equalsIgnoreCase(logLevel)) {
				return Level.ERROR;
			} else if ("FATAL".equalsIgnoreCase(logLevel)) {
				return Level.FATAL;
			}
		}

		return Level.ERROR;
	}
	
	/**
	 * Reads up to EL_DEFERRED_READ_COUNT records with the given status and submits each one. One
	 * token header is built per batch and shared by all of its tasks. A record whose submission
	 * throws is only logged at debug level but is still counted, because the return value is the
	 * list size that run uses to decide how long to sleep.
	 */
	private int processDeferred(String defStatus) {
		String appId = ElConfig.getRunAppId();
		int iDeferredReadCount = getDeferredReadCount();
		ArrayList<ElDefVo> alDefList = elDefDao.getElDefRunList(appId, defStatus, iDeferredReadCount);
		String baseUrl = getDeferredHttpBaseUrl();
		HashMap<String, String> hmHttpHeader = getHttpHeader();
		String encode = ElConfig.getReqResEncode();
		if (alDefList.size() > 0) {
			AppLog.debug(" - processDeferred(" + defStatus + ") Prc Count : " + alDefList.size());
			for (int i=0; i<alDefList.size(); i++) {
				ElDefVo curDefVo = alDefList.get(i);
				try {
					ElDeferredServiceTask defTask = new ElDeferredServiceTask(baseUrl, curDefVo, hmHttpHeader, encode);
					ElDeferredThreadPoolExecutor.getInstance().execute(defTask);
				} catch (Exception e) {
					AppLog.debug("ElDeferredServiceTask execute ERROR", e);
				}
			}
		}

		return alDefList.size();
	}
	
	public static HashMap<String, String> getHttpHeader() {

		HashMap<String, String> hmHttpHeader = new HashMap<String, String>();

		// The token carries the FromServerId claim from the syvitec.server.id system property and
		// is signed with getDeferredAuthKey. A fresh token is made on every call.
		long expiredSecond = getDeferredAuthTokenExpiredSecond();

		Map map = new HashMap<String, Object>();
		String elServerId = System.getProperty("syvitec.server.id");

		map.put("FromServerId", elServerId);
		String token = ElJwtUtil.createToken(getDeferredAuthKey(), expiredSecond, map);

		hmHttpHeader.put(EL_DEFERRED_AUTH_KEY, token);

		return hmHttpHeader;

	}

	private int getDeferredReadCount() {
        int iNum = 5;
        
        String num = ElConfig.getValue("EL_DEFERRED_READ_COUNT", "5"); //default : 5
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
	
	public static String getDeferredAuthKey() {
		String key = ElConfig.getValue("EL_DEFERRED_AUTH_KEY", "_DEFERRED_AUTH_KEY_");
		return key;
	}

	public static long getDeferredAuthTokenExpiredSecond() {
		// The default is 60*60*24*30 = 2,592,000 seconds (30 days). A missing setting makes
		// parseLong throw on null, which keeps that default.
		long iNum = 60 * 60 * 24 * 30;

		String num = ElConfig.getValue("EL_DEFERRED_AUTH_TOKEN_EXPIRED_SECOND", null);
		try {
			iNum = Long.parseLong(num);
		} catch (Exception e) {
		}

		return iNum;
	}

	public static String getDeferredHttpBaseUrl() {
		// The PropUtil value takes precedence; ElConfig is consulted only when it is null or
		// empty, and the result can still be null.
		String baseUrl = PropUtil.getMessage("EL_DEFERRED_HTTP_BASE_URL");
		if (baseUrl == null || "".equals(baseUrl)) {
			baseUrl = ElConfig.getValue("EL_DEFERRED_HTTP_BASE_URL", null);
		}

		return baseUrl;
	}
	
	public static int getDeferredNotFoundSleepSecond() {
        int iNum = 5;
        
        String num = ElConfig.getValue("EL_DEFERRED_NOT_FOUND_SLEEP_SECOND", "5"); //default : 5
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
	
	public static int getDeferredNotFoundSleepMilliSecond() {
        int iNum = 0;
        
        String num = ElConfig.getValue("EL_DEFERRED_NOT_FOUND_SLEEP_MILLI_SECOND", "0"); //default : 0
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
	
	public static int getDeferredRtyIntervalSleepSecond() {
        int iNum = 3;
        
        String num = ElConfig.getValue("EL_DEFERRED_RTY_INTERVAL_SLEEP_SECOND", "3"); //default : 3
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }

	public static String getDefServiceHandlerAdapterClassName() {		
		String defServiceHandlerAdapterClassName = ElConfig.getValue("EL_DEFERRED_SERVICE_HANDLER_ADAPTER_CLASS_NAME", DummyDeferredServiceHandleAdapter.class.getName());
		return defServiceHandlerAdapterClassName;
	}

	public static ElAbstractDBImageLogger getDeferredImageLogger() {
		// Calls the static no-argument getInstance of the configured class by reflection. A lookup
		// or invocation failure is logged and returns null. A class that returns a non-logger
		// object makes the cast after the try block throw ClassCastException.
		String imgLoggerClassName = ElConfig.getValue("EL_DEFERRED_IMAGE_LOGGER_CLASS_NAME", DeferredDBImageLogger.class.getName());
		Object retObj = null;
		try {
			Class<?> cls = ElBeanUtils.getClass(imgLoggerClassName);
			Method method = cls.getMethod("getInstance");
			retObj = method.invoke(null);
		} catch (Exception e) {
			AppLog.error("getDeferredImageLoggerClassName ERROR", e);
		}
		ElAbstractDBImageLogger imgLogger = (ElAbstractDBImageLogger)retObj;

		return imgLogger;
	}
	
	public static int getDeferredRetryMaxCount() {
        int iNum = 3;
        
        // An unparseable value keeps the default of 3.
        String num = ElConfig.getValue("EL_DEFERRED_RETRY_MAX_COUNT", "3"); //default : 3
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
	
	public static int getDeferredRtyProcessInterval() {
        int iNum = 5;
        
        // An interval of 0 or 1 makes run read retries on every pass, because the counter is
        // already at least 1 when it is compared.
        String num = ElConfig.getValue("EL_DEFERRED_PROCESS_RTY_INTERVAL", "5"); //default : 5
        
        try {
            iNum = Integer.parseInt(num);
        } catch (Exception e) {
        }
        
        return iNum;
    }
}
