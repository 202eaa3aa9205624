/*
 * Logs each reported exception as an error, tagged with the package name.
 */
package com.syvitec.elfw.exception;

import com.syvitec.elfw.log.AppLog;

public class ElExceptionHndlr implements ExceptionHandler {

	@Override
	public void occur(Exception ex, String pkgName) {
		AppLog.error("[ElExceptionHndlr]" + pkgName, ex);
	}

}
