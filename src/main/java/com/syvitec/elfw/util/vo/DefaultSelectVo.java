package com.syvitec.elfw.util.vo;

import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.core.CommVO;

/**
 * One option of a select box: val is the option value and text the label shown to the user.
 */
@ElDto(
		logicalName			= "기본SelectVo"
		, FldYn      		= ""
	)
public class DefaultSelectVo extends CommVO{
	
	@ElDtoField(
			logicalName		= "값"
			, physicalName	= "val"
			, type			= "String"
			, typeKind		= ""
			, fldYn			= ""
			, length		= 0
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private String val;
	
	@ElDtoField(
			logicalName		= "표시명"
			, physicalName	= "text"
			, type			= "String"
			, typeKind		= ""
			, fldYn			= ""
			, length		= 0
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private String text;

	/**
	 * val field value Accessor Method
	 * @return val 
	 */
	public String getVal() {
		return val;
	}

	/**
	 * val field value설정 Method
	 * @param val val 
	 */
	public void setVal(String val) {
		this.val = val;
	}

	/**
	 * text field value Accessor Method
	 * @return text 
	 */
	public String getText() {
		return text;
	}

	/**
	 * text field value설정 Method
	 * @param text text 
	 */
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "DefaultSelectVo [val=" + val + ", text=" + text + "]";
	}
	
}
