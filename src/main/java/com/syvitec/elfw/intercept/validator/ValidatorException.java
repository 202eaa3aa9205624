package com.syvitec.elfw.intercept.validator;

import com.syvitec.elfw.exception.ElException;

import java.util.Locale;

import org.springframework.context.MessageSource;

/**
 * ValidatorException Class
 * <p>
 * 
 */
public class ValidatorException extends ElException {
	
	/**
     * ValidatorException message key	: ERROR.VALIDATOR.001
		*/
		protected static String defaultMessageKey = "ERROR.VALIDATOR.001";
	
		/**
		 * Uses the message key ERROR.VALIDATOR.001.
		 */
		public ValidatorException() {
			super(defaultMessageKey);
	}
		
	/**
     * ValidatorException constructor의 message key를 변경할 경우 ( 메세지는 message_발생클래스.properties 에서 정의됨 )     <br>
     * ex) User Exception Throwing<p>
     * <code>throw new UserException("txt.001");</code>
     * 
    * @param messageKey 변경할 오류 메시지 키
	    */
    public ValidatorException(String messageKey) {
    	// The message text is looked up from this key.
    	super(messageKey);
    }
    
	/**
     * ValidatorException constructor
	     * 
     * @param cause 해당 Exception에 정의된 메시지키에 해당하는 메시지로 사용
    	*/
		public ValidatorException(Throwable cause) {
			// Passes defaultMsg, not defaultMessageKey, as the message along with the cause.
			super(defaultMsg, cause);
   	} 
		
	/**
     * ValidatorException constructor의 message key를 변경할 경우<br>
     * ( 메세지는 message_발생클래스.properties 에서 정의됨 )     <br>
     * ex) User Exception Throwing<p>
     * <code>throw new UserException("txt.001");</code>
     * 
    * @param messageKey 변경할 오류 메시지 키
    * @param cause 해당 Exception에 정의된 메시지키에 해당하는 메시지로 사용
    */
    public ValidatorException(String messageKey, Throwable cause) {
    	// The message key and the cause are kept together so the original failure stays attached.
    	super(messageKey, cause);
    }

    /**
     * <pre>
     * &lt;bean id="xxxMessageSource"
     * &nbsp;&nbsp;class="org.springframework.context.support.ReloadableResourceBundleMessageSource"&gt;
     * &nbsp;&nbsp;&lt;property name="basenames"&gt;
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;list&gt;
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;value&gt;message.message_xxx&lt;/value&gt;
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;value&gt;message.xxx&lt;/value&gt;
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/list&gt;
     * &nbsp;&nbsp;&lt;/property&gt;
     * &lt;/bean&gt;
     * </pre>
     * 위의 xxxMessageSource 처럼 정의된 messageSource를 지정
     */
  public ValidatorException(MessageSource messageSource, String messageKey) {
    	// The message is resolved from the given message source with the JVM default locale, not
    	// the request locale.
    	super(messageSource, messageKey, null, null, Locale.getDefault(), null);
    }
    
    public ValidatorException(MessageSource messageSource, String messageKey,
    		String[] messageParameters) {
    	// The parameters fill placeholders in the message; default locale as above.
    	super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), null);
    }

    public ValidatorException(MessageSource messageSource, String messageKey,
    		String[] messageParameters, Throwable wrappedException) {
    	// Same as above, with the wrapped exception kept as the cause.
    	super(messageSource, messageKey, messageParameters, null, Locale.getDefault(), wrappedException);
    }
}
