package com.syvitec.elfw.login;

import com.syvitec.elfw.exception.ElException;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**loginException type클래스<br>
 * <p>
 * 로그인 애러 발생 시 호출됨
 */
@SuppressWarnings("serial")
public class LoginException extends ElException
{
    
    /** @serial 기본 오류 메시지 번호 */
    protected static String defaultMessageKey = "ERROR.LOGIN.001";
    
    /**
     * <pre>
     * LoginException 생성자
     * </pre>
     */
    public LoginException()
    {
	// Uses ERROR.LOGIN.001, the same key LoginProcessor uses when login fails for an unexpected
	// reason.
	super(defaultMessageKey);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param smessageKey 메시지를 구분하기 위한 Key 값
     */
    public LoginException(String smessageKey)
    {
	super(smessageKey);
    }
    
    /**
     * <pre>
     * LoginException 생성자
     * </pre>
     * 
     * @param wrappedException
     *            예외 사항
     */
    public LoginException(Throwable wrappedException)
    {
	// Passes the inherited defaultMsg, not defaultMessageKey, along with the cause.
	super(defaultMsg, wrappedException);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param smessageKey
     *            메시지를 구분하기 위한 Key 값
     * @param wrappedException
     *            예외 사항
     */
    public LoginException(String smessageKey, Throwable wrappedException)
    {
	super(smessageKey, wrappedException);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param messageSource
     *            메시지 리소스 객체
     * @param messageKey
     *            메시지를 구분하기 위한 Key 값
     */
    public LoginException(MessageSource messageSource, String messageKey)
    {
	// The message is resolved with the JVM default locale, not the locale of the current request.
	// Parameters and cause are null.
	super(messageSource, messageKey, null, null, Locale.getDefault(), null);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param messageSource
     *            메시지 리소스 객체
     * @param messageKey
     *            메시지를 구분하기 위한 Key 값
     * @param messageParameters
     *            메시지를 작성하는데 Parameter로 사용할 배열
     */
    public LoginException(MessageSource messageSource, String messageKey, String[] messageParameters)
    {
	// Same as above, but the given parameters are filled into the resolved message.
	super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), null);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param messageSource
     *            메시지 리소스 객체
     * @param messageKey
     *            메시지를 구분하기 위한 Key 값
     * @param messageParameters
     *            메시지를 작성하는데 Parameter로 사용할 배열
     * @param wrappedException
     *            예외 사항
     */
    public LoginException(MessageSource messageSource, String messageKey, String[] messageParameters, Throwable wrappedException)
    {
	super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), wrappedException);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param messageKey
     *            메시지를 구분하기 위한 Key 값
     * @param messageParameters
     *            메시지를 작성하는데 Parameter로 사용할 배열
     */
    public LoginException(String messageKey, String[] messageParameters)
    {
	// Key and parameters are passed on without a MessageSource, so resolution is left to
	// ElException.
	super(messageKey, messageParameters);
    }
    
    /**
     * LoginException 생성자
     * 
     * @param messageKey
     *            메시지를 구분하기 위한 Key 값
     * @param messageParameters
     *            메시지를 작성하는데 Parameter로 사용할 배열
     * @param wrappedException
     *            예외 사항
     */
    public LoginException(String messageKey, String[] messageParameters, Throwable wrappedException)
    {
	super(messageKey, messageParameters, wrappedException);
    }
}
