package com.syvitec.elfw.view;

import com.syvitec.elfw.core.UserHeader;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.exception.UserException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.resolver.ElCommandMap;
import com.syvitec.elfw.util.ElFldMapConvertUtil;

/**
 * Fld 인코딩 View
 *
 */
public class ElDBFldMapMashalFldView extends AbstractBizCommandMapMarshalFldView {
	/**
	 * Fld 인코딩 시작
	 * 서비스의 출력정보 ID 기준으로 Command Map의 값을 Fld 바이트로 변환하여 리턴
	 * @param elCommandMap
	 * @param encode
	 * @param userHeader
	 * @param serviceId
	 * @return
	 * @throws ElException
	 */
    @Override
    public byte[] marshalFld(ElCommandMap elCommandMap, String encode, UserHeader userHeader, String serviceId) throws ElException {

        // 1. 입력 값 로그
    	AppLog.debug("- userHeader:" + userHeader);
    	AppLog.debug("- elCommandMap:" + elCommandMap);
    	AppLog.debug("- Service Id :[" + serviceId + "]");

    	// 2. 서비스 정보 조회
    	ElSvcVo elSvcVo = ElSvcManager.getInstance().getSvcInfo(serviceId);
    	// An unknown service id stops marshalling with a user error instead of producing an empty
    	// body.
    	if(elSvcVo == null){
    		throw new UserException("ERROR.INF.003", new String[]{serviceId});
    	}

    	// 3. 출력정보 ID
    	String outInfId = elSvcVo.getOutInfId();
    	// Both null and empty output ids are rejected; the id is trimmed only after this check, so
    	// an id made of blanks alone passes and reaches the converter as an empty string.
    	if(outInfId == null || "".equals(outInfId)){
    		throw new UserException("ERROR.INF.004", new String[]{outInfId});

    	}

    	// Trimmed because the stored id may carry padding that would not match the layout lookup.
    	outInfId = outInfId.trim();

    	AppLog.debug("- outInfId: [" + outInfId + "]");
    	byte[] bMashalBytes = ElFldMapConvertUtil.marshalFldInfId(elCommandMap,encode,outInfId);
        return bMashalBytes;
    }

}
