/*
 * Declares WebSquare service lookups by sysId and svcId, a record list and one ElSvcVo detail,
 * each throwing checked Exception.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.websquare.vo.ElWebSquareMessageListRecordVo;

import java.util.List;

public interface IElWebSquareMessageDao {
	
	public List<ElWebSquareMessageListRecordVo> getServiceList(String sysId, String svcId) throws Exception;
	
	public ElSvcVo getServiceDetail(String sysId, String svcId) throws Exception;
	
}
