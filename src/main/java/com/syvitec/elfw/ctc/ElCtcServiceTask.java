/*
 * Worker thread that takes rows from the shared fetch manager until none remain or the shared
 * execution status reads STOP, and posts each row as JSON to the service svcId under baseUrl. An
 * optional handler adapter, resolved from excUpdClsNm, may transform each row first and is told
 * whether each call succeeded or failed. Per-row results go to the shared success and error
 * counters. Each task adds one to sucessCount or failCount when it ends and counts down the latch
 * in every case, so a caller waiting on the latch sees all workers finish.
 */
package com.syvitec.elfw.ctc;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.CommVO;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.ctc.vo.ElCtcExcInfo;
import com.syvitec.elfw.def.ElDeferredHttpUtil;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.context.ApplicationContext;

public class ElCtcServiceTask extends Thread {
	private String baseUrl;
	/**
	 * Shared across calls; callService clones it before adding the node id header.
	 */
	private HashMap<String, String> headers;
	private String encode;

	private String appId;
	private String svcId;
	private String ctcId;
	private String prcDt;
	private int excNo;
	private String excUpdClsNm;
	private String nodeId;
	private int threadNum;
	/**
	 * Passed to ElCtcExcCountManager.getInstance on each count update.
	 */
	private long traceSucCnt;
	private boolean bRetry;

	CountDownLatch latch = null;
	AtomicInteger sucessCount = null;
	AtomicInteger failCount = null;

	/**
	 * On a retry, rows whose shared number is at most this are not sent.
	 */
	long skipRow = 0;
	/**
	 * Shared number of the row this worker last fetched, set in fetchCtcData.
	 */
	private long curRow = 0;
	private ApplicationContext applicationContext;
    ElCtcServiceHandleApapter ctcServiceHandleAdapter;
	
	public ElCtcServiceTask(ApplicationContext applicationContext, CountDownLatch latch, AtomicInteger sucessCount, AtomicInteger failCount
						, String baseUrl, String appId, String svcId, String ctcId, String prcDt, int excNo, String excUpdClsNm, String nodeId, int threadNum, long traceSucCnt
						, HashMap<String, String> headers, String encode, boolean bRetry,long startRow) {

		this.applicationContext = applicationContext;
		this.baseUrl = baseUrl;
		this.appId = appId;
		this.svcId = svcId;
		this.ctcId = ctcId;
		this.prcDt = prcDt;
		this.excNo = excNo;
		this.excUpdClsNm = excUpdClsNm;
		this.headers = headers;
		this.encode = encode;
		this.nodeId = nodeId;
		this.threadNum = threadNum;
		this.traceSucCnt = traceSucCnt;
		this.latch = latch;
		this.sucessCount = sucessCount;
		this.failCount = failCount;
		this.bRetry = bRetry;
		this.skipRow = startRow;
		// please set param for excute adpater
		BatchInvocationContext batchContext = new BatchInvocationContext();
		// Sets the batch context on the thread that builds the task, before the adapter is looked
		// up; run repeats this on the worker thread itself.
		batchContext.setApplicationContext(applicationContext);
		BatchInvocationContext.setCurrent(batchContext);
		
        ctcServiceHandleAdapter = getCtcServiceHandleAdapter();
	}

