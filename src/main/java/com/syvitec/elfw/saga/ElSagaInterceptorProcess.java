/*
 * Connects a request to a saga. preHeaderProcess reads the saga request headers and, when they are
 * complete and of an accepted kind, attaches an ElSagaServiceInfo to the ElHeader and to the
 * controller context. preSagaProcess and postSagaProcess read that info back, so preHeaderProcess
 * must run first; they record start, end or error status through ElSagaTrStatusProcess. When a
 * forward service ends and the saga's run count is zero, postSagaProcess passes the saga's entries
 * to processRestoreService. processRestoreService either deletes the saga or has
 * processCallRestoreService send restore calls, on a pool or on new threads.
 */
package com.syvitec.elfw.saga;

import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ControllerContextUtil;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Keeps no state between calls; each method builds its own ElSagaTrStatusProcess.
 */
public class ElSagaInterceptorProcess {
  
  /**
   * cTraceId becomes this service's app trace id, and the header's caller trace id is passed to
   * ElSagaUtil.getSagaServiceInfo.
   */
  public void preHeaderProcess(HttpServletRequest request, ElHeader elHeader,String cTraceId) throws Exception {
      try {        
        String  sagaCallGbn = request.getHeader("Proworks-Saga-Call-Gbn");
        String  sagaSvcGbn = request.getHeader("Proworks-Saga-Svc-Gbn");
        String  sagaCallerTraceId = request.getHeader("Proworks-Saga-Caller-Trace-Id");  // 실제 call 한 서비스의 g trace id     
        String  sagaCallDepth = request.getHeader("Proworks-Saga-Call-Depth"); 
        String  authToken = request.getHeader("Proworks-Saga-Auh-Token"); 
        
        // The call kind must equal the name of S, A, M or R. Any other value, or a missing header,
        // leaves the header untouched, so the request runs without saga info.
        if (sagaCallGbn != null && ((sagaCallGbn.equals(ElSataServiceCallGbn.S.name()) || sagaCallGbn.equals(ElSataServiceCallGbn.A.name())
                  || sagaCallGbn.equals(ElSataServiceCallGbn.M.name()) || sagaCallGbn.equals(ElSataServiceCallGbn.R.name())))) {
          // Saga Call 에 대해서만 켜짐
          if (sagaSvcGbn != null && (sagaSvcGbn.equals("PROWORKS_SAGA_SERVICE")|| sagaSvcGbn.equals("PROWORKS_SAGA_RESTORE_SERVICE") )) {
            
            // If the caller id, depth or token is missing, saga setup is skipped silently rather
            // than failing.
            if (sagaCallerTraceId == null 
                  || sagaCallDepth == null 
                  || authToken == null ) {                
              return ;
            }
            
            // Depth counts hops: a caller sending depth 2 makes this service depth 3. A
            // non-numeric depth throws NumberFormatException, which the catch turns into
            // ERROR.SAGA.001.
            int iCallDepth = Integer.parseInt(sagaCallDepth) + 1;            
            ElSagaServiceInfo sagaInfo = ElSagaUtil.getSagaServiceInfo(elHeader,"",sagaCallerTraceId,sagaCallGbn,iCallDepth,0);
            AppLog.debug("- sagaInfo :::" + sagaInfo);
            if (sagaInfo != null) 
            {
              //GlobalID:  sagaCallerTraceId, CTraceId: cTraceId, 
              sagaInfo.setAppTraceId(cTraceId);
              sagaInfo.setServiceGbn(sagaSvcGbn);
              sagaInfo.setAuthToken(authToken);
              elHeader.setSagaInfo(sagaInfo);
              // Stores the header again so later code that reads it from ControllerContextUtil
              // sees the saga info.
              ControllerContextUtil.setElHeader(elHeader);
            }
          }
        } 
      }catch(Exception e) {
        // Every failure is logged at debug level only and replaced by a coded ElException; the
        // original cause is not passed on.
        AppLog.debug("Saga Param Error", e);
        throw new ElException("ERROR.SAGA.001");
      }
    
  }
  
