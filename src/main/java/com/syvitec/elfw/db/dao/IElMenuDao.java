/*
 * Declares a lookup that returns every ElMenuVo row.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElMenuVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElMenuDao {

	public ArrayList<ElMenuVo> getList() throws ElException;	
	
}
