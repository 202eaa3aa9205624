package com.syvitec.elfw.saga;

/**
 * CALL_GBN 관련 설명
 * 
 * M : Master SAGA TR 실행중
 * S : 스케쥴러에서 SAGA-TR TimeOut Over 상태 추출시 처리
 * A : 스케쥴러에서 SAGA-TR Time Out Over 후 SAGA-TR 복구 실행중
 * R : 스케쥴러에서 SAGA-TR Restore 진행중
 * E : 스케쥴러에서 SAGA-TR 실패 처리
 * **/
public enum ElSataServiceCallGbn {
	/** 초기 상태 */
	M,
	/** 스케쥴러에서 TIME OUT 상태 추출 */
	S,
	/** 스케쥴러에서 TIME OUT 후 복구 SVC 실행중 */
	A,
	/** 스케쥴러에서 TR 복구중 */
	R,
	/** 최종 스케쥴러에서 TR TIME OUT(실패) 처리 */
	E,
}
