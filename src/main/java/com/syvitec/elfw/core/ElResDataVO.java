/*
 * Pairs a UserHeader with a CommVO; both stay null until set, and toString prints both.
 */
package com.syvitec.elfw.core;

public class ElResDataVO {

	private UserHeader userHeader;
	private CommVO vo;
	public UserHeader getUserHeader() {
		return userHeader;
	}
	public void setUserHeader(UserHeader userHeader) {
		this.userHeader = userHeader;
	}
	public CommVO getVo() {
		return vo;
	}
	public void setVo(CommVO vo) {
		this.vo = vo;
	}
	@Override
	public String toString() {
		return "ElResDataVO [userHeader=" + userHeader + ", vo=" + vo + "]";
	}
	
	
}
