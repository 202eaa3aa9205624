package com.syvitec.elfw.core;

/**
 * <pre>
 * com.syvitec.elfw.core
 *    |_ BatchTailVO.java
 * </pre>  
 *
 */
public class BatchTailVO extends CommVO {

}
