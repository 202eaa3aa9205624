/*
 * A value object with two String fields, name and message, annotated so the framework can map it
 * as a DTO with fixed sizes of 10 and 20 and no decimal places; ElWebSampleController fills
 * message from name.
 */
package com.syvitec.elfw.web;

import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.core.CommVO;

/**
 * A framework user's value object: JSON elData, XStream XML and fixed-length name(10) message(20);
 * name is required by syvitec/validator/el-com.syvitec.elfw.web.ElWebSampleVo.xml.
 */
@ElDto(logicalName = "web sample", FldYn = "Yes")
public class ElWebSampleVo extends CommVO {

	private static final long serialVersionUID = 1L;

	/**
	 * length and dotLen give the field's fixed-length size, 10 characters with no decimal part;
	 * message below uses 20.
	 */
	@ElDtoField(logicalName = "name", physicalName = "name", type = "String", fldYn = "Yes", length = 10, dotLen = 0)
	private String name;

	@ElDtoField(logicalName = "message", physicalName = "message", type = "String", fldYn = "Yes", length = 20, dotLen = 0)
	private String message;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
