/*
 * Method interceptor that checks the current request's elapsed time against the service timeout in
 * its ElHeader, both before and after the intercepted call, and throws ERROR.SYS.018 once the
 * limit is exceeded.
 */
package com.syvitec.elfw.intercept;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.util.ControllerContextUtil;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.beans.factory.InitializingBean;

/**
 * ElServiceInterceptor
 */
public class ElServiceInterceptor implements MethodInterceptor, InitializingBean {

    /* (non-Javadoc)
     * @see org.aopalliance.intercept.MethodInterceptor#invoke(org.aopalliance.intercept.MethodInvocation)
     */
	@Override
	public Object invoke(MethodInvocation jp) throws Throwable {

		Object rtObject = null;

		checkServiceTimeOut();
		rtObject = jp.proceed();
		// Checking after the call means a call that finished but ran too long still fails, and its
		// return value is discarded.
		checkServiceTimeOut();

		return rtObject;
	}

    /* (non-Javadoc)
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
	@Override
	public void afterPropertiesSet() {

	}

    /**
     * Throws ERROR.SYS.018 when the elapsed service time exceeds the header's service timeout.
     */
	private void checkServiceTimeOut() {

		if (ControllerContextUtil.getElHeader() != null) {
			long loSvcTimeOut = ControllerContextUtil.getElHeader().getSvcTimeOut();
			// A timeout of zero or less, or no header, disables the check. Example: start 1000,
			// now 4500, timeout 3000 give an elapsed 3500 above 3000, so it throws with the
			// service key, 3000 and 3500.
			if (loSvcTimeOut > 0) {
				long loStartTime = ControllerContextUtil.getElHeader().getStartTime();
				long loCurTime = System.currentTimeMillis();

				if ((loCurTime - loStartTime) > loSvcTimeOut) {
					throw new ElException("ERROR.SYS.018", new String[]{ControllerContextUtil.getElHeader().getServiceKey(), String.valueOf(loSvcTimeOut),
							String.valueOf(loCurTime - loStartTime)});
				}
			}
		}
	}

}
