/*
 * Worker thread that re-sends failed center-cut requests of one run. Each pass takes a row from
 * the shared ElCtcRetryFetchManager, stops on no row or when the run's status is STOP, rebuilds
 * the stored input JSON into inputVoCls, optionally passes it through a handler adapter, and posts
 * it to the service. The reply's elHeader decides success or failure, which is counted in
 * ElCtcExcCountManager and forwarded to the adapter's success or error hook. On exit the thread
 * bumps either the shared success or failure counter and always counts down the latch, so the
 * launching code can wait for all threads.
 */
package com.syvitec.elfw.ctc.rty;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.ctc.ElCtcExcCountManager;
import com.syvitec.elfw.ctc.ElCtcExcManager;
import com.syvitec.elfw.ctc.ElCtcServiceHandleApapter;
import com.syvitec.elfw.ctc.ElCtcStatus;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.ctc.vo.ElCtcRsltInfo;
import com.syvitec.elfw.def.ElDeferredHttpUtil;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.ApplicationContext;

public class ElCtcRetryServiceTask extends Thread {

    private String   baseUrl;

    private HashMap<String, String> headers;

    private String   encode;

    private String   appId;

    private String   svcId;
    
    private String   ctcId;

    private String   prcDt;
    
    private int   excNo;
    
    private String  excUpdClsNm;
    
    private String   nodeId;
    
    private int   threadNum;

    private long traceSucCnt;
    
    /**
     * Batch size handed to the fetch manager when it builds the shared instance for this run.
     */
    private int fetchSize = 10;
    
    /**
     * Type the stored input JSON of each row is deserialized into; it must be a CommVO subtype or
     * the cast in jsonToVo fails.
     */
    @SuppressWarnings("rawtypes")
    private Class inputVoCls;

    /**
     * Shared with the other worker threads of the run; counted down exactly once per thread in the
     * finally block of run.
     */
    CountDownLatch latch = null;

    /**
     * Incremented once per thread that leaves its loop normally, not once per row sent.
     */
    AtomicInteger sucessCount = null;
    AtomicInteger failCount = null;
    
    private ApplicationContext applicationContext;

    /**
     * Resolved once in the constructor from excUpdClsNm; null means no pre-handling and no success
     * or error hooks.
     */
    ElCtcServiceHandleApapter ctcServiceHandleAdapter;

    public ElCtcRetryServiceTask(ApplicationContext applicationContext, CountDownLatch latch,  AtomicInteger sucessCount, AtomicInteger failCount,
            String baseUrl,  String appId, String svcId,String ctcId,String prcDt,int excNo,String excUpdClsNm, String nodeId, int threadNum, long traceSucCnt, HashMap<String, String> headers, String encode,int fetchSize, Class inputVoCls) {
        this.applicationContext = applicationContext;
        this.baseUrl  = baseUrl;
        this.appId  = appId;
        this.svcId  = svcId;
        this.ctcId = ctcId;
        this.prcDt = prcDt;
        this.excNo        = excNo;
        this.excUpdClsNm     = excUpdClsNm;
        this.headers  = headers;
        this.encode       = encode;
        this.nodeId       = nodeId;
        this.threadNum    = threadNum;
        this.traceSucCnt  = traceSucCnt;
        this.latch = latch;
        this.sucessCount = sucessCount;
        this.failCount = failCount;
        this.fetchSize = fetchSize;
        this.inputVoCls = inputVoCls;
        ctcServiceHandleAdapter = getCtcServiceHandleAdapter();
    }

