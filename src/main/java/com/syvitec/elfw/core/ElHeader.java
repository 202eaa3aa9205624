/*
 * A serializable, cloneable holder for per-request context: session and user identity, tracing
 * ids, authentication, response status and message, locale, timing, encryption flags, saga, MSA
 * and center-cut info, and a list of deferred entries. Nearly every member is a plain accessor
 * over its own field. The only logic is in four places: the language and locale initializers,
 * which read ElConfig each time an instance is built; the lazy list creation in addAlDeferred; a
 * shallow clone; and a toString that prints the instance fields.
 */
package com.syvitec.elfw.core;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.auth.ElAuth;
import com.syvitec.elfw.ctc.ElCenterCutInfo;
import com.syvitec.elfw.db.vo.ElDefVo;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.msa.ElMsaInfo;
import com.syvitec.elfw.saga.ElSagaServiceInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.logging.log4j.Level;
import org.springframework.util.StringUtils;

/**
 * JSON SO 의 Eh object 전송 VO
 */
public class ElHeader implements Serializable, Cloneable {
	/**
	 * Fixed at 1L, so Java serialization treats instances as the same class version until this
	 * value is changed.
	 */
	private static final long serialVersionUID = 1L;
	private String jSessionID;
	private String reqUrl;
	/**
	 * Capitalised field name; setUserId assigns it without "this." because the parameter name
	 * differs in case.
	 */
	private String UserId;
	private String traceId;
	private String clientIp;
	private ElAuth auth;
	private String serviceKey;
	private String restoreServiceKey;
	private String scrnId;
	private boolean bArgResolveParsing;
	private Object objArgParsingData;

	/**
	 * Log4j level for this request; it stays null until setSvcLogLevel is called.
	 */
	private Level svcLogLevel;

	// 응답 관련 결과 정보
	private boolean resSuc;
	private String resMsg;
	private String resCode;
	private ElMsgVO resMsgVo;
	private boolean validateSuc;
	private boolean saveTokenKey;
	private boolean removeTokenKey;
	/**
	 * Evaluated per instance at construction: a non-empty configured default language wins,
	 * otherwise the default locale string is used. For example, a language of "" and a locale of
	 * "ko" give lang "ko". Changing ElConfig afterwards affects only headers created later.
	 */
	private String lang = (StringUtils.hasLength(ElConfig.getElHeaderDefaultLanguage())) ? ElConfig.getElHeaderDefaultLanguage() : ElConfig.getElHeaderDefaultLocale();
	/**
	 * Field initializers run in declaration order, so lang is already set here. If this line moved
	 * above lang, Locale would receive null and throw NullPointerException.
	 */
	private Locale locale = new Locale(lang);
	/**
	 * Starts equal to lang, but setLanguage and setLocale change language and locale separately.
	 * lang itself has no setter and keeps its construction value, which toString still prints.
	 */
	private String language=lang; 
	private long startTime;
	private long svcTimeOut;
	
	// resvalidate error
	private HashMap<String, String> resValidateErr;

	/**
	 * Defaults: in/out data encryption on, DB data encryption off, unless a setter changes them.
	 */
	private boolean inOutDataEnc = true;
	private boolean dbDataEnc = false;

	// serverId
	private String serverId=null; 
	
	// GlobalTraceId  
	private String gTraceId=null; 

	// saga Serivce info
	private ElSagaServiceInfo sagaInfo;

	// msa Service info
	private ElMsaInfo msaInfo;

	// center cut info
	private ElCenterCutInfo ctcInfo;

	// 쿠키 문자열
	private String cookieStr = null;

	private String dId = null;

	// field 암/복호화를 적용할 것인지 - default true
	private boolean fieldApplyAttr = true;
	
	/**
	 * 모의객체 여부 (true.모의객체)
	 */
	private boolean simurate = false;
	
	/**
	 * 예약업무 여부 (true.예약업무)
	 */
	private boolean deferredSvc = false;
	
	/**
	 * 예약업무 리스트
	 */
	private List<ElDefVo> alDeferred = null;
	
	/**
	 * 센터컷 업무 유무
	 */
	private boolean centerCutSvc = false;
	
	public String getCookieStr() {
		return cookieStr;
	}

	public void setCookieStr(String cookieStr) {
		this.cookieStr = cookieStr;
	}

	public String getjSessionID() {
		return jSessionID;
	}

	public boolean isbArgResolveParsing() {
		return bArgResolveParsing;
	}

