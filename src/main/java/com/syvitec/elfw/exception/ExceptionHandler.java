/*
 * A callback that receives an exception together with the package name it concerns.
 */
package com.syvitec.elfw.exception;

public interface ExceptionHandler {

	public void occur(Exception e, String pkgName);
}
