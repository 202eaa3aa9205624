package com.syvitec.elfw.batch.param;

import com.syvitec.elfw.util.DateUtil;

/**
 * 본 클래스는 각 배치 잡설정시 값을 지정해야할 파라미터 중 시스템의 현재 날짜에서 값을 구해야하는 (yyyymmdd), (yyyymm), (yyyy)를 치환하기 위한 예시 클래스. 
 * 그 외의 값은 그대로 반환한다.
 * 
 * example) 배치 잡 파라미터 설정시
 * <ParamList>
 *	 <Param name="p_yyyy" value="#{SYS.CURYEAR}" replaceClass="com.syvitec.elfw.batch.param.SampleBatchParamValue"/>
 *	 <Param name="p_yyyymm" value="#{SYS.CURMONTH}" replaceClass="com.syvitec.elfw.batch.param.SampleBatchParamValue"/>
 *	 <Param name="p_yyyymmdd" value="#{SYS.CURDATE}" replaceClass="com.syvitec.elfw.batch.param.SampleBatchParamValue"/>
 * </ParamList>
 */

public class SampleBatchParamValue extends ElAbstractBatchParamValue {
	@Override
	public String getParamValue(String value){
		// Any value that is not one of the three system date tokens is returned unchanged,
		// including null.
		String result = value;
		// The literal is the receiver of equals, so a null value does not throw.
		if("#{SYS.CURDATE}".equals(value)){
			//현재의 날짜를 얻어오는 경우
			result = DateUtil.getNow("yyyyMMdd");
			
		}else if("#{SYS.CURMONTH}".equals(value)){
			//현재의 월를 얻어오는 경우 
			result = DateUtil.getNow("yyyyMM");
			
		}else if("#{SYS.CURYEAR}".equals(value)){
			//현재의 년도를 얻어오는 경우
			result = DateUtil.getNow("yyyy");
		}
		
		return result;
	}

}
