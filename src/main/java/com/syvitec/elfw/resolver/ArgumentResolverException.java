/*
 * Resolver failure on top of ElException. Each constructor passes straight to ElException, and
 * those taking a MessageSource resolve with the JVM default locale.
 */
package com.syvitec.elfw.resolver;

import com.syvitec.elfw.exception.ElException;

import java.util.Locale;

import org.springframework.context.MessageSource;

public class ArgumentResolverException extends ElException {

    /**
     * Key used by the no-argument constructor; it is static and non-final, so one value is shared
     * by all instances.
     */
    protected static String defaultMessageKey = "ERROR.SYS.005";

    public ArgumentResolverException() {
        super(defaultMessageKey);
    }

    public ArgumentResolverException(String message) {
        super(message);
    }

    public ArgumentResolverException(Throwable cause) {
        // Uses the inherited defaultMsg as the message. The adapters then set key and message
        // themselves.
        super(defaultMsg, cause);
    }

    public ArgumentResolverException(String message, Throwable cause) {
        super(message, cause);
    }

    public ArgumentResolverException(MessageSource messageSource, String messageKey) {
        super(messageSource, messageKey, null, null, Locale.getDefault(), null);
    }

    /**
     * @param messageSource
     * @param messageKey
     * @param messageParameters
     */
    public ArgumentResolverException(MessageSource messageSource, String messageKey, String[] messageParameters) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), null);
    }

    /**
     * @param messageSource
     * @param messageKey
     * @param messageParameters
     * @param wrappedException
     */
    public ArgumentResolverException(MessageSource messageSource, String messageKey, String[] messageParameters, Throwable wrappedException) {
        super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), wrappedException);
    }

}
