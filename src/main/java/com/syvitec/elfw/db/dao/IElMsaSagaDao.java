/*
 * Declares persistence for saga records, using ElSagaServiceInfo as the row type. Most methods key
 * on sysId with msaSagaId. No method declares ElException, unlike most other DAO interfaces here.
 */
package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.saga.ElSagaServiceInfo;

import java.util.List;

public interface IElMsaSagaDao {
	
    /**
     * MSA SAGA 조회 (SYS_ID, MSA_SAGA_ID)
     * 
     * @param sysId
     * @param msaSagaId
     * @return ElSagaServiceInfo
     */
    public ElSagaServiceInfo selectMsaSaga(final String sysId, final String msaSagaId);
    
    public List<ElSagaServiceInfo> selectListMsaSaga(final String sysId);
    
    /**
     * Takes a whole ElSagaServiceInfo, so its keys travel inside the object and not as separate
     * arguments.
     */
    public int insertMsaSaga(final ElSagaServiceInfo sagaInfo);
    
    /**
     * Writes the status and data string together with two long counters, completed and
     * successfully run services.
     */
    public int updateMsaSaga(final String sysId, final String msaSagaId, final String sagaStatus, final String sagaData,
    		long completeRunSvcCnt, long successfullyRunSvcCnt);
    
    /**
     * Adds an int statusCount for one svcId within the saga.
     */
    public int updateSvcMsaSagaStatusCrease(final String sysId, final String msaSagaId, final String svcId, final int statusCount) ;
    
    /**
     * Keys on msaSagaId alone, with no sysId, and applies runSvcCnt as an int.
     */
    public int updateMsaSagaRunSvcCntCrease(final String msaSagaId, final int runSvcCnt);
    
    public int updateMsaSagaCallGbn(final String sysId, final String msaSagaId, final String callGbn);

    public int updateMsaSagaInData(final String sysId, final String msaSagaId, final String msaSagaInData);
    
    /**
     * Keys on msaSagaId alone, like updateMsaSagaRunSvcCntCrease.
     */
    public int deleteMsaSaga(final String msaSagaId);
    
    /**
     * Takes a long timeOut, a row limit and a status, and returns a list of sagas.
     */
    public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(final String sysId, final long timeOut, final int limitRow, final String status);
    
}
