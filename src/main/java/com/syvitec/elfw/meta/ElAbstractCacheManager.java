package com.syvitec.elfw.meta;

import com.syvitec.elfw.exception.ElException;

public abstract class ElAbstractCacheManager
{
	/**
	 * <pre>
	 * Instance -> pState 에 하나씩 정의 되야하는데 static 생성자 사용불가 합니다.
	 * 리턴타입은 적절히 변경하여 사용하시면 되겠습니다.
	 *  - 예 ) 
	 *  	protected static synchronized MsgManager getInstance()
	 *  	protected static synchronized ErrorMsgCacheManager getInstance()
	 *  	protected static synchronized ElSeqVoManager getInstance()
	 * 
	 * </pre>
	 * 
	 * @return
	 */
	protected static synchronized ElAbstractCacheManager getInstance() {
		// Static methods are not overridden. Each subclass declares its own static getInstance,
		// and this one always returns null.
		return null;
	}

	/**
	 * 캐쉬의 내용을 다시 로드한다
	 * 
	 * @throws ElException
	 */
	public abstract void load() throws ElException;

}
