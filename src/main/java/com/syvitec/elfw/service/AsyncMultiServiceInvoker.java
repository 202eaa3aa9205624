package com.syvitec.elfw.service;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 비동기 서비스 복수호출을 처리하는 클래스
 * 
 * 사용방법:
 * 1. 이 클래스로 생성하고 addCallService 로 서비스를 추가한다.
 * 2. AsyncMultiServiceInvoker 인스턴스의 invoke() 호출한다.
 * 3. AsyncMultiServiceInvoker 인스턴스의 await() 호출한다.
 * 4. AsyncMultiServiceInvoker 인스턴스의 getResults() 호출한다.
 * 
 */
public class AsyncMultiServiceInvoker {
	private CountDownLatch latch = null;
	private AtomicInteger successCount = new AtomicInteger();
	private AtomicInteger failCount = new AtomicInteger();
	private List<String> alServiceName = new ArrayList<>();
	private List<String> alMethodName = new ArrayList<>();
	private List<CommVO> alArg = new ArrayList<>();
	private List<AsyncInvokeServiceThread> alThread = new ArrayList<>();
	private Map<Integer, CommVO> hmRet = new HashMap<>();
	private Map<Integer, Boolean> hmInvokeSucess = new HashMap<>();
	private int iTimeOutSecond = 0;
	/**
	 * 
	 * @param serviceName  bean id
	 * @param methodName
	 * @param inVo
	 * @return 서비스 등록 순번(1부터 시작), getResults 의 인자 값
	 */
	public int addCallService(String serviceName, String methodName, CommVO inVo) {
		this.alServiceName.add(serviceName);
		this.alMethodName.add(methodName);
		this.alArg.add(inVo);
		// The returned number is 1-based and matches the keys later used in getResults and
		// isInvokeSucess.
		return this.alArg.size();
	}

	/**
	 * add 된 서비스들을 호출한다.
	 */
	public void invoke() {
		// The latch is sized to the services registered at this moment. Services added after
		// invoke() are not waited on.
		this.latch = new CountDownLatch(this.alArg.size());
		for (int i=0; i < this.alArg.size(); i++) {
			AsyncInvokeServiceThread aist = new AsyncInvokeServiceThread(this.alServiceName.get(i), this.alMethodName.get(i), this.alArg.get(i), this.latch, this.successCount, this.failCount);
			aist.start();
			alThread.add(aist);
		}
	}

	
	/**
	 * await 할 때 타임아웃을 설정하는 경우만 호출하면 된다.
	 * @param iSec
	 */
	public void setTimeoutSecond(int iSec) {
		this.iTimeOutSecond = iSec;
	}

	/**
	 * add 된 서비스들을 모두 수행할 때까지 대기한다.
	 * @return 타임아웃 없이 모두 수행되면 true, 타임아웃 또는 오류 시 false
	 */
	public boolean await() {
		try {
			boolean bAwaitRet=true;
			if (this.iTimeOutSecond > 0) {
				// On timeout, the results below are still collected, so unfinished services show
				// null output and false success.
				boolean bre = this.latch.await(iTimeOutSecond, TimeUnit.SECONDS);
				if (bre == false) {
					bAwaitRet = false;
				}
			} else {
				this.latch.await();
			}
			
			// Thread 별 리턴 값처리와 호출성공여부
			for (int i=0; i < alThread.size(); i++) {
				AsyncInvokeServiceThread aist = alThread.get(i);
				CommVO retVo = aist.getOutput();
				// The keys are i+1 to match the 1-based numbers returned by addCallService.
				this.hmRet.put(i+1, retVo);
				this.hmInvokeSucess.put(i+1, aist.isInvokeSucess());
			}
			
			// invoke() 호출 후 await() 를 호출하므로 await() 이전의 호출 결과만 필요하고 그 결과를 hmRet 에 저장하므로 
			// 이후에 생성되는 Thread 에 대해서는 필요없으므로 clear
			alThread.clear();
			// The thread list is reset, so a second await() without a new invoke() records nothing
			// new.
			alThread = new ArrayList<>();
			return bAwaitRet;
		} catch (Exception e) {
			AppLog.error("ERROR await", e);
		}

		return false;
	}

	/**
	 * 서비스 실행 결과를 순번에 따라 대응되게 리턴한다.
	 * @return
	 */
	public Map<Integer, CommVO> getResult() {
		return this.hmRet;
	}
	
	/**
	 * 서비스별 실행 결과를 순번에 따라 가져온다.(각 실행 결과의 결과 처리는 사용자가 재량에 따라 처리 하면 된다)
	 * 
	 * @param i
	 * @return
	 */
	public CommVO getResults(int i) {
		return this.hmRet.get(i);
	}

	/**
	 * 서비스 실행 성공 여부를 순번에 따라 대응되게 리턴한다.
	 * @return
	 */
	public Map<Integer, Boolean> isInvokeSucess() {
		return this.hmInvokeSucess;
	}

	/**
	 * 서비스별 실행 성공 여부를 순번에 따라 가져온다.
	 * 
	 * @param i
	 * @return
	 */
	public boolean isInvokeSucess(int i) {
		// This throws NullPointerException for a number that await() has not recorded.
		return this.hmInvokeSucess.get(i).booleanValue();
	}
}
