/*
 * Declares a lookup that returns every ElSvcAuthVo row.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElSvcAuthDao {

	public ArrayList<ElSvcAuthVo> getList() throws ElException;	
	
}
