/*
 * Adapter-layer exception whose constructors only pass their arguments on to ElException. With no
 * arguments it uses the key ERROR.ADAPTER.001. The MessageSource forms pass null for the unused
 * slots.
 */
package com.syvitec.elfw.adapter;

import com.syvitec.elfw.exception.ElException;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class AdapterException extends ElException {

    protected static String defaultMessageKey = "ERROR.ADAPTER.001";


    public AdapterException() {
        super(defaultMessageKey);
    }

    public AdapterException(String msg) {
        super(msg);
    }

    public AdapterException(Throwable cause) {
        // Passes the inherited defaultMsg rather than defaultMessageKey, so this case's text is
        // decided in ElException.
        super(defaultMsg, cause);
    }

    public AdapterException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AdapterException(MessageSource messageSource, String messageKey) {
        // Uses the JVM default locale, not a per-request locale.
        super(messageSource, messageKey, null, null, Locale.getDefault(), null);
    }

    public AdapterException(MessageSource messageSource, String messageKey, String[] messageParameters) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), null);
    }

    public AdapterException(MessageSource messageSource, String messageKey, String[] messageParameters,
        Throwable wrappedException) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), wrappedException);
    }

    public AdapterException(String messageKey, String[] messageParameters) {
        super(messageKey, messageParameters);
    }

    public AdapterException(String messageKey, String[] messageParameters, Throwable wrappedException) {
        super(messageKey, messageParameters, wrappedException);
    }
}
