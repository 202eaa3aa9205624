package com.syvitec.elfw.service;

import com.syvitec.elfw.db.vo.ElSysPropVo;

import java.util.List;

/**
 * sysprop Service
 */
public interface ElSysPropService {

	/**
	 * output 데이터 리스트를 DB에서 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public List<ElSysPropVo> selectElSysPropList(ElSysPropVo vo) throws Exception;
	
	/**
	 * DB에서 조회한 List 건수를 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public int selectElSysPropListTotCnt(ElSysPropVo vo) throws Exception;

	/**
	 * output 데이터를 DB에서 조회한다
	 * @param vo
	 * @return
	 * @throws Exception
	 */
	public ElSysPropVo selectElSysProp(ElSysPropVo vo) throws Exception;
	
	/**
	 * input 데이터를 DB에 저장한다
	 * @param vo
	 * @throws Exception
	 */
	public String insertElSysProp(ElSysPropVo vo) throws Exception;

	/**
	 * input 데이터로 DB에 저장된 데이터를 업데이트한다
	 * @param vo
	 * @throws Exception
	 */
	public void updateElSysProp(ElSysPropVo vo) throws Exception;

	/**
	 * input 데이터로 DB에 저장된 데이터를 삭제한다
	 * @param vo
	 * @throws Exception
	 */
	public void deleteElSysProp(ElSysPropVo vo) throws Exception;

}
