/*
 * Maps an XML element named data that pairs a text description with a nested datacollections
 * wrapper, which holds the list of data collections. JAXB binds both fields through their getter
 * and setter pairs.
 */
package com.syvitec.elfw.websquare.vo;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "data")
public class ElWebSquareMessageDetailDataVo {

	private String desc;
	private ElWebSquareMessageDetailDataCollectionsVo datacollections;

	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ElWebSquareMessageDetailDataCollectionsVo getDatacollections() {
		return datacollections;
	}
	public void setDatacollections(ElWebSquareMessageDetailDataCollectionsVo datacollections) {
		this.datacollections = datacollections;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageDetailDataVo [");
		// A comma separates the two fields, and a null field prints as the word null.
		builder.append("desc").append("=").append(desc).append(",");
		builder.append("datacollections").append("=").append(datacollections);
		builder.append("]");
		return builder.toString();
	}

}
