package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The attribute is spelled FldYn, with a capital F, unlike fldYn in ElDtoField. Reflective lookups
 * must use this exact name.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ElDto {
	
	public String logicalName() default ""; 		// 논리명
	
	public String FldYn() default ""; 				// 고정길이 여부
	
	public String delimeterYn() default ""; 		// 구분자 여부 입력 (Y or N, default N)
	
	public String desc() default "";				// 설명
}
