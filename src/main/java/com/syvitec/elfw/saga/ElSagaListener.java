/*
 * Runs a background loop that compensates saga transactions whose timeout has passed. Before
 * looping it binds its own controller context and header, with a log level read from
 * configuration, then waits a configured start delay. Each pass, if the saga thread pool has a
 * free thread, it reads timed-out records and hands every global trace's service list to the
 * interceptor process for restore; it sleeps when nothing is found or the pool is full, until
 * stopSaga clears the running flag.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.log.AppLog;

import java.util.List;

import org.apache.logging.log4j.Level;

/**
 * Saga Restore Listener(trstatus 테이블 처리)
 * */
public class ElSagaListener extends Thread {

	ElSagaTrStatusProcess sagaTrStatusProcess = null;
	ElSagaInterceptorProcess sagaProcess = null;
	/**
	 * Loop condition of run; only stopSaga sets it to false.
	 */
	private boolean bRunning = true;

	public ElSagaListener() {

		sagaTrStatusProcess = new ElSagaTrStatusProcess();
		sagaProcess = new ElSagaInterceptorProcess();
	}

	@Override
	public void run() {

		// 이 스레드 전용 Controller Context를 생성하여 사용함
		ControllerInvocationContext controllerContext = new ControllerInvocationContext();
		ElHeader elHeader = new ElHeader();
		controllerContext.setElHeader(elHeader);
		elHeader.setSvcLogLevel(getLoggerLevel());
		// Binds the context to this thread, so code called from the loop can find a header.
		ControllerInvocationContext.setCurrent(controllerContext);

		int iStartDelay = ElSagaConfig.getSagaDaemonStartDelaySecond();

		// The configured delay is in seconds, so a value of 30 waits 30000 ms; an interrupt is
		// ignored.
		try {
			// 연속 모니터링전에 일단 처리하는 시각을 DELAY 처리함
			Thread.sleep(iStartDelay*1000);
		}catch(Exception e) {}

		while(bRunning) {
			try {
				// 현재 스레드가 지정된 스레드개수와 같은경우.. 1초 SLEEP
				int iActiveThreadCount = ElSagaThreadPoolExecutor.getInstance().getActiveCount();
				// New work is read only while active threads are fewer than the pool size.
				if(iActiveThreadCount < ElSagaThreadPoolExecutor.getThreadPoolSize()) {
					int iInsPrcCount = processRestoreSaga();
					if(iInsPrcCount == 0) {
						Thread.sleep(ElSagaConfig.getSagaNotFoundSleepSecond()*1000);
					}
				}else {
					Thread.sleep(1000);
				}
			}catch(Exception e) {
				// Errors are logged and the loop continues.
				AppLog.error("ElSagaListener Run Error", e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Restore Saga 절차의 중단처리
	 */
	public void stopSaga() {
		this.bRunning = false;
	}

	/**
	 * Restore 처리 상태인 Saga 재처리시 수행
	 */
	private int processRestoreSaga() {
		int iReadCount = ElSagaConfig.getSagaRestoreReadCount();
		long loCurrentTm = System.currentTimeMillis();

		// 보상포멧인 경우는 M지만.. 보상포멧에 속하지 못하고 실패한 경우 아래에 의해서 FAIL에 의해 보상처리 됨.. R*로 필터
		List<ElSagaServiceInfo> alList = sagaTrStatusProcess.selectTimeoutOverListMsaSaga(ElSataServiceCallGbn.M.name(), loCurrentTm, iReadCount, ElSataServiceCallGbn.R.name());
		if(alList.size() > 0) {
			AppLog.debug(" - processRestoreSaga Prc Count : "+alList.size());
			for(int i=0;i<alList.size();i++) {
				ElSagaServiceInfo curVo = (ElSagaServiceInfo)alList.get(i);
				List<ElSagaServiceInfo> alRestoreList = sagaTrStatusProcess.selectListSagaServiceInfo(curVo.getGlobalTraceId());
				// Restores the whole chain of services recorded under the same global trace id.
				sagaProcess.processRestoreService(alRestoreList, curVo.getGlobalTraceId(), sagaTrStatusProcess, true);
			}
		}
		return alList.size();
	}

	/**
	 * 로그 레벨 조회
	 * @return
	 */
	private Level getLoggerLevel() {
		String logLevel = ElConfig.getValue("EL_SAGA_SELECT_SQL_LOG_LEVEL", "ERROR");
		if(logLevel == null || "".equals(logLevel)) {

		}else {
			// Matching ignores case, so "info" gives INFO; empty or unknown values such as "TRACE"
			// give ERROR.
			if("DEBUG".equalsIgnoreCase(logLevel))
				return Level.DEBUG;
			else if("INFO".equalsIgnoreCase(logLevel))
				return Level.INFO;
			else if("WARN".equalsIgnoreCase(logLevel))
				return Level.WARN;
			else if("ERROR".equalsIgnoreCase(logLevel))
				return Level.ERROR;
			else if("FATAL".equalsIgnoreCase(logLevel))
				return Level.FATAL;
		}
		return Level.ERROR;
	}
}
