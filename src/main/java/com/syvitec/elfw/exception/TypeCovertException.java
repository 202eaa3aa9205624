package com.syvitec.elfw.exception;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * Uses the JVM default locale instead of the request locale, so it can be built without a
 * controller context.
 */
public class TypeCovertException extends ElException {

    /**
     * Hides ElException.defaultMessageKey; only this class's no-arg constructor uses it.
     */
    protected static String defaultMessageKey = "ERROR.SYS.002";

    /**
     * Default constructor.
     */
    public TypeCovertException() {
        // Passes a key rather than resolved text, so the message comes from the ERROR.SYS.002
        // lookup.
        super(defaultMessageKey, null, null);
    }

    /**
     * Constructor which receives a default message or a message key.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     */
    public TypeCovertException(String defaultMessageOrKey) {
        super(defaultMessageOrKey);
    }

    /**
     * Constructor which receives a default message and the message parameters.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     * @param messageParameters
     *            The message parameters.
     */
    public TypeCovertException(String defaultMessageOrKey, String[] messageParameters) {
        super(defaultMessageOrKey, messageParameters);
    }

    /**
     * Constructor which receives a message key, message paramters and a wrapped exception.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     * @param messageParameters
     *            The message parameters.
     * @param wrappedException
     *            The wrapped exception.
     */
    public TypeCovertException(String defaultMessageOrKey, String[] messageParameters, Throwable wrappedException) {
        super(defaultMessageOrKey, messageParameters, wrappedException);
    }

    /**
     * Constructor which receives a wrapped exception.
     * 
     * @param wrappedException
     *            The wrapped exception.
     */
    public TypeCovertException(Throwable wrappedException) {
        // defaultMsg is the inherited text resolved from ElException's key, not from this class's
        // ERROR.SYS.002.
        super(defaultMsg, null, wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance and a message key.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     */
    public TypeCovertException(MessageSource messageSource, String messageKey) {
        // Locale.getDefault() is the JVM locale, so output can differ from ElException's
        // MessageSource constructors, which use the request locale.
        super(messageSource, messageKey, null, null, Locale.getDefault(), null);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key and message paramters.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param messageParameters
     *            The message parameters.
     */
    public TypeCovertException(MessageSource messageSource, String messageKey, String[] messageParameters) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), null);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, message parameters and a
     * wrapped exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param messageParameters
     *            The message parameters.
     * @param wrappedException
     *            The wrapped exception.
     */
    public TypeCovertException(MessageSource messageSource, String messageKey, String[] messageParameters,
            Throwable wrappedException) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), wrappedException);
    }
}
