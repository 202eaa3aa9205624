/*
 * Declares a lookup that returns every ElAppVo row as a list.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElAppVo;
import com.syvitec.elfw.exception.ElException;

import java.util.ArrayList;

public interface IElAppDao {

	public ArrayList<ElAppVo> getList() throws ElException;	
	
}
