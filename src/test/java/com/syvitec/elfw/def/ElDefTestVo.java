package com.syvitec.elfw.def;

/**
 * A framework user's deferred input VO.
 */
public class ElDefTestVo extends ElDeferredVo {

	private static final long serialVersionUID = 1L;

	/**
	 * Carried in each deferred call alongside the inherited deferredSeq.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
