/*
 * Declares lookup of one ElCtcMainInfo by group ID and ID.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.ctc.vo.ElCtcMainInfo;
import com.syvitec.elfw.exception.ElException;

public interface IELCtcMainDao {
	
    public ElCtcMainInfo getCtcMainInfo(String ctcGrpId, String ctcId) throws ElException;
    
}
