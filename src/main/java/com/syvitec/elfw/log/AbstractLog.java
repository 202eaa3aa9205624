/*
 * Base for a named log that drives Log4j2 core loggers. It keeps one shared level and records, per
 * logger name, the appenders it attached. decorateLogger attaches the subclass's appenders and
 * records them; applyReloadedProperty re-reads the level and appenders and swaps any that changed;
 * clear detaches everything and turns those loggers off. The log helpers compare Log4j2 intLevel
 * values, where a smaller number is more severe, against the logger's own state, a per-request
 * service level or an explicit setting.
 */
package com.syvitec.elfw.log;

import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.Logger;

public abstract class AbstractLog {

	/**
	 * Maps each logger name to the appenders this class last attached to it, so they can later be
	 * removed or compared.
	 */
	private final Map<String, Appender[]> cache = new HashMap<String, Appender[]>();
	/**
	 * OFF doubles as "not yet loaded": decorateLogger reads the configured level while it is still
	 * OFF.
	 */
	public Level level = Level.OFF;

	public synchronized void clear() {
		List<String> removed = new ArrayList<String>();
		// Names are collected and only removed from the cache afterwards, because removing during
		// the keySet loop would throw ConcurrentModificationException. The removal sits in
		// finally, so loggers handled before a failure are still dropped.
		try {
			for (String loggerName : cache.keySet()) {
				Logger logger = (Logger) LogManager.getLogger(loggerName);
				if (logger != null) {
					logger.setLevel(org.apache.logging.log4j.Level.OFF);
					Appender[] appenders = cache.get(loggerName);
					for (Appender appender : appenders) {
						logger.removeAppender(appender);
					}
					removed.add(loggerName);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			synchronized (cache) {
				for (String loggerName : removed) {
					cache.remove(loggerName);
				}
			}
		}
	}

	public synchronized void applyReloadedProperty() {
		Level curLevel = getLoggerLevel();
		boolean levelChanged = false;
		// Level is compared by identity, which holds for Log4j2's standard levels since each is a
		// single shared instance.
		if (level != curLevel) {
			level = curLevel;
			levelChanged = true;
		}
		Iterator<Map.Entry<String, Appender[]>> it = cache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Appender[]> entry = it.next();
			String loggerName = entry.getKey();
			Appender[] appenders = entry.getValue();
			Logger logger = (Logger) LogManager.getLogger(loggerName);
			if (logger != null) {
				if (levelChanged) {
					logger.setLevel(level);
				}
				Appender[] curAppenders = this.getLoggerAppenders(loggerName);
				boolean appendersChanged = false;
				// Appenders are compared position by position, so the same appenders in a
				// different order count as a change.
				if (appenders.length == curAppenders.length) {
					for (int i = 0; i < appenders.length; i++) {
						if (!appenders[i].equals(curAppenders[i])) {
							appendersChanged = true;
							break;
						}
					}
				} else {
					appendersChanged = true;
				}
				// The cache is updated first, then the old appenders are removed before the new
				// ones are added, so the logger never carries both sets.
				if (appendersChanged) {
					cache.put(loggerName, curAppenders);
					for (Appender appender : appenders) {
						logger.removeAppender(appender);
					}
					for (Appender appender : curAppenders) {
						logger.addAppender(appender);
					}
				}
			}
		}
	}

	/**
	 * Like applyReloadedProperty, but it only pushes a changed level onto the cached loggers and
	 * leaves their appenders alone.
	 */
	public synchronized void applyReloadedOlnyLevelProperty() {
		Level curLevel = getLoggerLevel();
		boolean levelChanged = false;
		if (level != curLevel) {
			level = curLevel;
			levelChanged = true;
		}
		Iterator<Map.Entry<String, Appender[]>> it = cache.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Appender[]> entry = it.next();
			String loggerName = entry.getKey();
			Appender[] appenders = entry.getValue();
			Logger logger = (Logger) LogManager.getLogger(loggerName);
			if (logger != null) {
				if (levelChanged) {
					logger.setLevel(level);
				}
			}
		}
	}

	/**
	 * Every fetch forces the shared level onto the logger, overriding whatever level it had.
	 */
	protected synchronized Logger getLogger(String loggerName) {
		Logger logger = (Logger) LogManager.getLogger(loggerName);
		logger.setLevel(level);
		return logger;
	}

	/**
	 * Existing copies of the appenders are removed before adding them, so decorating the same
	 * logger twice does not attach duplicates. Additivity is turned off so events do not also
	 * reach parent loggers' appenders. Only the first appender set recorded for a name is kept in
	 * the cache.
	 */
	public void decorateLogger(Logger logger) {
		String loggerName = logger.getName();
		if (level == Level.OFF) {
			level = getLoggerLevel();
		}
		Appender[] appenders = getLoggerAppenders(loggerName);
		if (appenders != null) {
			for (Appender appender : appenders) {
				logger.removeAppender(appender);
			}
			logger.setAdditive(false);
			if (appenders == null) {
				appenders = new Appender[0];
			}
			for (Appender appender : appenders) {
				logger.addAppender(appender);
			}

			if (!cache.containsKey(loggerName)) {
				synchronized (cache) {
					cache.put(loggerName, appenders);
				}
			}
		}
	}

