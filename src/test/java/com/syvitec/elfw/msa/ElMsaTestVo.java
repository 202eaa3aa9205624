/*
 * Request and response body for the MSA test services. It carries the caller's name and the
 * message the stock service fills in, on top of the fields CommVO provides.
 */
package com.syvitec.elfw.msa;

import com.syvitec.elfw.core.CommVO;

/**
 * A framework user's MSA input/output VO.
 */
public class ElMsaTestVo extends CommVO {

	private static final long serialVersionUID = 1L;

	private String name;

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
