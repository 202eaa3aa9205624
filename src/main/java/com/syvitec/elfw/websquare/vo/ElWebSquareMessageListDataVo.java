/*
 * Maps an XML element named data for a message list that holds only repeated record entries, with
 * no description. JAXB binds the entries through the getter and setter pair.
 */
package com.syvitec.elfw.websquare.vo;

import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "data")
public class ElWebSquareMessageListDataVo {

	/**
	 * Stays null until it is set, and toString then prints null.
	 */
	private List<ElWebSquareMessageListRecordVo> record;

	public List<ElWebSquareMessageListRecordVo> getRecord() {
		return record;
	}

	public void setRecord(List<ElWebSquareMessageListRecordVo> record) {
		this.record = record;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageListDataVo [");
		builder.append("record").append("=").append(record);
		builder.append("]");
		return builder.toString();
	}

}
