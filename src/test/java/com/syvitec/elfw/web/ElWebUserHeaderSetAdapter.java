package com.syvitec.elfw.web;

import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.session.UserHeaderSetAdapter;

import java.util.Map;

/**
 * A framework user's HEADER_SET_ADAPTER_CLASS_NAME (the FLD view writes the user header it returns
 * ahead of the body): the header goes out as it is.
 */
public class ElWebUserHeaderSetAdapter extends UserHeaderSetAdapter {

	public ElWebUserHeaderSetAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * The incoming user header is ignored.
	 */
	@Override
	public void setInputUserHeader(UserHeader userHeader) {
	}

	@Override
	public UserHeader getOutputUserHeader(String userId, ElHeader elHeader, UserHeader userHeader, Object responseData) {
		// The header goes out unchanged, so the FLD view writes it as it came.
		return userHeader;
	}

	@Override
	public UserHeader getExceptionOutputUserHeader(String userId, ElHeader elHeader) {
		// After an exception a new, empty UserHeader goes out instead of the request's header.
		return new UserHeader();
	}
}
