package com.syvitec.elfw.saga;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElMsaSagaDao;

import java.util.List;
import java.util.Map;

/**
 * Adapter that persists SAGA transaction status through the DAO from ElFactory; every method
 * delegates one-to-one and returns the DAO's result unchanged.
 */
public class DefaultDBSagaTrStatusDataAdapter extends ElSagaTrStatusDataAdapter {
	
	/**
	 * Both DAO fields are resolved once per instance at construction, so the factory must be ready
	 * before this adapter is created.
	 */
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
	private final IElMsaSagaDao elMsaSagaDao = elDaoFactory.getElMsaSagaDao();
	
	public DefaultDBSagaTrStatusDataAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
	}

	/**
	 * SAGA MSA 정보를 생성한다.
	 * @param elSagaServiceInfo
	 * @return
	 */
	@Override
	public int insertSagaTrStatus(ElSagaServiceInfo elSagaServiceInfo) {
		return elMsaSagaDao.insertMsaSaga(elSagaServiceInfo);
	}

	/**
	 * SAGA MSA 정보를 변경한다.
	 * @param globalTransactionId
	 * @param appTransactionId
	 * @return
	 */
	@Override
	public int updateMsaSaga(String globalTransactionId, String appTransactionId, String status, String restoreServiceId,
			long timeoutEndTime, long timeoutIncreaseTime) {
		return elMsaSagaDao.updateMsaSaga(globalTransactionId, appTransactionId, status, restoreServiceId,
				timeoutEndTime, timeoutIncreaseTime);
	}
	
	/**
	 * SAGA MSA 정보를 변경한다.
	 * @param globalTransactionId
	 * @param appTransactionId
	 * @return
	 */
	@Override
	public int updateSvcMsaSagaStatusCrease(String globalTransactionId, String appTransactionId, String status, int increaseSvcCount) {
		return elMsaSagaDao.updateSvcMsaSagaStatusCrease(globalTransactionId, appTransactionId, status, increaseSvcCount);
	}

	/**
	 * SAGA MSA의 RUN_SVC_CNT를 증가한다.
	 * @param globalTransactionId
	 * @return
	 */
	@Override
	public int increaseMsaSagaRunSvcCnt(String globalTransactionId) {
		// Increment and decrement share one DAO call; the sign of the delta (+1 here, -1 below)
		// picks the direction.
		return elMsaSagaDao.updateMsaSagaRunSvcCntCrease(globalTransactionId, 1);
	}	

	/**
	 * SAGA MSA의 RUN_SVC_CNT를 감소한다.
	 * @param globalTransactionId
	 * @return
	 */
	@Override
	public int decreaseMsaSagaRunSvcCnt(String globalTransactionId) {
		return elMsaSagaDao.updateMsaSagaRunSvcCntCrease(globalTransactionId, -1);
	}	

	/**
	 * SAGA MSA 정보를 조회한다.
	 * @param globalTransactionId
	 * @param appTransactionId
	 * @return
	 */
	@Override
	public ElSagaServiceInfo selectSagaServiceInfo(String globalTransactionId, String appTransactionId) {
		return elMsaSagaDao.selectMsaSaga(globalTransactionId, appTransactionId);
	}

	/**
	 * SAGA MSA 정보 리스트 조회한다.
	 * @param globalTransactionId
	 * @return
	 */
	@Override
	public List<ElSagaServiceInfo> selectListSagaServiceInfo(String globalTransactionId) {
		return elMsaSagaDao.selectListMsaSaga(globalTransactionId);
	}
	
	/**
	 * SAGA IN_DATA 정보를 변경한다.
	 * @param globalTransactionId
	 * @param appTransactionId
	 * @param inData
	 * @return
	 */
	@Override
	public int updateMsaSagaInData(String globalTransactionId, String appTransactionId, String inData) {
		return elMsaSagaDao.updateMsaSagaInData(globalTransactionId, appTransactionId, inData);
	}

	/**
	 * SAGA MSA 정보를 삭제한다.
	 * @param globalTransactionId
	 * @return
	 */
	@Override
	public int deleteMsaSaga(String globalTransactionId) {
		return elMsaSagaDao.deleteMsaSaga(globalTransactionId);
	}

	/**
	 * TIMEOUT 종료 시간을 초과해고, 처리중인 데이터 리스트를 가져온다.
	 * @param loTimeoutEndTime
	 * @param readCount
	 */
	@Override
	public List<ElSagaServiceInfo>  selectTimeoutOverListMsaSaga(String oldCallGbn, long loTimeoutEndTime, int readCount, String newCallGbn) {
		// Passes both the old and new CALL_GBN to the DAO together with the time cutoff and the
		// row limit readCount.
		return elMsaSagaDao.selectTimeoutOverListMsaSaga(oldCallGbn, loTimeoutEndTime, readCount, newCallGbn);
	}
	
	/**
	 * SAGA CALL_GBN을 변경한다.
	 * @param globalTransactionId
	 * @param appTransactionId
	 * @param callGbn
	 * @return
	 */
	@Override
	public int updateMsaSagaCallGbn(String globalTransactionId, String appTransactionId, String callGbn) {
		return elMsaSagaDao.updateMsaSagaCallGbn(globalTransactionId, appTransactionId, callGbn);
	}
}