	@Override
	public void run() {
		try {
			// please set param for excute adpater
			BatchInvocationContext batchContext = new BatchInvocationContext();
			batchContext.setApplicationContext(applicationContext);
			BatchInvocationContext.setCurrent(batchContext);
	        CommVO inputVo = null;
	        while ((inputVo = fetchCtcData()) != null) {

				// The status is checked after the fetch, so on STOP the row just taken has been
				// counted but is not sent.
				String sExcStatus = ElCtcExcManager.getInstance(getCurrentElCtcExcInfo()).getCtcStatus();
				if(sExcStatus!=null && ElCtcStatus.STOP.name().equals(sExcStatus)) {break;}
				if(ctcServiceHandleAdapter!=null) {
					try {
						inputVo = ctcServiceHandleAdapter.preServiceHandle(applicationContext, sExcStatus, appId, svcId, inputVo, ctcId, prcDt, excNo,
								0, nodeId, System.currentTimeMillis(), false);
						
						
						// Rows are numbered as they are fetched (fetchCtcData), so on a retry the
						// first startRow rows across all threads are skipped. For example, with
						// startRow 100, rows 1 to 100 are skipped and row 101 is called.
						if(bRetry) {
							if(bRetry && curRow > skipRow) {
								callService(inputVo);
							}
						} else {
							callService(inputVo);
						}
						
					} catch (Exception e) {
						// A failure while preprocessing skips this row and reports it to the error
						// handler, and the loop goes on with the next row.
						AppLog.error("ElCtcServiceHandleApapter.preServiceHandle ERROR ", e);
						ElHeader resElHeader = new ElHeader();
						resElHeader.setResSuc(false);
						resElHeader.setResCode("EL.CTC.ERROR.0001");
						resElHeader.setResMsg("ElCtcExcManager addEndReadRowCnt ERROR");
						processCtcServiceErrorHandle(resElHeader, baseUrl, appId, svcId, inputVo, ctcId, prcDt, excNo, nodeId, System.currentTimeMillis(),
								headers, encode, e);
					}
				} else {
					// Without an adapter the same retry rule applies: every row is sent unless
					// this is a retry and the row number is at most skipRow.
					if(!bRetry || curRow > skipRow) {
						callService(inputVo);
					}
				}
			}
			// Reached when no rows remain or on STOP; this is one increment per task, not per row.
			sucessCount.incrementAndGet();
		}
		catch (final Exception e) {
			// An exception escaping the loop, such as a wrapped fetch error, ends this worker and
			// counts it as failed.
			e.printStackTrace();
			AppLog.error("ElCtcServiceTask run ERROR", e);
			failCount.incrementAndGet();
		} finally {
			latch.countDown();
		}

	}
	
	/**
	 * Takes a row and counts it under the fetch manager's lock, so that curRow is the number of this
	 * row across all workers.
	 */
	private CommVO fetchCtcData() {
		// The arguments here are ignored, so the manager must already have been created with the
		// real iterator and fetch size.
		ElCtcFetchManager fetchManager = ElCtcFetchManager.getInstance(applicationContext, null, 0);
		synchronized (fetchManager) {
			CommVO inputVo = fetchManager.getCtcData();
			if (inputVo != null) {
				ElCtcExcManager excManager = ElCtcExcManager.getInstance(getCurrentElCtcExcInfo());
				excManager.addEndReadRowCnt();
				// Incrementing and reading the counter inside the fetch manager lock ties curRow
				// to this row; for example, the third row taken by any worker gets curRow 3.
				curRow = excManager.getEndFetchRowCnt();
			}
			return inputVo;
		}
	}

	/**
	 * Builds a fresh key object on each call; ElCtcExcManager uses it only if the manager does not
	 * exist yet.
	 */
	private ElCtcExcInfo getCurrentElCtcExcInfo() {
		ElCtcExcInfo excInfo = new ElCtcExcInfo();
		excInfo.setAppId(appId);
		excInfo.setCtcId(ctcId);
		excInfo.setPrcDt(prcDt);
		excInfo.setExcNo(excNo);
		return excInfo;
	}

	private void callService(CommVO inputVo) {
		ElHeader resElHeader = null;
		String resJson = null;
		final long startTime = System.currentTimeMillis();
		String reqJson = null;

		// Each call works on its own copy, so the node id header never changes the shared map.
		final HashMap<String, String> hmCur = (HashMap<String, String>) headers.clone();
		String sNodeCutVal = nodeId;
		hmCur.put("Proworks-CenterCut-NodeId", sNodeCutVal);
		
		try {
			// Adds a trailing slash to the field once, so base "gw/app", service "S1" and
			// extension "json" give "gw/app/S1.json".
			if (!baseUrl.endsWith("/")) {
				baseUrl = baseUrl + "/";
			}
			final String ext = ElConfig.getOutputJsonExtension();
			String stUrl = baseUrl + svcId+ "." + ext;
			
			reqJson = voToJson(inputVo);
			
			// The row becomes the value of elData in the request body.
			reqJson = "{\"elData\":" + reqJson + "}";
	        resJson = ElDeferredHttpUtil.callPostUrl(stUrl, null, reqJson, hmCur, encode);
	        final ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper)applicationContext.getBean("jsonMapper");
	        JsonNode paramsNode = mapper.readTree(resJson);
            // A response without elHeader makes headerNode null and fails here, which lands in the
            // generic catch with resElHeader still null.
            final JsonNode headerNode = paramsNode.get("elHeader");

            final JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());

            // JSON 데이터를 ElHeader 객체로 매핑한다.
            resElHeader = (ElHeader) mapper.readValue(jsonParserHeader, ElHeader.class);	
            
			// A parsed header that reports failure is turned into an ElException carrying its code
			// and message, so it is counted and handled as an error.
			if (!resElHeader.isResSuc()) {
				final ElException elException = new ElException();
				elException.setMessageKey(resElHeader.getResCode());
				elException.setMessage(resElHeader.getResMsg());

				throw elException;
			}