  /**
   * Requires saga info to be attached already; if it is null, the first setter throws
   * NullPointerException.
   */
  public void preSagaProcess(ElHeader elHeader, CommVO inputVo) throws Exception {
    ElSagaServiceInfo sagaInfo = elHeader.getSagaInfo();
    ElSagaTrStatusProcess sagaTrStatusProcess = new ElSagaTrStatusProcess();
    long curTime = 0;
    long svcTimeout = 0;
    long endTimeout = 0;
    
    sagaInfo.setSvcId(elHeader.getServiceKey());
    sagaInfo.setRestoreSvcId(elHeader.getRestoreServiceKey());
    
        
    // The service kind is compared with the two strings accepted in preHeaderProcess; any other
    // kind records nothing.
    if ("PROWORKS_SAGA_SERVICE".equals(sagaInfo.getServiceGbn())) {
      sagaInfo.setStatus(ElSataServiceStatus.START.name());
      
      curTime = System.currentTimeMillis();
      svcTimeout = elHeader.getSvcTimeOut() ;
      // Example: with curTime 1000, svcTimeout 3000 and a configured extra of 500 ms, the end time
      // is 4500.
      endTimeout = (curTime + svcTimeout + ElSagaConfig.getSagaTimeoutEndTimePlusMS());
      
      sagaInfo.setTimeoutEndTm(endTimeout);
      sagaInfo.setTimeOutMs(svcTimeout);
      // Saga Start 저장
      sagaTrStatusProcess.updateMsaSaga(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                                        sagaInfo.getStatus(), sagaInfo.getRestoreSvcId(), sagaInfo.getTimeoutEndTm(),
                                        sagaInfo.getTimeOutMs());
      
      // 서비스 카운트 증가
      sagaTrStatusProcess.increaseMsaSagaRunSvcCnt(sagaInfo.getGlobalTraceId());
    } else if ("PROWORKS_SAGA_RESTORE_SERVICE".equals(sagaInfo.getServiceGbn())) {
      // A restore run records R_START without the deadline and without the run-count increment
      // used for forward services.
      sagaInfo.setStatus(ElSataServiceStatus.R_START.name());
      // Restore 에 대한 Start Save
      sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                                                       sagaInfo.getStatus(), -1);
    }
  }
  
  /**
   * Must follow preSagaProcess for the same header; forward and restore services are told apart by
   * the service kind set in preHeaderProcess.
   */
  public void postSagaProcess(ElHeader elHeader) {
    ElSagaServiceInfo sagaInfo = elHeader.getSagaInfo();
    ElSagaTrStatusProcess sagaTrStatusProcess = new ElSagaTrStatusProcess();
    String restoreSvcId;
    
    AppLog.debug("* postSagaProcess elHeader : " + elHeader);
    AppLog.debug("* postSagaProcess sagaInfo : " + sagaInfo);
    
    if ("PROWORKS_SAGA_SERVICE".equals(sagaInfo.getServiceGbn())) {
        if (!elHeader.isResSuc()) {
            // error save 그리고 해당 global id error 에 본인 +1, cnt -1
            sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                                                             ElSataServiceStatus.ERROR.name(), -1);
        } else {
            // Save End
            restoreSvcId = sagaInfo.getRestoreSvcId();
            // A null or empty restore id stores END_RN instead of END. processRestoreService does
            // not count END_RN as END, and processCallRestoreService never calls such a step.
            if(restoreSvcId == null || "".equals(restoreSvcId)) {
                sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                        ElSataServiceStatus.END_RN.name(), -1);                
            } else {
                // success save 그리고 cnt -1
                sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                        ElSataServiceStatus.END.name(), -1);
            }            
        }
        
        // 그리고 나서. check Restore 서비스
        ElSagaServiceInfo reSataInfo = sagaTrStatusProcess.selectSagaServiceInfo(sagaInfo.getGlobalTraceId(),sagaInfo.getGlobalTraceId());
        //Global TraceId cnt check ZERO
        if (reSataInfo != null) {
          // A count of zero is taken to mean no forward service of this global trace is still
          // running; until then, the restore decision is left for a later call.
          int iRunSvcCnt = reSataInfo.getRunSvcCnt();
          if (iRunSvcCnt == 0) {
            List<ElSagaServiceInfo> alSagaSvcInfo = sagaTrStatusProcess.selectListSagaServiceInfo(sagaInfo.getGlobalTraceId());
            // Passing false leaves restore calls to the direct-restore setting in ElSagaConfig.
            processRestoreService(alSagaSvcInfo, sagaInfo.getGlobalTraceId(), sagaTrStatusProcess, false);
          }
        }
    } else if ("PROWORKS_SAGA_RESTORE_SERVICE".equals(sagaInfo.getServiceGbn())) {
      if (!elHeader.isResSuc()) {
          // A failed restore passes 0 and a successful one passes 1, unlike the -1 passed when a
          // forward service ends.
          sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                  ElSataServiceStatus.R_ERROR.name(), 0);
      } else {
          sagaTrStatusProcess.updateSvcMsaSagaStatusCrease(sagaInfo.getGlobalTraceId(), sagaInfo.getAppTraceId(), 
                  ElSataServiceStatus.R_END.name(), 1);
      }
      
      // Only whether the list is null matters here; its contents are not inspected before the
      // delete.
      String[] statusArr = ElSagaConfig.getSagaRestoreSucessDeleteStatusList();
      if (statusArr != null) {
        // restore success delete
        sagaTrStatusProcess.deleteRestoreSucessMsaSaga(sagaInfo.getGlobalTraceId());
      }
    }
  }
  
  /**
   * <pre>
   * RestoreService  처리 함.
   * </pre>
   * @param alSagaSvcInfo
   * @param globalTraceId
   * @param sagaTrStatusProcess
   * @param forceProcess
   */
  public void processRestoreService(List<ElSagaServiceInfo> alSagaSvcInfo, String globalTraceId, ElSagaTrStatusProcess sagaTrStatusProcess, boolean forceProcess) {
    // A null or empty list does nothing, and the saga record is left in place.
    if (alSagaSvcInfo != null && alSagaSvcInfo.size() > 0) {
      boolean bError = false;
      boolean bEnd = false;
      // Scans every entry: one ERROR marks the saga as failed, and one END marks at least one
      // completed step that can be restored.
      for (ElSagaServiceInfo cur : alSagaSvcInfo) {
        if (ElSataServiceStatus.ERROR.name().equals(cur.getStatus())) {
          bError = true;          
        } else if (ElSataServiceStatus.END.name().equals(cur.getStatus())) {
          bEnd = true;
        }         
      }
      
      // Example: statuses ERROR, END and END_RN lead to restore calls. ERROR with END_RN only
      // deletes the saga, and END alone also deletes it.
      if (bError) {
        if (bEnd) {
          // 복구를 한다. 
          StringBuilder sb = new StringBuilder();
                sb.append("\n######## Restore START Grobal ID :[" + globalTraceId + "] Info Start ##########\n");
                for (ElSagaServiceInfo cur : alSagaSvcInfo) {
                     sb.append("  ==> " + cur.toString() + "\n");
                }
                sb.append("######## Restore START Grobal ID :[" + globalTraceId + "] Info End ##########\n");
          AppLog.debug(sb.toString());
                
          processCallRestoreService(alSagaSvcInfo, forceProcess);
        } else {
          AppLog.debug("- Saga All Error : " + globalTraceId);
          sagaTrStatusProcess.deleteMsaSaga(globalTraceId);
        } 
      } else {
        AppLog.debug("- Saga All Sucess : " + globalTraceId);
        sagaTrStatusProcess.deleteMsaSaga(globalTraceId);
      }      
    }
  }
  
  /**
   * Each END entry with a non-null restore service id gets one restore call; all other entries are
   * skipped.
   */
  public void processCallRestoreService(List<ElSagaServiceInfo> alSagaSvcInfo, boolean forceProcess) {
    for (ElSagaServiceInfo cur : alSagaSvcInfo) {
      // Calls are made only when direct restore is configured or the caller forces it; otherwise
      // the loop does nothing.
      if (ElSagaConfig.isSagaRestoreServiceDirectly() || forceProcess) {
        if (ElSataServiceStatus.END.name().equals(cur.getStatus())) {
          try{
            HashMap<String, String> headers = new HashMap<String, String>();
              headers.put("Proworks-Saga-Svc-Gbn", "PROWORKS_SAGA_RESTORE_SERVICE");
              headers.put("Proworks-Saga-Call-Gbn", cur.getCallGbn());
              headers.put("Proworks-Saga-Caller-Trace-Id", cur.getCallerTraceId());
              headers.put("Proworks-Saga-Call-Depth", String.valueOf(cur.getCallDepth()));
              // Trace ids are copied from the stored entry, so the restore runs under the original
              // step's app and global trace ids.
              headers.put("c-trace-id", cur.getAppTraceId());
              headers.put("g-trace-id", cur.getGlobalTraceId());
              // A fresh token is built for the caller trace id. The receiving preHeaderProcess
              // needs this header to be present, or it skips saga setup.
              headers.put("Proworks-Saga-Auh-Token", ElSagaUtil.createToken(cur.getCallerTraceId())); 
                
            if (cur.getRestoreSvcId() != null) {
              AppLog.debug("- Restore Service Call : " + cur);
              AppLog.debug("- Restore Service Call headers: " + headers);
              
              // Uses the current header from the controller context; the thread path clones it
              // before handing it to the new thread.
              ElHeader tmpElHeader = ControllerContextUtil.getElHeader();
              String encode = ElSagaInvokeServiceUtil.getSagaServiceDefaultEncode();
              if (ElSagaConfig.isSagaAsyncThreadPoolUsed()) {
                ElSagaAsyncRestoreServiceManager.getInstance().callAsyncRestoreService(tmpElHeader, cur.getGatewayUrl(), cur.getAppId(), cur.getRestoreSvcId(), cur.getInData(), headers, encode);
              } else {
                ElSagaAsyncRestoreServiceTask sagaAsyncRestoreServiceTask = new ElSagaAsyncRestoreServiceTask( ( ElHeader ) tmpElHeader.clone(), cur.getGatewayUrl(), cur.getAppId(), cur.getRestoreSvcId(), cur.getInData(), headers,  encode);
                // Without the pool, each restore call starts its own thread, and this method
                // returns without waiting for it.
                new Thread(sagaAsyncRestoreServiceTask).start();
              }
            }
          }catch( Exception e ) {
            // A failure for one entry is logged, and the loop continues with the remaining
            // entries.
            AppLog.error("processCallRestoreService ERROR",e);          
          }
        }
      }
    }
  }
  
  

}
