package com.syvitec.elfw.ctc;

import com.syvitec.elfw.core.CommVO;

import java.util.Iterator;

import org.springframework.batch.core.JobParameters;
import org.springframework.context.ApplicationContext;

/**
 * Base class for center-cut row sources. A subclass supplies the rows as an iterator, and the
 * input class each row is handled as.
 */
public abstract class ElAbstactCenterCutFetcher {

	private ApplicationContext applicationContext = null;

	/**
	 * Kept so that subclasses can look up beans through getApplicationContext().
	 */
	public ElAbstactCenterCutFetcher(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	public ApplicationContext getApplicationContext() {
		return applicationContext;
	}

	/**
	 * 센터컷 데이터를 가져온다.
	 * 
	 * @param appId
	 * @param ctcId
	 * @param excNo
	 * @param ctcParameters
	 * @return
	 */
	public abstract Iterator<CommVO> fetchCenterCut(String appId, String ctcId, int excNo, JobParameters ctcParameters);

	/**
	 * 센터컷 서비스에 사용할 입력값을 가져온다.
	 * 
	 * @return
	 */
	public abstract Class getInputVoClass();

}
