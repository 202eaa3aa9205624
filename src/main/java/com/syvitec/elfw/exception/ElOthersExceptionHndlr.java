/*
 * Logs each exception it receives as an error, with a handler tag and the package name.
 */
package com.syvitec.elfw.exception;

import com.syvitec.elfw.log.AppLog;

public class ElOthersExceptionHndlr implements ExceptionHandler {

	@Override
	public void occur(Exception exception, String pkgName) {
		AppLog.error("[ElOthersExceptionHndlr]" + pkgName, exception);
	}

}
