/*
 * Fronts the configured saga storage adapter. The constructor resolves the adapter once, from the
 * ElConfig class name and then AdapterManager, and nearly every public method forwards to it
 * unchanged. deleteRestoreSucessMsaSaga is the exception: it loads all records of a global
 * transaction, checks each status against the restore-success list from ElSagaConfig, and deletes
 * the transaction only when every record matches.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.log.AppLog;

import java.util.List;

public class ElSagaTrStatusProcess {

	/**
	 * Null when the class name is empty or AdapterManager returns no adapter; the forwarding
	 * methods need it non-null.
	 */
	private ElSagaTrStatusDataAdapter sagaTrStatusDataAdapter;

	public ElSagaTrStatusProcess() {
		sagaTrStatusDataAdapter = getSagaTrStatusDataAdapter();
	}

	public int insertSagaTrStatus(ElSagaServiceInfo storageData){
		return sagaTrStatusDataAdapter.insertSagaTrStatus(storageData);
	}
	public int updateMsaSaga(String globalTraceId, String appTraceId, String status, String restoreSvcId , long timeoutEndTm, long timeoutMs){
		return sagaTrStatusDataAdapter.updateMsaSaga(globalTraceId, appTraceId, status, restoreSvcId , timeoutEndTm, timeoutMs);
	}
	public int updateSvcMsaSagaStatusCrease(String globalTraceId, String appTraceId, String status, int iCrease){
		return sagaTrStatusDataAdapter.updateSvcMsaSagaStatusCrease(globalTraceId, appTraceId, status, iCrease);
	}
	public int increaseMsaSagaRunSvcCnt(String globalTraceId){
		return sagaTrStatusDataAdapter.increaseMsaSagaRunSvcCnt(globalTraceId);
	}
	public int decreaseMsaSagaRunSvcCnt(String globalTraceId){
		return sagaTrStatusDataAdapter.decreaseMsaSagaRunSvcCnt(globalTraceId);
	}
	public ElSagaServiceInfo selectSagaServiceInfo(String globalTraceId, String appTraceId){
		return sagaTrStatusDataAdapter.selectSagaServiceInfo(globalTraceId, appTraceId);
	}
	public List<ElSagaServiceInfo> selectListSagaServiceInfo(String globalTraceId){
		return sagaTrStatusDataAdapter.selectListSagaServiceInfo(globalTraceId);
	}
	public int updateMsaSagaInData(String globalTraceId, String appTraceId, String inData) {
		return sagaTrStatusDataAdapter.updateMsaSagaInData(globalTraceId, appTraceId, inData);
	}
	public int deleteMsaSaga(String globalTraceId) {
		return sagaTrStatusDataAdapter.deleteMsaSaga(globalTraceId);
	}
	public List<ElSagaServiceInfo> selectTimeoutOverListMsaSaga(String callGbn, long loTimeoutEndTm, int rowCnt, String changeCallGbn) {
		return sagaTrStatusDataAdapter.selectTimeoutOverListMsaSaga(callGbn, loTimeoutEndTm, rowCnt, changeCallGbn);
	}
	
	/**
	 * Calls updateMsaSagaCallGbn and sets one record's callGbn; it overloads the one-argument
	 * deleteMsaSaga only by argument count.
	 */
	public int deleteMsaSaga(String globalTraceId, String appTraceId, String callGbn) {
		return sagaTrStatusDataAdapter.updateMsaSagaCallGbn(globalTraceId, appTraceId, callGbn);
	}
	
	
	public void deleteRestoreSucessMsaSaga(String globalTraceId) {
		
		//한 트렌젝션에 대해 여러개 서비스 호출이 있을 경우 모든 서비스호출 요청에 대한, restore가 정상 처리 된 이후에 삭제해야 된다.
		
		List<ElSagaServiceInfo> alList = selectListSagaServiceInfo(globalTraceId);
		// Starts true, and any record whose status is not on the list clears it; if the list held
		// only R_END, records at R_END and R_START would leave it false and nothing would be
		// deleted.
		boolean bEnd = true;
		// A null or empty list skips both logging and deletion.
		if (alList != null && alList.size() > 0) {
			boolean bCurEnd = false;
			ElSagaServiceInfo mastInfo = null;
			for(ElSagaServiceInfo sagaInfo : alList) {
				bCurEnd = isSagaRestoreSucess(sagaInfo.getStatus());
				if (bCurEnd == false) {
					bEnd = false;
				}
				//global
				if (sagaInfo.getGlobalTraceId().equals(sagaInfo.getAppTraceId())) {
					mastInfo = sagaInfo;
				}
			}
			if(bEnd) {
				StringBuilder sb = new StringBuilder();
				sb.append("\n######## Restore END Grobal ID :[" + globalTraceId + "] Info Start ##########\n");
				for(ElSagaServiceInfo cur : alList) {
					sb.append("  ==> appTraceId=" + cur.getAppTraceId() + ", status=" + cur.getStatus() + "\n");
				}
				sb.append("######## Restore END Grobal ID :[" + globalTraceId + "] Info End ##########\n");
				AppLog.debug(sb.toString());
				
				AppLog.debug("- Saga Restore All Sucess : " + globalTraceId);
				// Deletes by globalTraceId alone, so every record of the transaction goes at once.
				deleteMsaSaga(globalTraceId);
			}else {
				//아직 처리 중인 적응 svc 가 있음. 여기서는 할 처리 없음
				AppLog.debug("- Saga Restore One More : " + globalTraceId + ", Mast Info : " + mastInfo);
			}
		}
	}
	
	/**
	 * Linear scan of the configured list; a null status never matches because String.equals(null)
	 * is false.
	 */
	private boolean isSagaRestoreSucess(String status) {
		boolean rtnBool = false;
		String[] statusArr = ElSagaConfig.getSagaRestoreSucessDeleteStatusList();
		for(String cur : statusArr) {
			if (cur.equals(status)) {
				rtnBool = true;
				break;
			}
		}
		return rtnBool;
	}

	private ElSagaTrStatusDataAdapter getSagaTrStatusDataAdapter() {
		String className = getSagaTrStatusDataAdapterClassName();
		Adapter adapter = null;
		if (className != null && !"".equals(className)) {
			adapter = AdapterManager.getInstance().getAdapter(className, null);
			if (adapter != null) {
				// The configured class must extend ElSagaTrStatusDataAdapter, or this cast throws
				// ClassCastException.
				ElSagaTrStatusDataAdapter sagaTrStatusDataAdapter = (ElSagaTrStatusDataAdapter) adapter;
				return sagaTrStatusDataAdapter;
			} else {
				return null;
			}
		}  else {
			return  null;
		}
	}

	public String getSagaTrStatusDataAdapterClassName() {
		// The default is used when EL_SAGA_TR_STATUS_DATA_ADAPTER_CLASS_NAME is unset.
		return ElConfig.getValue("EL_SAGA_TR_STATUS_DATA_ADAPTER_CLASS_NAME", DefaultDBSagaTrStatusDataAdapter.class.getName());
	}
}
