package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;

import org.springframework.context.MessageSource;

/**
 * Looks up messages in the MessageSource bean named by ElConfig, using the locale from the current
 * ElHeader.
 */
public class ElMsgUtil {
	/********************************************************************
	* 1. FunctionName : getMessage
	* 2. param1       : 메시지 key 값
	*    param2       : 메시지에 치환될 String[]
	* 3. return Type  : 메시지에 치환한 값을 포함한 메시지 값
	* 4. Description  : 메시지 설정 파일에서 메시지를 가져온다.
	*********************************************************************/
	public static String getMessage(String code, String[] args) throws Exception {

		MessageSource messageSource = (MessageSource) ElBeanUtils.getBean(ElConfig.getElMessageSourceBeanName());

		// With no default message supplied, Spring's MessageSource throws NoSuchMessageException
		// for an unknown code.
		String reStr = messageSource.getMessage(code, args, ControllerContextUtil.getElHeader().getLocale());
		
		return reStr;
	}

	/********************************************************************
	* 1. FunctionName : getMessage
	* 2. param1       : 메시지 key 값
	* 3. return Type  : 메시지 값
	* 4. Description  : 메시지 설정 파일에서 메시지를 가져온다.
	*********************************************************************/
	public static String getMessage(String code) throws Exception {
		
		MessageSource messageSource = (MessageSource) ElBeanUtils.getBean(ElConfig.getElMessageSourceBeanName());
		
		String reStr = messageSource.getMessage(code, null, ControllerContextUtil.getElHeader().getLocale());
		
		return reStr;
	}
	
	/********************************************************************
	 * 1. FunctionName : getValidatorKeyMessage
	 * 2. param1       : 메시지 key 값
	 * 3. return Type  : 메시지에 키 값이 포함 되어 있을 경우 변환된 메시지 값
	 * 4. Description  : 파라미터 메시지에서 메시지키를 치환한다.
	 *********************************************************************/
	public static String[] getValidatorKeyMessage(String[] codes) throws Exception {
		
		MessageSource messageSource = (MessageSource) ElBeanUtils.getBean(ElConfig.getElMessageSourceBeanName());
		
		// A null array returns null and null elements stay null. Only values wrapped in braces
		// after trimming are resolved, e.g. " {label.name} " looks up "label.name". Other values
		// are returned untrimmed.
		if(codes != null){
			// 변환 코드 값 리스트
			String[] codeValues = new String[codes.length];
			for(int i=0;i<codes.length;i++){
				// 파라미터 문자열
				String code = codes[i];
				
				if(code != null){
					// 공백 제거
				    code = code.trim();
				    // 중괄호로 둘러싸였다면 코드 문자열임
				    if(code.startsWith("{") && code.endsWith("}")){
				    	code = code.substring(1, code.length() - 1);
				    	codeValues[i] =  messageSource.getMessage(code, null, ControllerContextUtil.getElHeader().getLocale());
				    }else{
				    	codeValues[i] = codes[i];
				    }
				}
			}
			return codeValues;
		}else{
			return null;
		}
	}
}
