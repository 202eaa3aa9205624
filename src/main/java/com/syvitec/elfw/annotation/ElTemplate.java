/*
 * Runtime-visible annotation allowed only on fields, so placing it anywhere else fails
 * compilation. Both targetProjects and replacementKey must be given.
 */
package com.syvitec.elfw.annotation;

import com.syvitec.elfw.template.ElProjectType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ElTemplate {
	
	public ElProjectType[] targetProjects();
	public String replacementKey();
	
}
