package com.syvitec.elfw.websquare.vo;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One "column" element of ElWebSquareMessageDetailColumnsVo. Nothing in the framework reads or
 * writes a column's content yet, so it binds no properties.
 */
@XmlRootElement(name = "column")
public class ElWebSquareMessageDetailColumnVo {

	@Override
	public String toString() {
		return "ElWebSquareMessageDetailColumnVo []";
	}

}
