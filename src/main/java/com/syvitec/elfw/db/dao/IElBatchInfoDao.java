/*
 * Declares batch job lookups by batJobId, returning the job definition and its list of parameters.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElBatchInfoVo;
import com.syvitec.elfw.db.vo.ElBatchParamVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElBatchInfoDao {

	public ElBatchInfoVo getBatchInfo(String batJobId) throws ElException;
	public ArrayList<ElBatchParamVo> getBatchParamList(String batJobId) throws ElException;
	
}
