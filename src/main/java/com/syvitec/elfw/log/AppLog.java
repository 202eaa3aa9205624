/*
 * Static entry point for the log registered under the name "AppLog". Each level method wraps its
 * arguments in an AppLogData and forwards it, with the level, to ApplicationLogManager, which
 * looks the name up in the current factory. Nothing is written, and every is*Enabled check returns
 * false, until the manager holds a factory that contains this name. The checks use the threshold
 * test, so isWarnEnabled is true whenever the configured level is WARN or more verbose.
 */
package com.syvitec.elfw.log;

import org.apache.logging.log4j.Level;

public class AppLog {
    /**
     * Also the key under which ApplicationLogFactory.init registers the default log, so lookups
     * here find that entry.
     */
    public static final String LOG_NAME = "AppLog";

    private static void log(Level level, LogData logData) {
        ApplicationLogManager.log(LOG_NAME, level, logData);
    }

    /**
     * Lets callers skip building costly messages; the log methods themselves do not check first
     * and always build an AppLogData.
     */
    public static boolean isDebugEnabled() {
        return ApplicationLogManager.isGreaterOrEqual(LOG_NAME, Level.DEBUG);
    }

    public static boolean isInfoEnabled() {
        return ApplicationLogManager.isGreaterOrEqual(LOG_NAME, Level.INFO);
    }

    public static boolean isWarnEnabled() {
        return ApplicationLogManager.isGreaterOrEqual(LOG_NAME, Level.WARN);
    }

    public static boolean isErrorEnabled() {
        return ApplicationLogManager.isGreaterOrEqual(LOG_NAME, Level.ERROR);
    }

    public static boolean isFatalEnabled() {
        return ApplicationLogManager.isGreaterOrEqual(LOG_NAME, Level.FATAL);
    }

    /**
     * The overloads of each level differ only in which of message, object and throwable they pass;
     * any argument left out reaches AppLogData as null.
     */
    public static void debug(String message) {
        log(Level.DEBUG, new AppLogData(message));
    }

    public static void debug(String message, Throwable t) {
        log(Level.DEBUG, new AppLogData(message, t));
    }

    public static void debug(String message, Object object) {
        log(Level.DEBUG, new AppLogData(message, object));
    }

    public static void debug(String message, Object object, Throwable t) {
        log(Level.DEBUG, new AppLogData(message, object, t));
    }

    public static void warn(String message) {
        log(Level.WARN, new AppLogData(message));
    }

    public static void warn(String message, Throwable t) {
        log(Level.WARN, new AppLogData(message, t));
    }

    public static void warn(String message, Object object) {
        log(Level.WARN, new AppLogData(message, object));
    }

    public static void warn(String message, Object object, Throwable t) {
        log(Level.WARN, new AppLogData(message, object, t));
    }

    public static void info(String message) {
        log(Level.INFO, new AppLogData(message));
    }

    public static void info(String message, Throwable t) {
        log(Level.INFO, new AppLogData(message, t));
    }

    public static void info(String message, Object object) {
        log(Level.INFO, new AppLogData(message, object));
    }

    public static void info(String message, Object object, Throwable t) {
        log(Level.INFO, new AppLogData(message, object, t));
    }

    public static void error(String message) {
        log(Level.ERROR, new AppLogData(message));
    }

    public static void error(String message, Throwable t) {
        log(Level.ERROR, new AppLogData(message, t));
    }

    public static void error(String message, Object object) {
        log(Level.ERROR, new AppLogData(message, object));
    }

    public static void error(String message, Object object, Throwable t) {
        log(Level.ERROR, new AppLogData(message, object, t));
    }

    public static void fatal(String message) {
        log(Level.FATAL, new AppLogData(message));
    }

    public static void fatal(String message, Throwable t) {
        log(Level.FATAL, new AppLogData(message, t));
    }

    public static void fatal(String message, Object object) {
        log(Level.FATAL, new AppLogData(message, object));
    }

    public static void fatal(String message, Object object, Throwable t) {
        log(Level.FATAL, new AppLogData(message, object, t));
    }
}
