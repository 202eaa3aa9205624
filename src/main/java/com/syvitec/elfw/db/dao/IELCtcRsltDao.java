/*
 * Declares operations on result records under one execution, keyed by sysId, ctcId, nodeId and
 * excSeq. Results are inserted, read in batches, updated, counted and deleted. Every method throws
 * ElException.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.ctc.vo.ElCtcRsltInfo;
import com.syvitec.elfw.exception.ElException;

import java.util.List;

public interface IELCtcRsltDao {
	
    /**
     * Returns a long and takes both a jobRspnCode and a free-text jobRspnMessage.
     */
    public long insertCtcRslt(final String sysId, final String ctcId, final String nodeId, 
    						  final int excSeq, final String excStatus, final String jobRspnCode, 
    						  final long startTime, final long endTime, String jobRspnMessage) throws ElException;

    /**
     * Takes excRsltSeq as a long, the same type that insertCtcRslt returns.
     */
    public int deleteCtcRslt(final String sysId, final String ctcId, String nodeId, final int excSeq, final long excRsltSeq) throws ElException;

    /**
     * Returns ElCtcRsltInfo result records despite its name. It filters by excStatus and takes a
     * fetchSize argument.
     */
    public List<ElCtcRsltInfo> getCtcExcInfo(final String sysId, final String ctcId, String nodeId, final int excSeq, final String excStatus, final int fetchSize) throws ElException;

    /**
     * Applies one status to many rows, identified by the Long sequences in jobRspnSeqList.
     */
    public int updateCtcRsltStatus(final String sysId, final String ctcId, final String nodeId, final int excSeq, final String excStatus, final List<Long> jobRspnSeqList) throws ElException;

    /**
     * Sets jobRspnStatus and a Y/N-style ready flag for the records of one execution.
     */
    public int updateCtcRsltRdyStatus(final String sysId, final String ctcId, final String nodeId, final int excSeq, final String jobRspnStatus, final String jobRspnRdyYn) throws ElException;

    public long selectCountCtcRslt(final String sysId, final String ctcId, final String nodeId, final int excSeq) throws ElException;
    
}
