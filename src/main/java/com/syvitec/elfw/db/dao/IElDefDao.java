package com.syvitec.elfw.db.dao;

import com.syvitec.elfw.db.vo.ElDefVo;

import java.util.ArrayList;
import java.util.List;

public interface IElDefDao {
	
	/**
	 * 지연 서비스 호출 실행 대상 리스트 조회 (SYS_ID, SVC_ID 기준, LIMIT)
	 * @param sysId
	 * @param svcId
	 * @param limit
	 * @return ArrayList<ElDefVo>
	 */
	public ArrayList<ElDefVo> getElDefRunList(String sysId, String svcId, int limit);
	
	/**
	 * 이전 수행중 에러건은 재수행 진행
	 * @param sysId
	 * @param defId
	 * @return
	 */
	public int updateExeElDef(String sysId, String defId);
	
	/**
	 * 지연 서비스 호출 성공 처리 (SUC_MSG, DEF_STS='SUC')
	 * @param sysId
	 * @param defId
	 * @param sucMsg
	 * @return
	 */
	public int updateSucElDef(String sysId, String defId, String sucMsg);
	
	/**
	 * 지연 서비스 호출 실패 처리 (ERR_CD, ERR_MSG, ERR_CNT = ERR_CNT+1, DEF_STS = 현재가 SUC면 ERR, 아니면 현재값 유지)
	 * @param sysId
	 * @param defId
	 * @param errCd
	 * @param errMsg
	 * @return
	 */
	public int updateErrElDef(String sysId, String defId, String errCd, String errMsg);
	
	/**
	 * 즉시 실행 서비스에서 지연처리 할 서비스에 대해 ENQ(요청), EXE(수행), ERR(에러)인 상태 여부 체크
	 * @param defVo
	 * @return
	 */
	public boolean addDeferredImmediately(ElDefVo defVo);

	/**
	 * 즉시 실행 서비스에서 지연처리 할 서비스에 대해 ENQ(요청), EXE(수행), ERR(에러)인 상태 여부 체크
	 * @param defVoList
	 * @return
	 */
	public boolean addDeferredImmediately(List<ElDefVo> defVoList);

	/**
	 * 지연처리 완료 후 관련 데이터 삭제
	 * @param defSeq
	 * @return
	 */
	public int deleteElDef(int defSeq);
	
}