    public void run() {

        try {
             
            BatchInvocationContext context = new BatchInvocationContext();
            context.setApplicationContext(applicationContext);
            // Binds the application context to the current thread's invocation context before any
            // row is processed.
            BatchInvocationContext.setCurrent(context); 
 
            //구분ID로 부터 데이터를 가져오기...
            while (true) {
                // Each pass asks the shared per-run manager for the next row, so threads of the
                // same run split the rows between them.
                ElCtcRsltInfo rsltInfo =  ElCtcRetryFetchManager.getInstance(applicationContext,appId,ctcId,prcDt,excNo,fetchSize).getCtcData();
                CommVO inputVo = null;
                if (rsltInfo == null) {
                    break;
                }
                
                long excSeq = rsltInfo.getExcSeq();
                // The run status is read afresh for every row, so a STOP set while the loop is
                // running ends this thread before the next send.
                String excStatus =  ElCtcExcManager.getInstance(this.getCurrentElCtcExcInfo()).getCtcStatus();
                
                if( excStatus != null && ElCtcStatus.STOP.name().equals(excStatus)) {
                    break;
                }
                
                // The stored input JSON is rebuilt into the VO; with a handler adapter it may be
                // replaced by preServiceHandle.
                if (this.ctcServiceHandleAdapter != null) {
                    try {
                      
                        AppLog.debug("- inputVo Cls Name::"+ inputVoCls.getName());
                        // Rebuilds the VO from the stored request JSON; the adapter may then swap
                        // it for another VO, and the final true tells it this is a retry.
                        inputVo = jsonToVo(rsltInfo.getInputData(), inputVoCls);
                        
                        //분배Id , nodeId , excSeq, isRetry
                        //result :  return CommVo   or  return Object :Map
                        inputVo =  ctcServiceHandleAdapter.preServiceHandle(applicationContext,excStatus,appId,svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,System.currentTimeMillis(),true);
                        callService(inputVo,excSeq);
                    
                    }catch(Exception e) {
                        // A failure in deserialization, the pre-handler or the call is reported
                        // per row with code EL.CTC.ERROR.0001 and the loop continues with the next
                        // row.
                        AppLog.error("ElCtcRetryServiceTask.run ERROR ",e);
                        ElHeader resElHeader = new ElHeader();
                        resElHeader.setResSuc(false);
                        resElHeader.setResCode("EL.CTC.ERROR.0001");
                        resElHeader.setResMsg("ElCtcExcManager run ERROR");
                        processCtcServiceErrorHandle( resElHeader,baseUrl, appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,System.currentTimeMillis(),headers,encode,e);
                    }
                }else {
                    // Without an adapter an exception here is not caught per row, so it leaves the
                    // loop and the thread is counted as failed.
                    inputVo = jsonToVo(rsltInfo.getInputData(), inputVoCls);
                    callService(inputVo,excSeq);
                }
            }

            // Reached when the fetch manager returns no row or the status is STOP.
            this.sucessCount.incrementAndGet();
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.error("ElCtcServiceTask run ERROR",e);
            this.failCount.incrementAndGet();
        } finally {
            this.latch.countDown();
        }
    }
    
    
    
    /**
     * Builds a lookup key holding only app, id, processing date and run number for
     * ElCtcExcManager.
     */
    private ElCtcExcInfo getCurrentElCtcExcInfo() {
        ElCtcExcInfo excInfo = new ElCtcExcInfo();
        excInfo.setAppId(this.appId);
        excInfo.setCtcId(ctcId);
        excInfo.setPrcDt(prcDt);
        excInfo.setExcNo(excNo);
        return excInfo;
    }

