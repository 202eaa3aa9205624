package com.syvitec.elfw.websquare.vo;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One "datacollection" element of ElWebSquareMessageDetailDataCollectionsVo, holding its nested
 * "columns" element; null when the element is absent.
 */
@XmlRootElement(name = "datacollection")
public class ElWebSquareMessageDetailDataCollectionVo {

	private ElWebSquareMessageDetailColumnsVo columns;

	public ElWebSquareMessageDetailColumnsVo getColumns() {
		return columns;
	}

	public void setColumns(ElWebSquareMessageDetailColumnsVo columns) {
		this.columns = columns;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageDetailDataCollectionVo [");
		builder.append("columns").append("=").append(columns);
		builder.append("]");
		return builder.toString();
	}

}
