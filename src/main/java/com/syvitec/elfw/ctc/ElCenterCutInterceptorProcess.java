/*
 * Carries center-cut bookkeeping across one HTTP service call. preProcess verifies the center-cut
 * JWT and copies the center-cut request headers into an ElCenterCutInfo on the ElHeader.
 * postProcess reads that info back after the service runs, bumps the execution's fetched-row
 * counter and writes a result row. preProcess must run first, because postProcess does nothing
 * when the header has no ctcInfo.
 */
package com.syvitec.elfw.ctc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.syvitec.elfw.core.ElHeader;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.ElBeanUtils;
import com.syvitec.elfw.util.ElJwtUtil;
import com.syvitec.elfw.view.ElMappingJacksonObjectMapper;

import javax.servlet.http.HttpServletRequest;

/**
 * 센터컷 요청시 센터컷 로깅 및 처리를 위한 인터셉터용 클래스
 */
public class ElCenterCutInterceptorProcess {
	/**
	 * Field initializers run in declaration order, so the factory is set before the two DAO
	 * lookups below use it.
	 */
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
	private final IELCtcExcDao ctcExcDao = elDaoFactory.getELCtcExcDao();
	private final IELCtcRsltDao ctcRsltDao = elDaoFactory.getELCtcRsltDao();

	/**
	 * 센터컷 인터셉터 전처리용 메소드
	 * 
	 * @param request
	 * @param elHeader
	 * @return
	 * @throws Exception
	 */
	public ElHeader preProcess(HttpServletRequest request, ElHeader elHeader) throws Exception {
		// 센터컷 토큰 체크
		String centerCutToken = request.getHeader(ElCtcConfig.EL_CENTER_CUT_AUTH_KEY);
		// This stays false unless center cut is enabled and a non-empty token passed checkJwt, and
		// while it is false the info headers below are ignored.
		boolean centerCutAuthenticated = false;
		if (ElCtcConfig.isCenterCutUsed() && centerCutToken != null && !"".equals(centerCutToken)) {
			AppLog.debug(" CenterCut Token :" + centerCutToken);
			// The flag is set only after checkJwt returns; any exception it throws propagates out
			// of preProcess.
			ElJwtUtil.checkJwt(ElCtcConfig.getCenterCutAuthKey(), centerCutToken);
			elHeader.setCenterCutSvc(true);
			centerCutAuthenticated = true;
		}

		// 센터컷 관련 정보 전달받기
		String ctcAppId = request.getHeader(ElCtcConfig.EL_CENTER_CUT_APP_ID);
		String ctcCtcId = request.getHeader(ElCtcConfig.EL_CENTER_CUT_CTC_ID);
		String ctcPrcDt = request.getHeader(ElCtcConfig.EL_CENTER_CUT_PRC_DT);
		String ctcExcNo = request.getHeader(ElCtcConfig.EL_CENTER_CUT_EXC_NO);
		String ctcReqGbn = request.getHeader(ElCtcConfig.EL_CENTER_CUT_REQ_GBN);
		String ctcExcSeq = request.getHeader(ElCtcConfig.EL_CENTER_CUT_EXC_SEQ);
		String ctcNodeId = request.getHeader(ElCtcConfig.EL_CENTER_CUT_NODE_ID);
		String addExcCntYn = request.getHeader(ElCtcConfig.EL_CENTER_CUT_ADD_EXC_CNT_YN);
		String insertSucRslt = request.getHeader(ElCtcConfig.EL_CENTER_CUT_INSERT_SUC_RSLT_YN);

		// An info object is attached only for authenticated requests that carry a non-empty ctc
		// id.
		if (centerCutAuthenticated && ctcCtcId != null && !"".equals(ctcCtcId)) {
			ElCenterCutInfo ctcInfo = new ElCenterCutInfo();
			ctcInfo.setAppId(ctcAppId);
			ctcInfo.setCtcId(ctcCtcId);
			ctcInfo.setPrcDt(ctcPrcDt);
			// A missing or non-numeric ExcNo header makes parseInt throw and fails the request,
			// whereas ExcSeq below is parsed leniently.
			ctcInfo.setExcNo(Integer.parseInt(ctcExcNo));
			ctcInfo.setCtcReqGbn(ctcReqGbn);

			try {
				// A missing or malformed sequence is swallowed and leaves excSeq at 0, which the
				// RTY branches then pass to deleteCtcRslt.
				ctcInfo.setExcSeq(Long.parseLong(ctcExcSeq));
			} catch (Exception e) {
			}
			ctcInfo.setNodeId(ctcNodeId);
			// Only an exact "Y" turns the flag on; null, "y" or "N" all give false.
			if ("Y".equals(addExcCntYn)) {
				ctcInfo.setAddExcCnt(true);
			} else {
				ctcInfo.setAddExcCnt(false);
			}
			if ("Y".equals(insertSucRslt)) {
				ctcInfo.setInsertSucRslt(true);
			} else {
				ctcInfo.setInsertSucRslt(false);
			}

			elHeader.setCtcInfo(ctcInfo);
		}
		return elHeader;
	}

