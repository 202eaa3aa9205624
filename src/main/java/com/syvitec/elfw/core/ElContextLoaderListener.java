/*
 * Starts and stops the framework's background services around the servlet lifecycle. On startup it
 * lets Spring load the web context, except when EL_APP_KIND_GBN is SPRING_BOOT_APP or BATCH_APP.
 * It then runs the core configuration and, depending on settings, creates the image logger, a TCP
 * socket server, the deferred-send poller, the saga daemon and a daily deferred-table cleanup. The
 * started threads and the scheduler are kept in fields so contextDestroyed can stop them.
 */
package com.syvitec.elfw.core;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.def.ElDeferredDeleteTask;
import com.syvitec.elfw.def.DeferredDBImageLogger;
import com.syvitec.elfw.def.ElDeferredListener;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.img.ElAbstractDBImageLogger;
import com.syvitec.elfw.saga.ElSagaConfig;
import com.syvitec.elfw.saga.ElSagaListener;
import com.syvitec.elfw.tcp.ElTcpSocketServer;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.PropUtil;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.servlet.ServletContextEvent;

import org.springframework.web.context.ContextLoaderListener;

/**
 * com.syvitec.elfw.core.ElContextLoaderListener
 *
 */
public class ElContextLoaderListener extends ContextLoaderListener {
	
	/**
	 * Each field stays null unless its service was started, and the null checks in
	 * contextDestroyed rely on that.
	 */
	ElTcpSocketServer tcpListener = null;
	ScheduledExecutorService defScheduler = null;
	ElDeferredListener deferredListener = null;
	ElSagaListener sagaListener = null;
	
	@Override
	public void contextInitialized(ServletContextEvent event) {
		String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");
		// Boot and batch apps skip Spring loading here, and the same test in contextDestroyed
		// skips closing it, so the two checks must stay identical.
		if(!("SPRING_BOOT_APP".equals(elAppKindGbn) || "BATCH_APP".equals(elAppKindGbn))){
			super.contextInitialized(event);
		}
		ElCoreConfig.coreConfigProcess();
		
		//이미지로거 인스턴스 생성
		if(ElConfig.isImageUseYn()) {
			try {
				String imgLoggerClassName = ElConfig.getImageLoggerClassName();
				if(imgLoggerClassName != null && !"".equals(imgLoggerClassName)){
					Class<?> cls = ElBeanUtils.getClass(imgLoggerClassName);
					// getInstance is static and is invoked with a null target just to create the
					// logger; a failure is logged and startup continues.
					Method method = cls.getMethod("getInstance");
					method.invoke(null);
				}
			}catch(Exception e) {
				AppLog.error("ImageLog Post Append Error:", e);
			}
		}
		
		String threadClassName = ElConfig.getTcpListenerThreadName();
		// Any non-empty thread name turns on the TCP server; the name itself is not passed to it
		// here.
		if(threadClassName != null && !"".equals(threadClassName)) {
			tcpListener = new ElTcpSocketServer();
			tcpListener.start(); //서버 가동
		}
		
		//비동기전송관련 오프라인큐테이블 폴링 thread실행(시작)
		if(ElDeferredListener.isDeferredUsed()) {
			deferredListener = new ElDeferredListener();
			deferredListener.start();
		}
		
		//Saga보상데몬 구동
		if(ElSagaConfig.isSagaTranUsed()) {
			if(ElSagaConfig.isSagaDaemonUsed()) {
				sagaListener = new ElSagaListener();
				sagaListener.start();
			}
		}
		
		// deferred Table의 Data삭제작업 대비 ExecuterService적용
		String defSaveDay = PropUtil.getMessage("EL_DEFERRED_TB_DATA_SAVE_DAY");
		String defDelHour = PropUtil.getMessage("EL_DEFERRED_TB_DATA_DEL_HOUR");
		// Cleanup is scheduled only when the save-day value parses to a positive number; an
		// unparsable value stays 0 and disables it.
		if(defSaveDay != null && !"".equals(defSaveDay)){
			int iDefSaveDay = 0;
			try {
				iDefSaveDay = Integer.parseInt(defSaveDay);
			}catch(Exception e) {}
			
			if(iDefSaveDay > 0){
				defScheduler = Executors.newScheduledThreadPool(1);
				ElDeferredDeleteTask defDeleteTask = new ElDeferredDeleteTask(iDefSaveDay);
				
				// The run hour defaults to 1; an unparsable hour keeps the default because
				// parseInt throws before the assignment.
				int idefDelHour = 1;
				if(defDelHour != null && !"".equals(defDelHour)){
					try {
						idefDelHour = Integer.parseInt(defDelHour);
						AppLog.debug("- Deferred Table Data Delete Hour : " + idefDelHour);
					}catch(Exception e) {} 
				}
				
				scheduleDailyTask(defScheduler, defDeleteTask, idefDelHour);
			}
		}
		
		AppLog.debug("Syvitec Context contextInitialized ...");
	}

