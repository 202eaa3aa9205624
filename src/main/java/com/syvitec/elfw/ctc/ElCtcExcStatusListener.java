/*
 * Background thread that reloads the shared execution record every configured number of seconds,
 * so workers checking getCtcStatus see changes such as STOP; it logs when the status is STOP. It
 * keeps looping until stopStatus clears the flag, and an error in one cycle is logged before the
 * next cycle runs.
 */
package com.syvitec.elfw.ctc;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.log.AppLog;

import org.springframework.context.ApplicationContext;

public class ElCtcExcStatusListener extends Thread {
	private boolean bRunning = true;

	private ApplicationContext applicationContext = null;
	private ElCtcExcInfo excInfo;

	public ElCtcExcStatusListener(ApplicationContext applicationContext, ElCtcExcInfo excInfo) {
		this.applicationContext = applicationContext;
		this.excInfo = excInfo;
	}

	@Override
	public void run() {
		// please set param for excute adpater
		BatchInvocationContext batchContext = new BatchInvocationContext();
		batchContext.setApplicationContext(applicationContext);
		BatchInvocationContext.setCurrent(batchContext);

		while (bRunning) {
			try {
				// The sleep comes before each reload, so the first refresh happens one interval
				// after start.
				Thread.sleep(getCtcExcStatusCheckInterval() * 1000);
				ElCtcExcManager.getInstance(this.excInfo).load();
				String ctcExcStatus = ElCtcExcManager.getInstance(this.excInfo).getCtcStatus();
				if(ElCtcStatus.STOP.name().equals(ctcExcStatus)) { // STOP인 경우
					AppLog.debug("- ElCtcExcStatusListener Current Status ["+excInfo.getCtcId()+","+excInfo.getPrcDt()+","+excInfo.getExcNo()+"] : "+ctcExcStatus);
				}
			} catch (Exception e) {
				AppLog.error("ElCtcExcStatusListener Running Error", e);
				e.printStackTrace();
			}
		}

	}

	/**
	 * 
	 * <pre>
	 * 1. 개요 : 이 스레드를 종료된다.
	 * 2. 처리내용 :
	 * </pre>
	 *
	 */
	public void stopStatus() {
		bRunning = false;
	}

	/** EL_CTC_EXC_STATUS_CHECK_SECOND 설정 가져오기 (초 단위), 없을 경우 1초로 설정한다. */
	public static int getCtcExcStatusCheckInterval() {
		// A missing or non-numeric setting falls back to 1; for example "5" gives a 5000 ms sleep.
		int iNum = 1;
		String num = ElConfig.getValue("EL_CTC_EXC_STATUS_CHECK_SECOND", null);
		try {
			iNum = Integer.parseInt(num);
		} catch (Exception e) {
		}

		return iNum;
	}


}