	/**
	 * 센터컷 인터셉터 후처리용 메소드
	 * 
	 * @param elHeader
	 * @throws Exception
	 */
	public void postProcess(ElHeader elHeader) throws Exception {

		// 센터컷 실행 결과 로깅처리
		if (elHeader.getCtcInfo() != null) {
			ElCenterCutInfo ctcInfo = elHeader.getCtcInfo();
			AppLog.debug("- ctcInfo : " + ctcInfo);

			// Only NEW requests that asked for it advance the fetched-row counter; RTY requests
			// never do.
			if ("NEW".equals(ctcInfo.getCtcReqGbn()) && ctcInfo.isAddExcCnt()) {
				ctcExcDao.incrementCtcExcEndFetchRow(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
						ctcInfo.getExcNo());
			}

			// On failure, an RTY request first deletes the earlier row for its excSeq, then a new
			// row holds the request's elData as JSON with status R_ERR for retries or ERR
			// otherwise.
			if (!elHeader.isResSuc()) {
				if ("RTY".equals(ctcInfo.getCtcReqGbn())) {
					ctcRsltDao.deleteCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
							ctcInfo.getExcNo(), ctcInfo.getExcSeq());
				}

				// This cast assumes the parsed argument is a JsonNode; if it has no "elData", get
				// returns null and the mapper writes the text "null".
				JsonNode inputDataNode = (JsonNode) elHeader.getObjArgParsingData();
				JsonNode elData = inputDataNode.get("elData");
				ElMappingJacksonObjectMapper elJacksonOm = (ElMappingJacksonObjectMapper) ElBeanUtils
						.getBean("jsonMapper");
				// This changes the shared "jsonMapper" bean, so the setting stays in effect for
				// every later user of that bean.
				elJacksonOm.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
				String jsonStr = elJacksonOm.writeValueAsString(elData);
				if ("RTY".equals(ctcInfo.getCtcReqGbn())) {
					ctcRsltDao.insertCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
							ctcInfo.getExcNo(), jsonStr, ElCtcStatus.R_ERR.name(), elHeader.getStartTime(),
							System.currentTimeMillis(), ctcInfo.getNodeId());
				} else {
					ctcRsltDao.insertCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
							ctcInfo.getExcNo(), jsonStr, ElCtcStatus.ERR.name(), elHeader.getStartTime(),
							System.currentTimeMillis(), ctcInfo.getNodeId());
				}
			} else {

				// On success, an RTY request still deletes its earlier row, even when no success
				// row is written afterwards.
				if ("RTY".equals(ctcInfo.getCtcReqGbn())) {
					ctcRsltDao.deleteCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
							ctcInfo.getExcNo(), ctcInfo.getExcSeq());
				}

				// Success rows carry no payload and are written only when the caller sent the
				// insert flag as "Y".
				if (ctcInfo.isInsertSucRslt()) {
					if ("RTY".equals(ctcInfo.getCtcReqGbn())) {
						ctcRsltDao.insertCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
								ctcInfo.getExcNo(), null, ElCtcStatus.R_SUC.name(), elHeader.getStartTime(),
								System.currentTimeMillis(), ctcInfo.getNodeId());
					} else {
						ctcRsltDao.insertCtcRslt(ctcInfo.getAppId(), ctcInfo.getCtcId(), ctcInfo.getPrcDt(),
								ctcInfo.getExcNo(), null, ElCtcStatus.SUC.name(), elHeader.getStartTime(),
								System.currentTimeMillis(), ctcInfo.getNodeId());
					}
				}
			}
		}
	}

}
