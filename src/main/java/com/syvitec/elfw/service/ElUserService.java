package com.syvitec.elfw.service;

import com.syvitec.elfw.db.vo.ElUserVo;

import java.util.List;

/**
 * user Service
 */
public interface ElUserService {

	/**
	 * output 데이터 리스트를 DB에서 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public List<ElUserVo> selectElUserList(ElUserVo vo) throws Exception;
	
	/**
	 * DB에서 조회한 List 건수를 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public int selectElUserListTotCnt(ElUserVo vo) throws Exception;

	/**
	 * output 데이터를 DB에서 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public ElUserVo selectElUser(ElUserVo vo) throws Exception;
	
	/**
	 * input 데이터를 DB에 저장한다
	 * @param vo
	 * @throws Exception
	 */
	public String insertElUser(ElUserVo vo) throws Exception;
		
	/**
	 * input 데이터로 DB에 저장된 데이터를 업데이트한다
	 * @param vo
	 * @throws Exception
	 */
	public void updateElUser(ElUserVo vo) throws Exception;

	/**
	 * input 데이터로 DB에 저장된 데이터를 삭제한다
	 * @param vo
	 * @throws Exception
	 */
	public void deleteElUser(ElUserVo vo) throws Exception;

}
