/*
 * Maps the XML root element named columns to a list of column value objects. JAXB fills the list
 * through the setter, with one entry per repeated column child, and toString renders the list for
 * logging.
 */
package com.syvitec.elfw.websquare.vo;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "columns")
public class ElWebSquareMessageDetailColumnsVo {

	private List<ElWebSquareMessageDetailColumnVo> column;

	public List<ElWebSquareMessageDetailColumnVo> getColumn() {
		return column;
	}

	public void setColumn(List<ElWebSquareMessageDetailColumnVo> column) {
		this.column = column;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageDetailColumnsVo [");
		builder.append("column").append("=").append(column);
		builder.append("]");
		return builder.toString();
	}

}
