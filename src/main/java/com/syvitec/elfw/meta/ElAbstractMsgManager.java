package com.syvitec.elfw.meta;

import com.syvitec.elfw.core.ElMsgVO;
import com.syvitec.elfw.exception.UserException;

/**
 * Message caches add a lookup by system number and message id on top of the reloadable cache.
 */
public abstract class ElAbstractMsgManager extends ElAbstractCacheManager
{

	/**
	 * <pre>
	 * 메세지 정보를 가져오는 함수
	 * </pre>
	 * 
	 * @param appId
	 *            시스템번호
	 * @param msgId
	 *            메세지아이디
	 * @return EL테이블 Message-VO
	 * @throws UserException
	 */
	public abstract ElMsgVO getMsg(String appId, String msgId) throws UserException;

}
