/*
 * Runs one stored deferred request by posting the record's saved JSON to a URL built from the base
 * URL, service id and configured extension, then reading the elHeader from the reply. The
 * constructor gets the DAO once. run marks the record as executing before the HTTP call. A
 * successful header then marks it SUC, while any failure writes RTY or ERR with a shortened error
 * text, depending on the retry count. After either outcome, an optional adapter named in
 * ElDeferredListener's configuration gets the same data as a callback.
 */
package com.syvitec.elfw.def;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.adapter.AdapterManager;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import java.util.HashMap;

public class ElDeferredServiceTask implements Runnable {

    private String baseUrl;
    private ElDefVo elDefVo;
    private HashMap<String, String> headers;
    private String encode;
    private final IElDaoFactory elDaoFactory;
    private final IElDefDao elDefDao;

    /**
     * Gets the DAO factory and def DAO once per task, so every status update made in run and the
     * handlers goes through the same DAO instance.
     */
    public ElDeferredServiceTask(String baseUrl, ElDefVo elDefVo, HashMap<String, String> headers, String encode) {
        this.baseUrl = baseUrl;
        this.elDefVo = elDefVo;
        this.headers = headers;
        this.encode = encode;

        this.elDaoFactory = ElFactory.getElDaoFactory();
        this.elDefDao = this.elDaoFactory.getElDefDao();

    }

    @Override
    public void run() {

        ElHeader resElHeader = null;
        try {

            // 1. 저장된 Request Json String(defData)을 Controller로 전달
            // TraceId
            String gTraceId = elDefVo.getTraceId();
            // AppId
            String appId = elDefVo.getAppId();
            // SvcId
            String svcId = elDefVo.getSvcId();

            // Clears error text left on the in-memory record by an earlier failed attempt before
            // this attempt starts.
            elDefVo.setErrorMsg("");
            // Makes sure there is exactly one slash before the service id: a base of host/app
            // becomes host/app/, giving host/app/svcId.ext.
            if (!baseUrl.endsWith("/")) {
                baseUrl = baseUrl + "/";
            }
            // @Controller Server URL
            String ext = ElConfig.getOutputJsonExtension();
            String stUrl = baseUrl + svcId + "." + ext;
            String reqJson = elDefVo.getDefData();
            AppLog.debug("- ElDeferredServiceTask req [url:" + stUrl + "][appId:" + appId + "][svcId:" + svcId
                    + "][req Json:" + reqJson + "]");

            // ELDEF 실행중 상태로 변경
            elDefDao.updateExeElDef(elDefVo.getAppId(), elDefVo.getDefSeq());

            // 2. @Controller Server에 HTTP호출
            String resJson = ElDeferredHttpUtil.callPostUrl(stUrl, gTraceId, reqJson, headers, encode);
            AppLog.debug("- ElDeferredServiceTask res [url:" + stUrl + "][appId:" + appId + "][svcId:" + svcId
                    + "][res Json:" + resJson + "]");

            // 3. 응답 JSON data를 ElHeader로 populating
            ElMappingJacksonObjectMapper mapper = (ElMappingJacksonObjectMapper) ElBeanUtils.getBean("jsonMapper");
            // Unknown properties are tolerated, so a reply header with extra fields still maps
            // onto ElHeader.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            JsonNode paramsNode = mapper.readTree(resJson);

            // Only the elHeader subtree is bound: it is turned back into text and parsed again as
            // an ElHeader. If the reply has no elHeader, headerNode is null and the resulting
            // exception goes to the generic catch.
            JsonNode headerNode = paramsNode.get("elHeader");
            JsonParser jsonParserHeader = new JsonFactory().createParser(headerNode.toString());
            resElHeader = mapper.readValue(jsonParserHeader, ElHeader.class);
            AppLog.debug("- ElDeferredServiceTask res ElHeader : " + resElHeader.toString());

            // A reply whose header reports failure becomes an ElException carrying the header's
            // code and message, so it follows the same error path as transport or parsing
            // failures.
            if (!resElHeader.isResSuc()) {
                ElException elException = new ElException();
                elException.setMessageKey(resElHeader.getResCode());
                elException.setMessage(resElHeader.getResMsg());
                throw elException;
            }

            this.processDeferredServiceSucessHandle(resElHeader, elDefVo, baseUrl, headers, encode);
        } catch (ElException e) {
            // resElHeader is still null here when the failure happened before the header was
            // parsed, so the error text then holds only the exception.
            AppLog.error("ERROR1 ElDeferredServiceTask", e);
            this.processDeferredServiceErrorHandle(resElHeader, elDefVo, baseUrl, headers, encode, e);
        } catch (Exception e) {
            AppLog.error("ERROR2 ElDeferredServiceTask", e);
            this.processDeferredServiceErrorHandle(resElHeader, elDefVo, baseUrl, headers, encode, e);
        }

    }

