/*
 * Runs one service method call on its own thread for AsyncMultiServiceInvoker: the constructor
 * copies the caller's headers, run binds them to a new invocation context, invokes the bean method
 * by reflection and updates the shared success or failure counter and the latch. The result and
 * success flag are read through getters after the latch is released.
 */
package com.syvitec.elfw.service;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ControllerInvocationContext;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.log.ControllerListenerContext;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElBeanUtils;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncInvokeServiceThread extends Thread {
	private String serviceImplId;
	private String methodName;
	private CommVO input;

	private ElHeader elHeader;
	private UserHeader userHeader;

	private CountDownLatch latch = null;
	private AtomicInteger successCount = null;
	private AtomicInteger failCount = null;
	
	private CommVO output;
	
	private boolean bInvokeSucess = false;

	public AsyncInvokeServiceThread(String serviceImplId, String methodName, CommVO input, CountDownLatch latch, AtomicInteger successCount, AtomicInteger failCount) {
		this.serviceImplId = serviceImplId;
		this.methodName = methodName;
		this.input = input;

		// Must be constructed on the caller's thread while its context holds both headers; the
		// clones let the worker use them after the caller's context changes.
		this.elHeader = (ElHeader) ControllerContextUtil.getElHeader().clone();
		this.userHeader = (UserHeader) ControllerContextUtil.getUserHeader().clone();

		this.latch = latch;
		this.successCount = successCount;
		this.failCount = failCount;
	}

	@Override
	public void run() {
		try {
			// ControllerInvocationContext 생성 설정
			ControllerInvocationContext context = new ControllerInvocationContext();
			context.setElHeader(elHeader);
			context.setUserHeader(userHeader);

			// Binds the copied headers as this thread's current context for the duration of the
			// service call.
			ControllerInvocationContext.setCurrent(context);

			output = invokeServiceMethod(serviceImplId, methodName, input);
			this.successCount.incrementAndGet();
			bInvokeSucess = true;
		} catch (Exception e) {
			AppLog.error("Async error", e);
			this.failCount.incrementAndGet();
			// The finally block still runs after this return, so the latch is counted down on
			// failure too.
			return;
		} finally {
			if (ControllerContextUtil.getElHeader() != null) {
				ControllerInvocationContext.setCurrent(null);
				ControllerListenerContext.remove();
			}
			// Counted down last, on success and failure alike, so await() returns only after the
			// output and the success flag are stored, and is never blocked by a failed service.
			this.latch.countDown();
		}
	}

	/**
	 * Looks up a public method taking exactly the input's runtime class, so one declared with a
	 * supertype parameter is not found; any bean, lookup or invocation failure becomes a
	 * UserException carrying the bean id and method name.
	 */
	private CommVO invokeServiceMethod(String serviceImplId, String methodName, Object input) {
		try {
			Object obj = ElBeanUtils.getBean(serviceImplId);

			/*
			 * 메서드 연결 시도한다.
			 */
			Class<?> cls = obj.getClass();
			// 메소드 찾기
			Method method = cls.getMethod(methodName, new Class[] { input.getClass() });
			// 리플렉션으로 메소드 실행.
			return (CommVO) method.invoke(obj, new Object[] { input });
		} catch (Exception e) {
			AppLog.error("invokeServiceMethod ERROR", e);
			throw new UserException("ERROR.SYS.035", new String[] { serviceImplId, methodName });
		}
	}
	
	public CommVO getOutput() {
		return this.output;
	}
	
	public boolean isInvokeSucess() {
		return this.bInvokeSucess;
	}
}
