/*
 * Maps the XML root element named datacollections to a list of data collection value objects,
 * bound through the getter and setter pair. It is the wrapper type held by the detail data
 * object's datacollections field.
 */
package com.syvitec.elfw.websquare.vo;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "datacollections")
public class ElWebSquareMessageDetailDataCollectionsVo {

	/**
	 * Stays null until it is set or unmarshalled, and toString then prints null rather than
	 * failing.
	 */
	private List<ElWebSquareMessageDetailDataCollectionVo> datacollection;

	public List<ElWebSquareMessageDetailDataCollectionVo> getDatacollection() {
		return datacollection;
	}

	public void setDatacollection(List<ElWebSquareMessageDetailDataCollectionVo> datacollection) {
		this.datacollection = datacollection;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageDetailDataCollectionsVo [");
		builder.append("datacollection").append("=").append(datacollection);
		builder.append("]");
		return builder.toString();
	}

}
