/*
 * Routes each ElUserVo operation to a named statement on the inherited ElCoreDAO, with the vo as
 * parameter. ElUserServiceImpl fills an empty appId from ElConfig.getRunAppId before list, count
 * and detail lookups, but not before writes.
 */
package com.syvitec.elfw.service.impl;

import com.syvitec.elfw.db.ElCoreDAO;
import com.syvitec.elfw.db.vo.ElUserVo;

import java.util.List;

public class ElUserDAO extends ElCoreDAO {

	public int insertElUser(ElUserVo vo) throws Exception {
		// Returns the int from ElCoreDAO.insert, which ElUserServiceImpl discards before returning
		// null.
		return super.insert("elUserDAO_insertElUser", vo);
	}

	public void updateElUser(ElUserVo vo) throws Exception {
		super.update("elUserDAO_updateElUser", vo);
	}

	public void deleteElUser(ElUserVo vo) throws Exception {
		super.delete("elUserDAO_deleteElUser", vo);
	}

	public ElUserVo selectElUser(ElUserVo vo) throws Exception {
		return (ElUserVo) super.selectByPk("elUserDAO_selectElUser", vo);
	}

	@SuppressWarnings("unchecked")
	public List<ElUserVo> selectElUserList(ElUserVo vo) throws Exception {
		return list("elUserDAO_selectElUserList", vo);
	}

	public int selectElUserListTotCnt(ElUserVo vo) throws Exception {
		return (Integer) super.selectByPk("elUserDAO_selectElUserListTotCnt", vo);
	}
}
