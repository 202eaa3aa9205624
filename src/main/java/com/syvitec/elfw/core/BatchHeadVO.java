package com.syvitec.elfw.core;

/**
 * <pre>
 * com.syvitec.elfw.core
 *    |_ BatchHeadVO.java
 * </pre>  
 *
 */
public class BatchHeadVO extends CommVO {
	
}
