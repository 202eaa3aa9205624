package com.syvitec.elfw.service.impl;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.vo.ElUserVo;
import com.syvitec.elfw.service.ElUserService;

import java.util.List;

import javax.annotation.Resource;

/**
 * Service over ElUserDAO; reads default appId to the running application, writes pass the value
 * object through unchanged.
 */
public class ElUserServiceImpl implements ElUserService {

	@Resource(name = "elUserDAO")
	private ElUserDAO elUserDAO;

	/**
	 * 검색 조건에 부합하는 복수개의 사용자정보를 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<ElUserVo> selectElUserList(ElUserVo vo) throws Exception {
		// A null or empty appId becomes the running app id, and the caller's vo is modified in
		// place.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		List<ElUserVo> list = elUserDAO.selectElUserList(vo);
		return list;
	}

	/**
	 * 검색 조건에 부합하는 사용자의 개수를 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public int selectElUserListTotCnt(ElUserVo vo) throws Exception {
		// Uses the same appId default as the list query so that paging totals match the list.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		return elUserDAO.selectElUserListTotCnt(vo);
	}

	/**
	 * 사용자정보를 상세 조회한다.
	 * 
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	@Override
	public ElUserVo selectElUser(ElUserVo vo) throws Exception {
		// The detail lookup is limited to the current application when no appId is given.
		if(vo.getAppId() == null || "".equals(vo.getAppId())) {
			vo.setAppId(ElConfig.getRunAppId());
		}
		ElUserVo resultVO = elUserDAO.selectElUser(vo);
		return resultVO;
	}

	/**
	 * 사용자정보를 신규 등록한다.
	 * 
	 * @param vo
	 * @return 항상 null
	 * @throws Exception
	 */
	@Override
	public String insertElUser(ElUserVo vo) throws Exception {
		// Unlike reads, insert leaves appId as given, so the caller must set it.
		elUserDAO.insertElUser(vo);
		return null;
	}

	/**
	 * 사용자정보를 수정한다.
	 * 
	 * @param vo
	 * @throws Exception
	 */
	@Override
	public void updateElUser(ElUserVo vo) throws Exception {
		elUserDAO.updateElUser(vo);
	}

	/**
	 * 사용자정보를 삭제한다.
	 * 
	 * @param vo
	 * @throws Exception
	 */
	@Override
	public void deleteElUser(ElUserVo vo) throws Exception {
		elUserDAO.deleteElUser(vo);
	}

}
