/*
 * Saga test request body holding the name that the restore service records.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.CommVO;

/**
 * A framework user's saga input VO.
 */
public class ElSagaTestVo extends CommVO {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
