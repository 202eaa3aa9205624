package com.syvitec.elfw.core;

import com.syvitec.elfw.annotation.ElDto;
import com.syvitec.elfw.annotation.ElDtoField;
import com.syvitec.elfw.log.AppLog;

/**
 * 사용자 헤더 (기본 USER_HEADER_CLASS_NAME)
 * 
 * 세션/토큰에 저장되고 JSON, XML 응답에 "userHeader" 로 포함된다.
 * FLD 전문에서는 userId(20), userGroupNo(10), userGroupNm(50) 순서의 80 byte 고정길이 헤더이며,
 * tokenSession 은 고정길이 헤더에 포함되지 않는다.
 * 다른 헤더 구성이 필요하면 이 클래스를 상속하고 @ElDtoField 필드를 추가한다.
 */
@ElDto(
		logicalName			= "사용자헤더"
		, FldYn      		= "Yes"
	)
public class UserHeader extends CommVO implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declaration order is the byte order of the FLD header; changing an order or length shifts
	 * every later field.
	 */
	@ElDtoField(
			logicalName		= "사용자ID"
			, physicalName	= "userId"
			, type			= "String"
			, typeKind		= ""
			, fldYn			= "Yes"
			, length		= 20
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private String userId;

	/**
	 * A primitive int is never null, so it is always written as a number.
	 */
	@ElDtoField(
			logicalName		= "사용자그룹번호"
			, physicalName	= "userGroupNo"
			, type			= "int"
			, typeKind		= ""
			, fldYn			= "Yes"
			, length		= 10
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private int userGroupNo;

	@ElDtoField(
			logicalName		= "사용자그룹명"
			, physicalName	= "userGroupNm"
			, type			= "String"
			, typeKind		= ""
			, fldYn			= "Yes"
			, length		= 50
			, dotLen		= 0
			, baseValue		= ""
			, desc			= ""
			)
	private String userGroupNm;

	/**
	 * 토큰 세션(JWT) 문자열
	 */
	private String tokenSession;

	public UserHeader() {
		super();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getUserGroupNo() {
		return userGroupNo;
	}

	public void setUserGroupNo(int userGroupNo) {
		this.userGroupNo = userGroupNo;
	}

	public String getUserGroupNm() {
		return userGroupNm;
	}

	public void setUserGroupNm(String userGroupNm) {
		this.userGroupNm = userGroupNm;
	}

	public String getTokenSession() {
		return tokenSession;
	}

	public void setTokenSession(String tokenSession) {
		this.tokenSession = tokenSession;
	}

	@Override
	public String toString() {
		return "UserHeader [userId=" + userId + ", userGroupNo=" + userGroupNo + ", userGroupNm=" + userGroupNm
				+ ", tokenSession=" + tokenSession + "]";
	}

	/**
	 * super.clone copies fields shallowly.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			// Shallow copy; it also copies the page members and sessionTokenKey inherited from
			// CommVO.
			o = super.clone();
		} catch (Exception e) {
			AppLog.debug("can't clone object", e);
		}
		return o;
	}
}
