package com.syvitec.elfw.batch.param;

/**
 * 프로젝트 수행시 각 배치 잡별 사용자의 환경에 따른 파라미터로 변경이 필요한 경우 
 * 해당 클래스를 extends하여 구현한다.
 *
 */
public abstract class ElAbstractBatchParamValue {

	/**
	 * Returns the value to use for the given parameter; the sample implementation receives the
	 * configured value here, not the name.
	 */
	public abstract String getParamValue(String paramName);

}
