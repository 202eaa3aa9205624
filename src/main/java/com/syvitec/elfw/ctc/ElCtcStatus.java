package com.syvitec.elfw.ctc;

/**
 * Run states; STOP is the value workers and the status listener check to end a run.
 */
public enum ElCtcStatus
{
	/** 실행 중*/
	EXC,
	/** 재처리 실행 중*/
	R_EXC,
	/** 오류 */
	ERR,
	
	INTR_ERR,
	
	/** 성공 */
	SUC,
	
	/** 중지 */
	STOP,
	/** 중지 성공*/
	STOP_SUC,
	
	/** 중지 오류 */
	STOP_ERR,
	
	/** 재처리 오류 */
	R_ERR,
	
	/** 재처리 성공 */
	R_SUC,
	
	/** 준비 */
	RDY;
}
