/*
 * Source-retention annotation: sub and desc are dropped at compile time and cannot be read by
 * reflection.
 */
package com.syvitec.elfw.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ElDescription {
    String sub();

    String desc();
    
}
