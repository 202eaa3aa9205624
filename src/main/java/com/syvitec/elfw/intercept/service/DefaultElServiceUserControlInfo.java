package com.syvitec.elfw.intercept.service;

/**
 * UserControl Info 처리를 위한 DefaultElServiceUserControlInfo 기본 구현 Class 
 * <pre>예제 구현 Class</pre>
 * 
 */
@SuppressWarnings("serial")
public class DefaultElServiceUserControlInfo extends ElServiceUserControlInfo {

}