    /**
     * Posts one row to the service and classifies the outcome; every exception is caught here, so
     * the caller's loop keeps running.
     */
    private void callService(CommVO inputVo, long excSeq) {
        ElHeader resElHeader = null;
        long startTime = System.currentTimeMillis();
        // Works on a copy of the header map so the per-row ExcSeq and NodeId entries never leak
        // into the task's own map between rows.
        HashMap<String,String> hmCur = (HashMap<String,String>)headers.clone();
        
        hmCur.put("Proworks-CenterCut-ExcSeq", String.valueOf(excSeq));
        hmCur.put("Proworks-CenterCut-NodeId", nodeId);
        
        try {
            //1.전송데이터 생성
            if (!baseUrl.endsWith("/")) baseUrl += "/";
            
            //수행url생성
            String ext = ElConfig.getOutputJsonExtension();
            
            // For example, baseUrl "api" becomes "api/" and, with svcId "X01" and extension
            // "json", the target is "api/X01.json".
            String stUrl = baseUrl + svcId+"."+ext;
            //전송 데이터 생성
            String reqJson = voToJson(inputVo);
            // The serialized VO is wrapped as the value of an elData field, e.g. {"a":1} becomes
            // {"elData":{"a":1}}.
            reqJson = "{\"elData\":"+reqJson+"}";
            String resJson = ElDeferredHttpUtil.callPostUrl(stUrl, null,reqJson, hmCur, encode);
            ElMappingJacksonObjectMapper mapper =  (ElMappingJacksonObjectMapper)this.applicationContext.getBean("jsonMapper");
            JsonNode paramsNode = mapper.readTree(resJson);
            
            // The reply must contain an elHeader object, otherwise headerNode is null and the
            // resulting exception goes to the generic error branch.
            JsonNode headerNode = paramsNode.get("elHeader");
         
            JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
            resElHeader = mapper.readValue(jsonParserHeader, ElHeader.class);
            // A header with resSuc false is turned into an ElException carrying the reply's code
            // and message, so it is counted and handled like any other failure.
            if (!resElHeader.isResSuc()) {
                ElException elException = new ElException();
                   elException.setMessageKey(resElHeader.getResCode()); 
                   elException.setMessage(resElHeader.getResMsg());
                   throw elException;
              }
            
            // Success is counted only after the reply header reports success.
            ElCtcExcCountManager.getInstance(this.traceSucCnt).addRtySucCount();
            processCtcServiceSucessHandle( resElHeader,resJson,baseUrl, appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,startTime,hmCur,encode);
            
        }catch(ElException e) {
            AppLog.error("ERROR1 ECtcServiceTask",e);
            // Both catch branches count an error and call the same handler, and resElHeader is
            // still null if the failure came before the header was parsed.
            ElCtcExcCountManager.getInstance(this.traceSucCnt).addRtyErrCount();
            processCtcServiceErrorHandle( resElHeader,baseUrl, appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,startTime,hmCur,encode,e);
        }catch(Exception e) {
            AppLog.error("ERROR2 ElCtcServiceTask",e);
            ElCtcExcCountManager.getInstance(this.traceSucCnt).addRtyErrCount();
            processCtcServiceErrorHandle( resElHeader,baseUrl, appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,startTime,hmCur,encode,e);
        }
        
    }
    
    
    /**
     * Builds a log text from the reply's code and message when a header exists, plus the exception
     * text, then forwards everything to the adapter's error hook with the retry flag set.
     */
    private void processCtcServiceErrorHandle( ElHeader resElHeader,String gatewayUrl, String appId,String svcId,CommVO inputVo,String ctcId,String prcDt,int excNo,long excSeq,String nodeId,long startTime,HashMap<String, String> headers,String encode,Exception ex) {
        StringBuilder sbErrMsg = new StringBuilder();
        if (resElHeader != null) {
            sbErrMsg.append("- ERR_CODE:").append(resElHeader.getResCode()).append("\n");
            sbErrMsg.append("- ERR_MSG:").append(resElHeader.getResMsg()).append("\n");
        }
        sbErrMsg.append("- ERR_CONTENT:").append(ex.toString()).append("\n");
        
        AppLog.debug("- processCtcServiceErrorHandle:"+sbErrMsg.toString());
    
        if (this.ctcServiceHandleAdapter != null) {
            this.ctcServiceHandleAdapter.errorServiceHandle( applicationContext, resElHeader,gatewayUrl,  appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,startTime,headers,encode,ex,true);
        }
    }
    
    /**
     * Only forwards to the adapter's success hook; without an adapter a successful row produces no
     * further action.
     */
    private void processCtcServiceSucessHandle( ElHeader resElHeader,String resJson,String gatewayUrl, String appId,String svcId,CommVO inputVo,String ctcId,String prcDt,int excNo,long excSeq,String nodeId,long startTime,HashMap<String, String> headers,String encode) {
      
        if (this.ctcServiceHandleAdapter != null) {
            this.ctcServiceHandleAdapter.sucessServiceHandle( applicationContext, resElHeader,resJson,gatewayUrl,  appId, svcId,inputVo,ctcId,prcDt,excNo,excSeq,nodeId,startTime,headers,encode,true);
        }
        
    }
    
    
    /**
     * Returns null when no class name is configured or AdapterManager has no adapter for it; an
     * adapter of another type fails with a ClassCastException at the cast.
     */
    private ElCtcServiceHandleApapter getCtcServiceHandleAdapter() {
        String className = excUpdClsNm;
        if ((className == null) || ("".equals(className))) {
              return null;
        }
        Adapter adapter = AdapterManager.getInstance().getAdapter(className,null);
        if (adapter == null) {
              return null;
        }

        ElCtcServiceHandleApapter svcHandleAdapter = (ElCtcServiceHandleApapter)adapter;
        return svcHandleAdapter;
    }
    
    /**
     * CommVO타입 객체를 JSON 데이터로 컨버전한다.
     * 
     * @param vo 변환할 VO 객체
     * @return JSON 데이터
     * @throws Exception 에러가 발생된 경우 - JSON 변환 에러
     */
    public String voToJson(CommVO vo) throws Exception {

        ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)this.applicationContext.getBean("jsonMapper");
        // configure changes the shared jsonMapper bean itself, so empty beans stop raising errors
        // for every later user of that bean too.
        elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        String str = elJacksonOm.writeValueAsString(vo);

        return str;
    }
    
    @SuppressWarnings({ "unchecked" , "rawtypes" })
  public CommVO jsonToVo(String json, Class cls) throws Exception {

      ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper)this.applicationContext.getBean("jsonMapper");           
      // Unknown JSON fields are ignored, and this setting is likewise applied to the shared mapper
      // bean.
      elJacksonOm.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
      CommVO commVo = (CommVO) elJacksonOm.readValue(json, cls);
      return commVo;
  }


}
