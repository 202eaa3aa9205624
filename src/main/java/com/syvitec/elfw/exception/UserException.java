package com.syvitec.elfw.exception;

import com.syvitec.elfw.util.ControllerContextUtil;

import org.springframework.context.MessageSource;

/**
 * Its MessageSource constructors take the locale from the current ElHeader, so a controller
 * context must exist when they are called.
 */
public class UserException extends ElException {

    /**
     * Hides the parent field; only the no-arg constructor below uses it.
     */
    protected static String defaultMessageKey = "ERROR.SYS.002";

    /**
     * Default constructor.
     */
    public UserException() {
        // Resolved through DB or properties like any key; without an entry, the text
        // "ERROR.SYS.002" becomes the message with key ERROR.NONE.
        super(defaultMessageKey, null, null);
    }

    /**
     * Constructor which receives a default message or a message key.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     */
    public UserException(String defaultMessageOrKey) {
        super(defaultMessageOrKey);
    }

    /**
     * Constructor which receives a default message or a message key and a wrapped exception.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     * @param wrappedException
     *            The wrapped exception.
     */
    public UserException(String defaultMessageOrKey, Throwable wrappedException) {
        // Goes through the three-argument parent constructor with null params, so ERROR.SYS.000
        // handling applies here too.
        super(defaultMessageOrKey, wrappedException);
    }
    
    /**
     * Constructor which receives a default message and the message parameters.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     * @param messageParameters
     *            The message parameters.
     */
    public UserException(String defaultMessageOrKey, String[] messageParameters) {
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
    public UserException(String defaultMessageOrKey, String[] messageParameters, Throwable wrappedException) {
        super(defaultMessageOrKey, messageParameters, wrappedException);
    }

    /**
     * Constructor which receives a wrapped exception.
     * 
     * @param wrappedException
     *            The wrapped exception.
     */
    public UserException(Throwable wrappedException) {
        // Uses the parent's defaultMsg text, not this class's defaultMessageKey.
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
    public UserException(MessageSource messageSource, String messageKey) {
        // Throws when no ElHeader is set in the current context, since getLocale is called on it
        // directly.
        super(messageSource, messageKey, null, null, ControllerContextUtil.getElHeader().getLocale(), null);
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
    public UserException(MessageSource messageSource, String messageKey, String[] messageParameters) {
        super(messageSource, messageKey, messageParameters, null, ControllerContextUtil.getElHeader().getLocale(), null);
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
    public UserException(MessageSource messageSource, String messageKey, String[] messageParameters,
            Throwable wrappedException) {
        super(messageSource, messageKey, messageParameters, null, ControllerContextUtil.getElHeader().getLocale(),
                wrappedException);
    }

}
