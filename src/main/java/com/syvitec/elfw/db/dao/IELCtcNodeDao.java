/*
 * Declares lookup of all ElCtcNodeInfo rows for one ctcId.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.ctc.vo.ElCtcNodeInfo;
import com.syvitec.elfw.exception.ElException;

import java.util.List;

public interface IELCtcNodeDao {
	
    public List<ElCtcNodeInfo> getCtcNodeInfo(String ctcId) throws ElException;
    
}
