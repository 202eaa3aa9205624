/*
 * Status constants for saga records; ordinal() follows this declaration order.
 */
package com.syvitec.elfw.saga;

public enum ElSataServiceStatus {
	
	INIT,

	START,
	
	END,
	
	END_RN,
	
	ERROR,
	
	R_START,
	
	R_END,
	
	R_ERROR,
	
	R_FORCE_END; 	
}