    /**
     * Builds an error text from the header code and message when a header exists, plus the
     * exception, and stores it with a retry or final-error status. It then calls the optional
     * adapter.
     */
    private void processDeferredServiceErrorHandle(ElHeader resElHeader, ElDefVo elDefVo, String gatewayUrl,
            HashMap<String, String> headers, String encode, Exception ex) {

        StringBuilder sbErrMsg = new StringBuilder();
        if (resElHeader != null) {
            sbErrMsg.append("- ERR_CODE:").append(resElHeader.getResCode()).append("\n");
            sbErrMsg.append("- ERR_MSG:").append(resElHeader.getResMsg()).append("\n");
        }
        sbErrMsg.append("- ERR_CONTENT:").append(ex.toString()).append("\n");

        AppLog.debug("- processDeferredServiceErrorHandle:" + sbErrMsg.toString());

        String errorMsg = sbErrMsg.toString();
        // Caps the stored text at 1300 characters: for example, a 2000-character message keeps
        // only its first 1300.
        if (errorMsg.length() >= 1300) {
            errorMsg = errorMsg.substring(0, 1300);
        }

        // The attempt that just failed counts toward the limit. With a maximum of 3 and a stored
        // retryCount of 2, iCurRetryCount is 3 and the record becomes ERR. With a retryCount of 1,
        // it becomes RTY.
        int iRetryMaxCount = ElDeferredListener.getDeferredRetryMaxCount();
        int iCurRetryCount = elDefVo.getRetryCount() + 1;
        if (iCurRetryCount >= iRetryMaxCount) {
            elDefDao.updateErrElDef(elDefVo.getAppId(), elDefVo.getDefSeq(), ElDeferredStatus.ERR.name(), errorMsg);
        } else {
            elDefDao.updateErrElDef(elDefVo.getAppId(), elDefVo.getDefSeq(), ElDeferredStatus.RTY.name(), errorMsg);
        }

        // The adapter is called only after the status update, so it sees the record already marked
        // RTY or ERR.
        ElDeferredServiceHandleApapter errHandleAdapter = getDefServiceHandleAdapter();
        if (errHandleAdapter != null) {
            errHandleAdapter.errorServiceHandle(resElHeader, elDefVo, gatewayUrl, headers, encode, ex);
        }
    }

    /**
     * Marks the record SUC, then passes the parsed header to the optional adapter's success
     * callback.
     */
    private void processDeferredServiceSucessHandle(ElHeader resElHeader, ElDefVo elDefVo, String gatewayUrl,
            HashMap<String, String> headers, String encode) {

        elDefDao.updateSucElDef(elDefVo.getAppId(), elDefVo.getDefSeq(), ElDeferredStatus.SUC.name());

        ElDeferredServiceHandleApapter errHandleAdapter = getDefServiceHandleAdapter();
        if (errHandleAdapter != null) {
            errHandleAdapter.sucessServiceHandle(resElHeader, elDefVo, gatewayUrl, headers, encode);
        }
    }

    /**
     * Looks up the callback adapter by the class name configured on ElDeferredListener. It returns
     * null when no name is set or the manager returns no adapter, and callers then skip the
     * callback.
     */
    private ElDeferredServiceHandleApapter getDefServiceHandleAdapter() {
        ElDeferredServiceHandleApapter defErrHandleAdapter = null;

        String className = ElDeferredListener.getDefServiceHandlerAdapterClassName();
        if (className == null || "".equals(className)) {
            return defErrHandleAdapter;
        }

        Adapter adapter = AdapterManager.getInstance().getAdapter(className, null);
        if (adapter != null) {
            defErrHandleAdapter = (ElDeferredServiceHandleApapter) adapter;
        }

        return defErrHandleAdapter;
    }
}
