package com.syvitec.elfw.ctc;

/**
 * 센터컷 요청 정보 객체
 */
public class ElCenterCutInfo {

	private static final long serialVersionUID = 1L;

	/**
	 * postProcess checks this for "NEW" and "RTY". Any other value, including null, is handled
	 * like a first run.
	 */
	private String ctcReqGbn; // 새로실행 or 반복실행

	private String appId;

	private String ctcId;

	private String prcDt;

	private int excNo;

	/**
	 * Stays 0 when the ExcSeq header is missing or is not a number.
	 */
	private long excSeq;

	private String excStatus;

	private long endFetchRowCnt;

	private String nodeId;

	/**
	 * When true on a "NEW" request, postProcess increments the execution's end-fetch row count.
	 */
	private boolean addExcCnt;

	/**
	 * When true, a result row is written for a success as well. Otherwise only errors leave a row.
	 */
	private boolean InsertSucRslt;

	public String getCtcReqGbn() {
		return ctcReqGbn;
	}

	public void setCtcReqGbn(String ctcReqGbn) {
		this.ctcReqGbn = ctcReqGbn;
	}

	/**
	 * @return the appId
	 */
	public String getAppId() {
		return appId;
	}

	/**
	 * @param appId
	 *            the appId to set
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * @return the ctcId
	 */
	public String getCtcId() {
		return ctcId;
	}

	/**
	 * @param ctcId
	 *            the ctcId to set
	 */
	public void setCtcId(String ctcId) {
		this.ctcId = ctcId;
	}

	/**
	 * @return the prcDt
	 */
	public String getPrcDt() {
		return prcDt;
	}

	/**
	 * @param prcDt
	 *            the prcDt to set
	 */
	public void setPrcDt(String prcDt) {
		this.prcDt = prcDt;
	}

	/**
	 * @return the excNo
	 */
	public int getExcNo() {
		return excNo;
	}

	/**
	 * @param excNo
	 *            the excNo to set
	 */
	public void setExcNo(int excNo) {
		this.excNo = excNo;
	}

	/**
	 * @return the excStatus
	 */
	public String getExcStatus() {
		return excStatus;
	}

	/**
	 * @param excStatus
	 *            the excStatus to set
	 */
	public void setExcStatus(String excStatus) {
		this.excStatus = excStatus;
	}

	/**
	 * @return the endFetchRowCnt
	 */
	public long getEndFetchRowCnt() {
		return endFetchRowCnt;
	}

	/**
	 * @param endFetchRowCnt
	 *            the endFetchRowCnt to set
	 */
	public void setEndFetchRowCnt(long endFetchRowCnt) {
		this.endFetchRowCnt = endFetchRowCnt;
	}

	public long getExcSeq() {
		return excSeq;
	}

	public void setExcSeq(long excSeq) {
		this.excSeq = excSeq;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	/**
	 * @return the addExcCnt
	 */
	public boolean isAddExcCnt() {
		return addExcCnt;
	}

	/**
	 * @param addExcCnt
	 *            the addExcCnt to set
	 */
	public void setAddExcCnt(boolean addExcCnt) {
		this.addExcCnt = addExcCnt;
	}

	/**
	 * @return the insertSucRslt
	 */
	public boolean isInsertSucRslt() {
		return InsertSucRslt;
	}

	/**
	 * @param insertSucRslt
	 *            the insertSucRslt to set
	 */
	public void setInsertSucRslt(boolean insertSucRslt) {
		// The field name starts with a capital letter. Only these accessors use the lower-case
		// form.
		InsertSucRslt = insertSucRslt;
	}

	@Override
	public String toString() {
		// postProcess writes this to the debug log.
		return "ElCenterCutInfo [ctcReqGbn=" + ctcReqGbn + ", appId=" + appId + ", ctcId=" + ctcId + ", prcDt=" + prcDt
				+ ", excNo=" + excNo + ", excSeq=" + excSeq + ", excStatus=" + excStatus + ", endFetchRowCnt="
				+ endFetchRowCnt + ", nodeId=" + nodeId + ", addExcCnt=" + addExcCnt + ", InsertSucRslt="
				+ InsertSucRslt + "]";
	}
}
