/*
 * Declares read and write operations on execution records keyed by sysId, ctcId, nodeId and
 * excSeq, with statuses passed as strings and ElException on failure.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.exception.ElException;

public interface IELCtcExcDao {
	
    public ElCtcExcInfo getCtcExcInfo(String sysId, String ctcId, String nodeId, int excSeq) throws ElException;

    /**
     * Is the only method here that takes no excSeq.
     */
    public int insertCtcExc(String sysId, String ctcId, String nodeId, String excStatus) throws ElException;

    public int updateCtcExcStatus(String sysId, String ctcId, String nodeId, int excSeq, String excStatus) throws ElException;

    /**
     * Takes start and end times as long values, which the plain status update does not.
     */
    public int updateCtcExcStatusForError(String sysId, String ctcId, String nodeId, int excSeq, String excStatus, final long startTime, final long endTime) throws ElException;

    public int incrementCtcExcEndFetchRow(String sysId, String ctcId, String nodeId, int excSeq) throws ElException;
    
}
