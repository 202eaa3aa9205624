/*
 * Declares a lookup that returns every ElUserGroupVo row.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElUserGroupDao {

	public ArrayList<ElUserGroupVo> getList() throws ElException;	
	
}