	public void setbArgResolveParsing(boolean bArgResolveParsing) {
		this.bArgResolveParsing = bArgResolveParsing;
	}

	public Object getObjArgParsingData() {
		return objArgParsingData;
	}

	public void setObjArgParsingData(Object objArgParsingData) {
		this.objArgParsingData = objArgParsingData;
	}

	public void setjSessionID(String jSessionID) {
		this.jSessionID = jSessionID;
	}

	public String getReqUrl() {
		return reqUrl;
	}

	public void setReqUrl(String reqUrl) {
		this.reqUrl = reqUrl;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public ElAuth getAuth() {
		return auth;
	}

	public void setAuth(ElAuth auth) {
		this.auth = auth;
	}

	public String getServiceKey() {
		return serviceKey;
	}

	public void setServiceKey(String serviceKey) {
		this.serviceKey = serviceKey;
	}

	public String getScrnId() {
		return scrnId;
	}

	public void setScrnId(String scrnId) {
		this.scrnId = scrnId;
	}

	public boolean isResSuc() {
		return resSuc;
	}

	public void setResSuc(boolean resSuc) {
		this.resSuc = resSuc;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public boolean isValidateSuc() {
		return validateSuc;
	}

	public void setValidateSuc(boolean validateSuc) {
		this.validateSuc = validateSuc;
	}

	public boolean isSaveTokenKey() {
		return saveTokenKey;
	}

	public void setSaveTokenKey(boolean saveTokenKey) {
		this.saveTokenKey = saveTokenKey;
	}

	public boolean isRemoveTokenKey() {
		return removeTokenKey;
	}

	public void setRemoveTokenKey(boolean removeTokenKey) {
		this.removeTokenKey = removeTokenKey;
	}

	/**
	 * Returns the stored map itself, so changes made by the caller show up in this header and in
	 * any clone of it.
	 */
	public HashMap<String, String> getResValidateErr() {
		return resValidateErr;
	}

	public void setResValidateErr(HashMap<String, String> resValidateErr) {
		this.resValidateErr = resValidateErr;
	}

	public Level getSvcLogLevel() {
		return svcLogLevel;
	}

	public void setSvcLogLevel(Level svcLogLevel) {
		this.svcLogLevel = svcLogLevel;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getLanguage() {
		return language;
	}
	
	public void setLanguage(String language) {
		this.language = language;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getSvcTimeOut() {
		return svcTimeOut;
	}

	public void setSvcTimeOut(long svcTimeOut) {
		this.svcTimeOut = svcTimeOut;
	}

	public boolean isInOutDataEnc() {
		return inOutDataEnc;
	}

	public void setInOutDataEnc(boolean inOutDataEnc) {
		this.inOutDataEnc = inOutDataEnc;
	}

	public boolean isDbDataEnc() {
		return dbDataEnc;
	}

	public void setDbDataEnc(boolean dbDataEnc) {
		this.dbDataEnc = dbDataEnc;
	}
	
	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	
	public String getgTraceId() {
		return gTraceId;
	}

	public void setgTraceId(String gTraceId) {
		this.gTraceId = gTraceId;
	}

	
	public ElMsgVO getResMsgVo() {
		return resMsgVo;
	}

	public void setResMsgVo(ElMsgVO resMsgVo) {
		this.resMsgVo = resMsgVo;
	}

	public String getdId() {
		return dId;
	}

	public void setdId(String dId) {
		this.dId = dId;
	}

	public boolean isFieldApplyAttr() {
		return fieldApplyAttr;
	}

	public void setFieldApplyAttr(boolean fieldApplyAttr) {
		this.fieldApplyAttr = fieldApplyAttr;
	}

	public String getRestoreServiceKey() {
		return restoreServiceKey;
	}

	public void setRestoreServiceKey(String restoreServiceKey) {
		this.restoreServiceKey = restoreServiceKey;
	}

	public boolean isSimurate() {
		return simurate;
	}

	public ElSagaServiceInfo getSagaInfo() {
		return sagaInfo;
	}

	public void setSagaInfo(ElSagaServiceInfo sagaInfo) {
		this.sagaInfo = sagaInfo;
	}

	public ElMsaInfo getMsaInfo() {
		return msaInfo;
	}

	public void setMsaInfo(ElMsaInfo msaInfo) {
		this.msaInfo = msaInfo;
	}

	public void setSimurate(boolean simurate) {
		this.simurate = simurate;
	}

	public boolean isDeferredSvc() {
		return deferredSvc;
	}

	public void setDeferredSvc(boolean deferredSvc) {
		this.deferredSvc = deferredSvc;
	}

	/**
	 * Returns null when nothing was added or set; otherwise returns the live list, not a copy.
	 */
	public List<ElDefVo> getAlDeferred() {
		return alDeferred;
	}

	/**
	 * Creates the ArrayList on first use, so callers can add without checking for null. Duplicate
	 * entries are kept, and so is a null argument, since ArrayList accepts both.
	 */
	public void addAlDeferred(ElDefVo elDefVo) {
		if(alDeferred==null) {
			alDeferred = new ArrayList<ElDefVo>();
		}
		alDeferred.add(elDefVo);
	}
	
	/**
	 * Replaces the list outright, and later addAlDeferred calls append to the list passed here. An
	 * unmodifiable list would therefore throw UnsupportedOperationException on the next add.
	 */
	public void setAlDeferred(List<ElDefVo> alDeferred) {
		this.alDeferred = alDeferred;
	}

	public ElCenterCutInfo getCtcInfo() {
		return ctcInfo;
	}

	public void setCtcInfo(ElCenterCutInfo ctcInfo) {
		this.ctcInfo = ctcInfo;
	}

	public boolean isCenterCutSvc() {
		return centerCutSvc;
	}

	public void setCenterCutSvc(boolean centerCutSvc) {
		this.centerCutSvc = centerCutSvc;
	}

	@Override
	public String toString() {
		// Concatenates each instance field, with nested objects rendered by their own toString.
		// Null fields print as "null" rather than throwing.
		return "ElHeader [jSessionID=" + jSessionID + ", reqUrl=" + reqUrl + "" + ", UserId=" + UserId 
				+ ", traceId=" + traceId + ", clientIp=" + clientIp + ", auth=" + auth + ", serviceKey="
				+ serviceKey + ", restoreServiceKey=" + restoreServiceKey + ", scrnId=" + scrnId 
				+ ", bArgResolveParsing=" + bArgResolveParsing
				+ ", objArgParsingData=" + objArgParsingData + ", svcLogLevel=" + svcLogLevel + ", resSuc=" + resSuc
				+ ", resMsg=" + resMsg + ", resCode=" + resCode + ", resMsgVo=" + resMsgVo + ", validateSuc="
				+ validateSuc + ", saveTokenKey=" + saveTokenKey + ", removeTokenKey=" + removeTokenKey + ", lang="
				+ lang + ", locale=" + locale + ", language=" + language + ", startTime=" + startTime + ", svcTimeOut="
				+ svcTimeOut + ", resValidateErr=" + resValidateErr + ", inOutDataEnc=" + inOutDataEnc + ", dbDataEnc="
				+ dbDataEnc + ", serverId=" + serverId + ", gTraceId=" + gTraceId
				+ ", sagaInfo=" + sagaInfo + ", msaInfo=" + msaInfo + ", ctcInfo=" + ctcInfo
				+ ", cookieStr=" + cookieStr + ", dId=" + dId + ", fieldApplyAttr=" + fieldApplyAttr +  ", simurate=" + simurate
				+ ", deferredSvc=" + deferredSvc + ", alDeferred=" + alDeferred + ", centerCutSvc=" + centerCutSvc + "]";
	}

	/**
	 * super.clone copies fields shallowly: auth, resValidateErr, alDeferred, sagaInfo, msaInfo, ctcInfo
	 * and resMsgVo are shared between the copy and the original. Because this class implements
	 * Cloneable, the catch branch should not run, but if it did the method would return null.
	 */
	@Override
	public Object clone() {
		Object o = null;
		try {
			// The result is typed Object, so callers must cast it to ElHeader.
			o = super.clone();
		} catch (Exception e) {
			// The failure is logged only at debug level, and o stays null.
			AppLog.debug("can't clone object", e);
		}
		return o;
	}
	
	/**
	 * Standalone check of the same hasLength fallback that the lang initializer uses.
	 */
	public static void main(String[] args) {
		String aa="";
		String ad="ko";
		// With aa empty, hasLength is false, so bb becomes ad ("ko"); this prints false, then ko.
		String bb = (StringUtils.hasLength(aa)) ? aa : ad;
		
		System.out.println(StringUtils.hasLength(aa));
		System.out.println(bb);
		
	}
}
