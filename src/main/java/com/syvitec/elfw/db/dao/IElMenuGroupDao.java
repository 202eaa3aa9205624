/*
 * Declares a lookup that returns every ElMenuGroupVo row.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElMenuGroupVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElMenuGroupDao {

	public ArrayList<ElMenuGroupVo> getList() throws ElException;	
	
}
