/*
 * Runtime-visible annotation in which errUrl is required. commandName is optional, and errContinue
 * defaults to false.
 */
package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ElValidator {
	
	public String commandName() default "";
	
	public String errUrl(); // default value 없음.
	
	public boolean errContinue() default false;
	
	
}
