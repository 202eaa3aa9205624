/*
 * Declares a menu authority list query filtered by sysId and an int salId.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElMenuAuthVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElMenuAuthDao {

	public ArrayList<ElMenuAuthVo> getList(String sysId, int salId) throws ElException;
	
}
