/*
 * Runtime-visible service annotation. key must always be given, while restoreKey is optional.
 */
package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ElService {
	
	public String key(); 		// 업무코드 + 서비스명 + ATTR
	
	public String restoreKey() default "";
	
}
