package com.syvitec.elfw.websquare.vo;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * One "record" element of ElWebSquareMessageListDataVo: a service id and its name. Both need a
 * getter and a setter, since JAXB binds only such pairs.
 */
@XmlRootElement(name = "record")
public class ElWebSquareMessageListRecordVo {

	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ElWebSquareMessageListRecordVo [");
		builder.append("id").append("=").append(id).append(",");
		builder.append("name").append("=").append(name);
		builder.append("]");
		return builder.toString();
	}

}
