/*
 * Common type under which the factory and manager hold every named application log; its behaviour
 * comes from AbstractLog.
 */
package com.syvitec.elfw.log;

public abstract class ApplicationLog extends	AbstractLog {

}