	/**
	 * Stops the image logger, found again through getInstance, then the TCP server, Spring's
	 * context under the startup rule, the cleanup scheduler, the deferred poller with its DB image
	 * logger, and the saga daemon.
	 */
	@Override
	public void contextDestroyed(ServletContextEvent event) {
		//이미지로거 인스턴스를 얻어 stop시킴
		if(ElConfig.isImageUseYn()) {
			try {
				String imgLoggerClassName = ElConfig.getImageLoggerClassName();
				if(imgLoggerClassName != null && !"".equals(imgLoggerClassName)){
					Class<?> cls = ElBeanUtils.getClass(imgLoggerClassName);
					Method method = cls.getMethod("getInstance");
					Object retObj = method.invoke(null);
					ElAbstractDBImageLogger imgLogger = (ElAbstractDBImageLogger)retObj;
					imgLogger.stop();
				}
			}catch(Exception e) {
				AppLog.error("ImageLog Post Append Error:", e);
			}
		}
		
		if(tcpListener != null) {
			tcpListener.stopServer(); //서버 종료
		}
		
		String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");
		if(!("SPRING_BOOT_APP".equals(elAppKindGbn) || "BATCH_APP".equals(elAppKindGbn))){
			super.contextDestroyed(event);
		}
		
		if(defScheduler != null){
			// shutdownNow interrupts a cleanup run in progress and drops any pending run.
			defScheduler.shutdownNow();
		}
		
		//비동기전송모니터링 thread 폴링 종료
		if(deferredListener != null)
		{
			deferredListener.stopDeffered(); 
			DeferredDBImageLogger.getInstance().stop();
		}
		
		//Saga보상데몬 종료
		if(ElSagaConfig.isSagaTranUsed()) {
			if(sagaListener != null) {
				sagaListener.stopSaga();
			}
		}
		
		AppLog.debug("Syvitec Context contextDestroyed ...");
	}
	
	/**
	 * Targets targetHour:00:00.000 today, moving to tomorrow if that moment has passed, and then
	 * repeats every 24 hours; for example, at 14:30 with targetHour 1 the first run is tomorrow at
	 * 01:00, after 10.5 hours. The value -100 sets a one-minute period.
	 */
	public static void scheduleDailyTask(ScheduledExecutorService scheduler, Runnable task, int targetHour) {
		Calendar now = Calendar.getInstance();
		Calendar nextRun = Calendar.getInstance();
		
		nextRun.set(Calendar.HOUR_OF_DAY, targetHour);
		nextRun.set(Calendar.MINUTE, 0);
		nextRun.set(Calendar.SECOND, 0);
		nextRun.set(Calendar.MILLISECOND, 0);
		
		if(now.after(nextRun)){
			if(targetHour == -100){
				//-100인경우에는 1분 뒤에 수행되도록 프로젝트 구동용도로 활용 가능
				nextRun.add(Calendar.MINUTE, 1);
			}else{
				nextRun.add(Calendar.DATE, 1);
			}
		}
		
		// Uses the same now as the comparison, so for hours 0 to 23 the delay is zero or positive.
		long initialDelay = nextRun.getTimeInMillis() - now.getTimeInMillis();
		long period = 24*60*60*1000L; //24시간
		if(targetHour == -100) period = 60*1000L; //1분
		scheduler.scheduleAtFixedRate(task, initialDelay, period, TimeUnit.MILLISECONDS);
	}
}