			// Success is counted only after the header says the call succeeded.
			ElCtcExcCountManager.getInstance(traceSucCnt).addSucCount();
			processCtcServiceSucessHandle(resElHeader, resJson, baseUrl, appId, svcId, inputVo, ctcId, prcDt, excNo,
					nodeId, startTime, hmCur, encode);

		} catch (final ElException e) {
			// Both catches count an error and call the error handler. resElHeader is null unless
			// the failure came after the header was parsed.
			AppLog.error("ERROR1 ECtcServiceTask", e);
			ElCtcExcCountManager.getInstance(traceSucCnt).addErrCount();
			processCtcServiceErrorHandle(resElHeader, baseUrl, appId, svcId, inputVo, ctcId, prcDt, excNo, nodeId, startTime,
					hmCur, encode, e);
		} catch (final Exception e) {
			AppLog.error("ERROR2 ElCtcServiceTask", e);
			ElCtcExcCountManager.getInstance(traceSucCnt).addErrCount();
			processCtcServiceErrorHandle(resElHeader, baseUrl, appId, svcId, inputVo, ctcId, prcDt, excNo, nodeId, startTime,
					hmCur, encode, e);
		}

	}
	
	/**
	 * Logs the header code and message when a header exists, then the exception. It passes the row
	 * to the adapter with row number 0 and isRetry false.
	 */
	private void processCtcServiceErrorHandle(ElHeader resElHeader, String gatewayUrl, String appId, String svcId,
			CommVO inputVo, String ctcId, String prcDt, int excNo, String nodeId, long startTime,
			HashMap<String, String> headers, String encode, Exception ex) {
		final StringBuilder sbErrMsg = new StringBuilder();
		if (resElHeader != null) {
			sbErrMsg.append("- ERR_CODE:").append(resElHeader.getResCode()).append("\n");
			sbErrMsg.append("- ERR_MSG:").append(resElHeader.getResMsg()).append("\n");
		}

		sbErrMsg.append("- ERR_CONTENT:").append(ex.toString()).append("\n");

		AppLog.debug("- processCtcServiceErrorHandle:" + sbErrMsg.toString());
		ElCtcServiceHandleApapter ctcServiceHandleApapter = ctcServiceHandleAdapter;
		if (ctcServiceHandleApapter != null) {
			ctcServiceHandleApapter.errorServiceHandle(applicationContext, resElHeader, gatewayUrl, appId, svcId, inputVo,
					ctcId, prcDt, excNo, 0, nodeId, startTime, headers, encode, ex, false);
		}
	}

	private void processCtcServiceSucessHandle(ElHeader resElHeader, String resJson, String gatewayUrl, String appId,
			String svcId, CommVO inputVo, String ctcId, String prcDt, int excNo, String nodeId, long startTime,
			HashMap<String, String> headers, String encode) {

		ElCtcServiceHandleApapter ctcServiceHandleApapter = ctcServiceHandleAdapter;
		if (ctcServiceHandleApapter != null) {
			ctcServiceHandleApapter.sucessServiceHandle(applicationContext, resElHeader, resJson, gatewayUrl, appId,
					svcId, inputVo, ctcId, prcDt, excNo, 0, nodeId, startTime, headers, encode, false);
		}
	}

        
    /**
     * Returns null when no class name is set or the manager returns no adapter. An adapter of
     * another type throws ClassCastException from the constructor.
     */
    private ElCtcServiceHandleApapter getCtcServiceHandleAdapter() {
        String className = excUpdClsNm;
        
        // 어댑터 클래스 이름이 설정되지 않았다면 null을 리턴한다.
        if ((className == null) || "".equals(className)) {
            return null;
        }
        ElCtcServiceHandleApapter svcHandleAdapter;
        Adapter adapter = AdapterManager.getInstance().getAdapter(className, null);
        // 어댑터 객체가 assign 된 경우 null 체크한다.
        if (adapter != null) {
            svcHandleAdapter = (ElCtcServiceHandleApapter) adapter;
            return svcHandleAdapter;
        }

        return null;
    }
    
    /**
     * Turning off FAIL_ON_EMPTY_BEANS lets a VO with no properties serialize as {} instead of
     * throwing.
     */
    public String voToJson(CommVO vo) throws Exception {
        
        final ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper) applicationContext.getBean("jsonMapper");
        elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        final String str = elJacksonOm.writeValueAsString(vo);
        return str;
    }

}
