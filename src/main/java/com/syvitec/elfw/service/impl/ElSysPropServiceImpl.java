package com.syvitec.elfw.service.impl;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.service.ElSysPropService;

import java.util.List;

import javax.annotation.Resource;

/**
 * Service over ElSysPropDAO; reads fall back to the running application id, writes pass the value
 * object through as given.
 */
public class ElSysPropServiceImpl implements ElSysPropService {

	@Resource(name = "elSysPropDAO")
	private ElSysPropDAO elSysPropDAO;

	/**
	 * 검색 조건에 부합하는 복수개의 변수정보를 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<ElSysPropVo> selectElSysPropList(ElSysPropVo vo) throws Exception {
		// A null or empty appId is replaced with the running app id, so reads stay within the
		// current application. The caller's vo is changed in place.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		List<ElSysPropVo> list = elSysPropDAO.selectElSysPropList(vo);
		return list;
	}

	/**
	 * 검색 조건에 부합하는 변수의 개수를 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public int selectElSysPropListTotCnt(ElSysPropVo vo) throws Exception {
		// Applies the same appId default as the list query so that the count and the list cover
		// the same rows.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		return elSysPropDAO.selectElSysPropListTotCnt(vo);
	}

	/**
	 * 변수정보를 상세 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public ElSysPropVo selectElSysProp(ElSysPropVo vo) throws Exception {
		// Without this default the detail lookup would run with no application id in the key.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		ElSysPropVo resultVO = elSysPropDAO.selectElSysProp(vo);
		return resultVO;
	}

	/**
	 * 변수정보를 신규 등록한다.
	 * 
	 * @param vo
	 * @return 항상 null
	 * @throws Exception
	 */
	@Override
	public String insertElSysProp(ElSysPropVo vo) throws Exception {
		// Writes do not fill in appId, so the caller must set it before calling.
		elSysPropDAO.insertElSysProp(vo);
		return null;
	}

	/**
	 * 변수정보를 수정한다.
	 * 
	 * @param vo
	 * @throws Exception
	 */
	@Override
	public void updateElSysProp(ElSysPropVo vo) throws Exception {
		elSysPropDAO.updateElSysProp(vo);
	}

	/**
	 * 변수정보를 삭제한다.
	 * 
	 * @param vo
	 * @throws Exception
	 */
	@Override
	public void deleteElSysProp(ElSysPropVo vo) throws Exception {
		elSysPropDAO.deleteElSysProp(vo);
	}

}
