package com.syvitec.elfw.meta;

import com.syvitec.elfw.core.ElMsgVO;

/**
 * Converts message parameters {0}..{n}; the array overload takes several values, the String
 * overload one, and both return the ElMsgVO holding the converted message.
 */
public abstract class ElMsgConvert {

	/**
	 * 에러메시지코드의 파라미터 ({0}..{n}) 변환 기능  <br> 
	 * 로컬환경 한국경우 한국어 메시지 찾아서 파라미터 대치  <br>
	 * 변환 메시지로 replace
	 * @param vo   서비스 결과 객체에 저장된  ElMsgVO
	 * @param param 메시지 파라미터
	 * @return 변환된 메시지가 저장된 ElMsgVO 객체
	 */
	public abstract ElMsgVO convert(ElMsgVO vo, String param[]);
	
	/**
	 * 에러메시지코드의 파라미터 ({0}..{n}) 변환 기능  <br> 
	 * 로컬환경 한국경우 한국어 메시지 찾아서 파라미터 대치  <br>
	 * 변환 메시지로 replace
	 * @param vo   서비스 결과 객체에 저장된  ElMsgVO
	 * @param param 메시지 파라미터
	 * @return 변환된 메시지가 저장된 ElMsgVO 객체
	 */
	public abstract ElMsgVO convert(ElMsgVO vo, String param);	
			
}
