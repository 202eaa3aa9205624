/*
 * Holds one application log event as keyed LogData entries for the message, an optional object and
 * an optional throwable, plus a separate level string that the constructors leave null.
 */
package com.syvitec.elfw.log;

public class AppLogData extends LogData {
	protected final static String LOG_DATA_MESSAGE = "MESSAGE";
	protected final static String LOG_DATA_OBJECT = "OBJECT";
	protected final static String LOG_DATA_THROWABLE = "THROWABLE";
	private String logLevel;

	public AppLogData(String message) {
		this(message, null, null);
	}

	public AppLogData(String message, Object object) {
		this(message, object, null);
	}

	public AppLogData(String message, Throwable t) {
		this(message, null, t);
	}

	/**
	 * Every shorter constructor delegates here, passing null for what it lacks; each value, null
	 * included, goes to set under its own key.
	 */
	public AppLogData(String message, Object object, Throwable t) {
		super();
		set(LOG_DATA_MESSAGE, message);
		set(LOG_DATA_OBJECT, object);
		set(LOG_DATA_THROWABLE, t);
	}

	public String getMessage() {
		return getString(LOG_DATA_MESSAGE);
	}

	public Object getObject() {
		return get(LOG_DATA_OBJECT);
	}

	/**
	 * The cast relies on the THROWABLE entry holding a Throwable, as this class's constructor
	 * stores it.
	 */
	public Throwable getThrowable() {
		return (Throwable) get(LOG_DATA_THROWABLE);
	}

	public String getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
}
