package com.syvitec.elfw.exception;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.util.CommUtil;
import com.syvitec.elfw.util.ControllerContextUtil;
import com.syvitec.elfw.util.ElDBMsgUtil;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * <pre>
 * The base exception class for uncheck exception.
 * </pre>
 */
public class ElException extends RuntimeException {

    /**
     * Key stored when a message was not found in the message properties, so the given text is used
     * as-is as the message.
     */
    private final static String noneMsgKey = "ERROR.NONE"; // 메세지가 없는 에러코드
    /**
     * Not final, so subclasses declare their own field of this name; that hides this one rather
     * than overriding it, and defaultMsg below is still resolved from this key.
     */
    protected static String defaultMessageKey = "ERROR.SYS.001";

    protected String message = null;
    protected String messageKey = defaultMessageKey;
    protected Object[] messageParameters = null;
    protected Exception wrappedException = null;

    /**
     * Resolved once when the class is initialized, so later changes to the message properties or
     * to defaultMessageKey do not affect it.
     */
    protected final static String defaultMsg = CommUtil.getMsgPropValue(defaultMessageKey);
    protected ElMsgVO messageVo;

    /**
     * Default constructor.
     */
    public ElException() {
        // Passes the resolved text, not the key, so setMessageValue looks the text up as a key;
        // when that lookup is empty, messageKey becomes ERROR.NONE.
        this(defaultMsg, null, null);
    }

    /**
     * Constructor which receives a default message or a message key.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     */
    public ElException(String defaultMessageOrKey) {
    	// DB messages take priority; properties are consulted only when the DB has no entry for
    	// the key.
    	if (ElConfig.isDbMsgUsed()) {
    		ElMsgVO msgVo = ElDBMsgUtil.getDbMsg(defaultMessageOrKey);
    		if (msgVo == null) {
    			setMessageValue(defaultMessageOrKey);
    		}
            else {
                // messageVo is set only on a DB hit; on a miss it stays null.
                this.messageVo = msgVo;
            	this.messageKey = msgVo.getMsgId();
            	this.message = msgVo.getMsgText();
            }
        }
        else {
        	setMessageValue(defaultMessageOrKey);
        }
    }

    /**
     * 정적메시지 - properties 또는 ResourceBundle 를 활용한 메시지.
     */
    private void setMessageValue(String defaultMessageOrKey) {
    	// 정적메시지 우선 적용
        String str = CommUtil.getMsgPropValue(defaultMessageOrKey);
        // An empty property value counts as missing, so the argument itself becomes the message.
        if (str != null && !str.equals("")) {
            this.message = str;
            this.messageKey = defaultMessageOrKey;
        }
        else {
            // The argument is treated as literal text, for example "Invalid input" gives message
            // "Invalid input" and key ERROR.NONE.
            this.message = defaultMessageOrKey;
            this.messageKey = noneMsgKey;
        }
    }

    /**
     * 정적메시지 - properties 또는 ResourceBundle 를 활용한 메시지.
     */
    private void setMessageValue(String defaultMessageOrKey, String[] params) {
    	// 정적메시지 우선 적용
        String str = CommUtil.getMsgPropValue(defaultMessageOrKey, params);
        // Same fallback as the single-argument form, but params are substituted into the property
        // text.
        if (str != null && !str.equals("")) {
            this.message = str;
            this.messageKey = defaultMessageOrKey;
        }
        else {
            this.message = defaultMessageOrKey;
            this.messageKey = noneMsgKey;
        }
    }

    /**
     * Constructor which receives a default message and the message parameters.
     * 
     * @param defaultMessageOrKey
     *            The default message or the message key.
     * @param messageParameters
     *            The message parameters.
     */
    public ElException(String defaultMessageOrKey, String[] messageParameters) {
    	if (ElConfig.isDbMsgUsed()) {
    		ElMsgVO msgVo = ElDBMsgUtil.getDbMsg(defaultMessageOrKey, messageParameters);
    		if (msgVo == null) {
    			setMessageValue(defaultMessageOrKey, messageParameters);
    		}
    		else {
    			this.messageKey = msgVo.getMsgId();
            	this.message = msgVo.getMsgText();
    		}
    		// Unlike the single-argument constructor, this assigns messageVo on both paths, so a
    		// DB miss leaves it null.
    		this.messageVo = msgVo;
        }
        else {
        	setMessageValue(defaultMessageOrKey, messageParameters);
        }
    }

