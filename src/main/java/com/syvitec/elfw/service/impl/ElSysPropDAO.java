/*
 * Routes each ElSysPropVo operation to a named statement on the inherited ElCoreDAO, with the vo
 * as parameter. ElSysPropServiceImpl fills an empty appId from ElConfig.getRunAppId before list,
 * count and detail lookups, but not before writes.
 */
package com.syvitec.elfw.service.impl;

import com.syvitec.elfw.db.ElCoreDAO;
import com.syvitec.elfw.db.vo.ElSysPropVo;

import java.util.List;

public class ElSysPropDAO extends ElCoreDAO {

	public int insertElSysProp(ElSysPropVo vo) throws Exception {
		return super.insert("elSysPropDAO_insertElSysProp", vo);
	}

	public void updateElSysProp(ElSysPropVo vo) throws Exception {
		super.update("elSysPropDAO_updateElSysProp", vo);
	}

	public void deleteElSysProp(ElSysPropVo vo) throws Exception {
		super.delete("elSysPropDAO_deleteElSysProp", vo);
	}

	public ElSysPropVo selectElSysProp(ElSysPropVo vo) throws Exception {
		return (ElSysPropVo) super.selectByPk("elSysPropDAO_selectElSysProp", vo);
	}

	@SuppressWarnings("unchecked")
	public List<ElSysPropVo> selectElSysPropList(ElSysPropVo vo) throws Exception {
		return list("elSysPropDAO_selectElSysPropList", vo);
	}

	public int selectElSysPropListTotCnt(ElSysPropVo vo) throws Exception {
		// Unboxing to int needs the count statement to return a non-null Integer.
		return (Integer) super.selectByPk("elSysPropDAO_selectElSysPropListTotCnt", vo);
	}
}
