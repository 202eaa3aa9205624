/*
 * Holds one list of DefaultSelectVo entries as a CommVO subclass. The @ElDto and @ElDtoField
 * annotations attach names and layout metadata to the class and its list field, and the getter and
 * setter pass the list reference straight through.
 */
package com.syvitec.elfw.util.vo;

import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.core.CommVO;

import java.util.List;

@ElDto(
		logicalName			= "기본SelectListVo"
		, FldYn      		= ""
	)
public class DefaultSelectListVo extends CommVO{
	
	/**
	 * typeKind "List" with length and dotLen of 0 gives the field no fixed size or decimal places.
	 */
	@ElDtoField(
			logicalName		= "기본SelectVo"
			, physicalName	= "defaultSelectVo"
			, type			= ""
			, typeKind		= "List"
			, fldYn			= ""
			, length		= 0
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private List<DefaultSelectVo> defaultSelectVo;

	/**
	 * defaultSelectVo field value Accessor Method
	 * @return defaultSelectVo 
	 */
	public List<DefaultSelectVo> getDefaultSelectVo() {
		return defaultSelectVo;
	}

	/**
	 * defaultSelectVo field value설정 Method
	 * @param defaultSelectVo defaultSelectVo 
	 */
	public void setDefaultSelectVo(List<DefaultSelectVo> defaultSelectVo) {
		this.defaultSelectVo = defaultSelectVo;
	}

	@Override
	public String toString() {
		// A null list prints as "null".
		return "DefaultSelectListVo [defaultSelectVo=" + defaultSelectVo + "]";
	}

	/**
	 * Returns false whatever the list holds.
	 */
	@Override
	public boolean isFixedLengthVo() {
		return false;
	}
	
	
}
