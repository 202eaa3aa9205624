package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ElDtoField {
	
	public String logicalName() default ""; 		// 논리명
	
	public String physicalName() default ""; 		// 물리명
	
	public String type() default ""; 				// 필드타입
	
	public String typeKind() default ""; 			// 필드타입매핑설명
	
	public String fldYn() default ""; 				// 고정길이 여부 입력 (Y or N, default N)
	
	public String delimeterYn() default ""; 		// 구분자 여부 입력 (Y or N, default N)
	
	/**
	 * length and dotLen have no defaults, so every use of ElDtoField must set both.
	 */
	public int length();							// 길이
	
	public int dotLen();							// 소수점 길이
	
	public String baseValue() default ""; 			// default 값
	
	public String desc() default "";				// 설명
	
	public String cryptoGbn() default ""; 			// 암복호화여부 (E(encode) or D(decode))
	
	public String cryptoKind() default "";	 		// 암복호화알고리즘
	
	public String attr() default "";		 		// 메시지정의속성
}