    /**
     * Constructor which receives a wrapped exception.
     * 
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(Throwable wrappedException) {
        this(defaultMsg, null, wrappedException);
    }

    /**
     * Constructor which receives a default message and a wrapped exception.
     * 
     * @param defaultMessage
     *            The default message.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(String defaultMessage, Throwable wrappedException) {
        this(defaultMessage, null, wrappedException);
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
    public ElException(String defaultMessageOrKey, String[] messageParameters, Throwable wrappedException) {
        // The cause is passed to Throwable only; the wrappedException field stays null unless
        // setWrappedException is called, so getWrappedException and getCause can differ.
        super(wrappedException);
        boolean bDbMsg = false;
        // ERROR.SYS.000 always skips the DB lookup and is resolved from properties even when DB
        // messages are enabled.
        if (defaultMessageOrKey != null && "ERROR.SYS.000".equals(defaultMessageOrKey)) {
			bDbMsg = false;
		}
        else {
        	bDbMsg = ElConfig.isDbMsgUsed();
        }
    	if (bDbMsg) {
    		ElMsgVO msgVo = ElDBMsgUtil.getDbMsg(defaultMessageOrKey, messageParameters);
    		if (msgVo == null) {
    			setMessageValue(defaultMessageOrKey, messageParameters);
    		}
    		else {
    			this.messageKey = msgVo.getMsgId();
            	this.message = msgVo.getMsgText();
    		}
    		this.messageVo = msgVo;
        }
        else {
        	setMessageValue(defaultMessageOrKey, messageParameters);
        }
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance and a message key.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     */
    public ElException(MessageSource messageSource, String messageKey) {
        // Requires a current ElHeader in the controller context; without one,
        // getElHeader().getLocale() fails before the exception is built.
        this(messageSource, messageKey, null, null, ControllerContextUtil.getElHeader().getLocale(), null);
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
    public ElException(MessageSource messageSource, String messageKey, String[] messageParameters) {
        this(messageSource, messageKey, messageParameters, null, ControllerContextUtil.getElHeader().getLocale(), null);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key and a wrapped exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(MessageSource messageSource, String messageKey, Throwable wrappedException) {
        this(messageSource, messageKey, null, null, ControllerContextUtil.getElHeader().getLocale(), wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, a locale and a wrapped
     * exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param locale
     *            The locale for Display.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(MessageSource messageSource, String messageKey, Locale locale, Throwable wrappedException) {
        this(messageSource, messageKey, null, null, locale, wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, message parameters, a locale
     * and a wrapped exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param messageParameters
     *            The message parameters.
     * @param locale
     *            The locale for Display.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(MessageSource messageSource, String messageKey, String[] messageParameters, Locale locale,
            Throwable wrappedException) {
        this(messageSource, messageKey, messageParameters, null, locale, wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, message parameters and a wrapped
     * exception.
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
    public ElException(MessageSource messageSource, String messageKey, String[] messageParameters,
            Throwable wrappedException) {
        this(messageSource, messageKey, messageParameters, null, ControllerContextUtil.getElHeader().getLocale(),
                wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, message parameters, a default
     * message and a wrapped exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param messageParameters
     *            The message parameters.
     * @param defaultMessage
     *            The default message.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(MessageSource messageSource, String messageKey, String[] messageParameters, String defaultMessage,
            Throwable wrappedException) {
        this(messageSource, messageKey, messageParameters, defaultMessage, ControllerContextUtil.getElHeader()
                .getLocale(), wrappedException);
    }

    /**
     * Constructor which receives a <code>MessageSource</code> instance, a message key, message parameters, a default
     * message, locale and a wrapped exception.
     * 
     * @param messageSource
     *            The instance of <code>MessageSource</code>.
     * @param messageKey
     *            The message key to retrieve the message from <code>MessageSource</code>.
     * @param messageParameters
     *            The message parameters.
     * @param defaultMessage
     *            The default message.
     * @param locale
     *            The locale for Display.
     * @param wrappedException
     *            The wrapped exception.
     */
    public ElException(MessageSource messageSource, String messageKey, String[] messageParameters,
            String defaultMessage, Locale locale, Throwable wrappedException) {

        // This path bypasses both DB and property lookup; messageVo stays null.
        super(wrappedException);

        this.messageKey = messageKey;
        this.messageParameters = messageParameters;

        // defaultMessage is returned when the key is absent; if it is null as well, MessageSource
        // may return null, leaving getMessage null.
        this.message = messageSource.getMessage(messageKey, messageParameters, defaultMessage, locale);

    }

    /**
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        // Returns the resolved text held in this class, not the message stored by Throwable, which
        // stays null here.
        return this.message;
    }

    /**
     * @param message
     *            the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return the messageKey
     */
    public String getMessageKey() {
        return this.messageKey;
    }

    /**
     * @param messageKey
     *            the messageKey to set
     */
    public void setMessageKey(String messageKey) {
        this.messageKey = messageKey;
    }

    /**
     * @return the messageParameters
     */
    public Object[] getMessageParameters() {
        return this.messageParameters;
    }

    /**
     * @param messageParameters
     *            the messageParameters to set
     */
    public void setMessageParameters(Object[] messageParameters) {
        this.messageParameters = messageParameters;
    }

    /**
     * @return the wrappedException
     */
    public Throwable getWrappedException() {
        // Only reflects setWrappedException; constructors pass the cause to super instead.
        return this.wrappedException;
    }

    /**
     * @param wrappedException
     *            the wrappedException to set
     */
    public void setWrappedException(Exception wrappedException) {
        this.wrappedException = wrappedException;
    }

	public ElMsgVO getMessageVo() {
		return messageVo;
	}

	public void setMessageVo(ElMsgVO messageVo) {
		this.messageVo = messageVo;
	}
}
