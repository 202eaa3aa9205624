/*
 * Labels each project kind; copyLibFile matches makeGbn against SPRING_MVC's label and treats
 * every other value alike.
 */
package com.syvitec.elfw.template;

public enum ElProjectType {
	SPRING_MVC ("War")
	,SPRING_BOOT ("SpringBoot")
	,SPRING_BATCH ("Batch")
	,SPRING_MODULE ("SpringModule")
	;
	
	private String typeName;
	
	private ElProjectType(String typeName) {
		this.typeName = typeName;
	}
	
	public String getTypeName() {
		return typeName;
	}
}
