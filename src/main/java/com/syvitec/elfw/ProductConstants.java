package com.syvitec.elfw;

/**************************************************************************
 * Class Name : [ProductConstants]
 * Program Summary : [제품타입상수]
 **************************************************************************/

public class ProductConstants {

	/**
	 * Name kept as it stands; only the value is shown here.
	 */
	public static final String iis012 = "iis012";

	// 제품타입
	public static String productType = null;
	
	//웹스퀘어 제품
	public static final String WEBSQUARE = "ws";

	//웹매트릭스 제품
	public static final String WMATRIX = "wm";

	//모든 유형
	public static final String ALL = "all";
}
