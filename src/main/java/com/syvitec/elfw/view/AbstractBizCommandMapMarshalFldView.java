package com.syvitec.elfw.view;

import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.resolver.ElCommandMap;

/**
 * Fld 인코딩 View
 *
 */
public abstract class AbstractBizCommandMapMarshalFldView {
    /**
     * Fld 인코딩
     * @param elCommandMap
     * @param encode
     * @param userHeader
     * @param svrFullId
     * @return
     * @throws ElException
     */
    public abstract byte[] marshalFld(ElCommandMap elCommandMap, String encode,UserHeader userHeader, String svrFullId) throws ElException;
}
