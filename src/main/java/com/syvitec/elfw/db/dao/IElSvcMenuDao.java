/*
 * Declares a lookup that returns every ElSvcMenuVo row.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElSvcMenuDao {

    public ArrayList<ElSvcMenuVo> getList() throws ElException;
	
}
