/*
 * Runtime-visible annotation with an optional physicalName that can be read by reflection.
 */
package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ElVoField {
	
	public String physicalName() default ""; 		// 물리명
}