	public boolean isEnabled(org.apache.logging.log4j.Level level) {
		// True only for an exact match: with the level at INFO, asking about WARN returns false.
		if (level != null) return level.equals(this.level);
		else return false;
	}

	public boolean isGreaterOrEqual(org.apache.logging.log4j.Level level) {
		// Threshold check: with the level at INFO (400), WARN (300) passes because 400 is not
		// below 300, while DEBUG (500) fails.
		if (level != null) return isLoggingLevel(level, this.level);
		else return false;
	}


	protected abstract Level getLoggerLevel();

	protected abstract Appender[] getLoggerAppenders(String loggerName);

	public abstract void log(org.apache.logging.log4j.Level level, LogData logData);

	public void log(Logger logger, org.apache.logging.log4j.Level level, String message, Throwable t) {
		if (logger != null) {
			// A message is written only when the level is one of these five, the logger itself is
			// enabled for it and the per-service level allows it; any other level, such as TRACE,
			// is dropped silently.
			if (level == Level.DEBUG && logger.isEnabled(level) && isLoggingForSvcLevel(Level.DEBUG)) {
				logger.debug(message, t);
			} else if (level == Level.WARN && logger.isEnabled(level) && isLoggingForSvcLevel(Level.WARN)) {
				logger.warn(message, t);
			} else if (level == Level.INFO && logger.isEnabled(level) && isLoggingForSvcLevel(Level.INFO)) {
				logger.info(message, t);
			} else if (level == Level.ERROR && logger.isEnabled(level) && isLoggingForSvcLevel(Level.ERROR)) {
				logger.error(message, t);
			} else if (level == Level.FATAL && logger.isEnabled(level) && isLoggingForSvcLevel(Level.FATAL)) {
				logger.fatal(message, t);
			}
		}
	}

	/**
	 * Ignores the logger's own level and the per-service level; only setLogLevel decides, e.g.
	 * printing WARN with setLogLevel ERROR writes nothing.
	 */
	public void logFixLevel(Logger logger, org.apache.logging.log4j.Level printLogLevel, org.apache.logging.log4j.Level setLogLevel, String message, Throwable t) {
		if (logger != null) {
			if (printLogLevel == Level.DEBUG && isLoggingLevel(printLogLevel, setLogLevel)) {
				logger.debug(message, t);
			} else if (printLogLevel == Level.WARN && isLoggingLevel(printLogLevel, setLogLevel)) {
				logger.warn(message, t);
			} else if (printLogLevel == Level.INFO && isLoggingLevel(printLogLevel, setLogLevel)) {
				logger.info(message, t);
			} else if (printLogLevel == Level.ERROR && isLoggingLevel(printLogLevel, setLogLevel)) {
				logger.error(message, t);
			} else if (printLogLevel == Level.FATAL && isLoggingLevel(printLogLevel, setLogLevel)) {
				logger.fatal(message, t);
			}
		}
	}

	/**
	 * 요청된 서비스에 대한 로그 레벨이 출력하고자 하는 로그레벨보다 작거나 같은지를 판식합니다. ( 요청 처리에
	 * 대한 로거 전용인 경우 서비스별로 로그레벨을 다르게 적용할 수 있으므로 별도의 판식작업을 수행합니다. )
	 *
	 * @param printLevel the level
	 * @return true, if is greater or equal logging for svc level
	 */
	public boolean isLoggingForSvcLevel(org.apache.logging.log4j.Level printLevel) {
		Level svcLogLevel = null;
		// Outside a request with no header, everything passes. With a header, its service level
		// decides; e.g. a service level of ERROR (200) rejects INFO (400). When the header carries
		// no service level, the shared level is used instead.
		if (ControllerContextUtil.getElHeader() != null) {
			svcLogLevel = ControllerContextUtil.getElHeader().getSvcLogLevel();
			if (svcLogLevel == null || printLevel == null) {
				if (level != null && level.intLevel() < printLevel.intLevel()) return false;
			} else {
				if (svcLogLevel.intLevel() < printLevel.intLevel()) return false;
			}
			return true;
		} else {
			return true;
		}
	}

	/**
	 * 로그를 출력하는 로그와 설정된 로그 레벨을 비교하여 비교값을 반환합니다.
	 *
	 * @param printLevel
	 * @param settingLevel
	 * @return true, if the print level is enabled by the setting level
	 */
	public boolean isLoggingLevel(Level printLevel, Level settingLevel) {
		// A null on either side means the message is not logged.
		if (settingLevel == null || printLevel == null) {
			return false;
		} else {
			if (settingLevel.intLevel() < printLevel.intLevel()) return false;
		}
		return true;
	}

}
