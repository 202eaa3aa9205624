/*
 * Declares a list query that returns ElUserGroupVo rows, the same type as IElUserGroupDao.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElCrudTemplateDao {

	public ArrayList<ElUserGroupVo> getList() throws ElException;	
	
}
