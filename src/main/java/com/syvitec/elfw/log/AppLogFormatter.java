/*
 * Contract for turning one AppLogData into the text to be written.
 */
package com.syvitec.elfw.log;

public abstract class AppLogFormatter {
	public abstract String format(AppLogData logData);
}
