package com.syvitec.elfw.core;

/**
 * <pre>
 * com.syvitec.elfw.core
 *    |_ BatchVO.java
 * </pre>  
 *
 */
public class BatchVO extends CommVO {

}
