package com.syvitec.elfw.meta;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcDao;
import com.syvitec.elfw.db.vo.ElSvcGroupTreeVo;
import com.syvitec.elfw.db.vo.ElSvcVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 서비스 그룹 계층, 서비스 정보 관리 기능
 */
public class ElSvcManager {
	/**
	 * Holds the service group tree and service map for the running application, both replaced as a
	 * whole by load.
	 */
	private static ElSvcManager instance = null;
	private final ArrayList<ElSvcGroupTreeVo> alSvcGroupTree = new ArrayList<>();
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
    private final IElSvcDao elSvcDao = this.elDaoFactory.getElSvcDao();
	private final Map<String, ElSvcVo> hmElSvc = new HashMap<>();

	/**
	 * private 생성자
	 */
	private ElSvcManager() {
		load();
	}

	/**
	 * 싱글톤 인스턴스 리턴.
	 * 
	 * @return ElSvcManager instance
	 */
	public synchronized static ElSvcManager getInstance( ) {
		if (instance == null) {
			instance = new ElSvcManager();
		}

		return instance;
	}

	/**
	 * 서비스 그룹 계층, 서비스 정보 리스트 로드
	 * 
	 * @throws ElException 에러 발생 시
	 */
	public void load() throws ElException {
		try {
			ArrayList<ElSvcGroupTreeVo> al = this.elSvcDao.getElSvcGroupTreeList(ElConfig.getRunAppId());
			// Each collection is swapped under its own lock, so a reader may see a new tree with
			// the old service map between the two blocks.
			synchronized (this.alSvcGroupTree) {
				this.alSvcGroupTree.clear();
				this.alSvcGroupTree.addAll(al);
			}
			
			Map<String, ElSvcVo> hm = this.elSvcDao.getElSvcList(ElConfig.getRunAppId());
			synchronized (this.hmElSvc) {
				this.hmElSvc.clear();
				this.hmElSvc.putAll(hm);
			}

			AppLog.info("ElSvcManager-load.......");
		} catch (Exception e) {
			AppLog.error("LOAD ElSvcCtrManager ERROR !!!", e);
			throw new ElException("ERROR.SYS.003", e);
		}
	}

	/**
	 * 서비스 ID에 대한 서비스 그룹 번호 리스트 조회
	 *
	 * @param svcId 서비스 ID
	 * @return 서비스 그룹 번호 리스트
	 */
	public ArrayList<Integer> getSvcGroupNos(String svcId) {
		// Returns an empty list when svcId has no groups; a tree row with a null svcId throws
		// NullPointerException.
		synchronized (this.alSvcGroupTree) {
			if (this.alSvcGroupTree == null) {
				return null;
			}
			
			ArrayList<Integer> alList = new ArrayList<>();
			for(ElSvcGroupTreeVo vo : alSvcGroupTree) {
				// A service may belong to several groups, so every matching row adds its group
				// number.
				if(vo.getSvcId().equals(svcId)) {
					alList.add(vo.getSvcGroupNo());
				}
			}
			return alList;
		}
	}
	
	/**
	 * 서비스ID에 대한 서비스정보객체 조회
	 *
	 * @param svcId 서비스ID
	 * @return 서비스정보객체
	 */
	public ElSvcVo getSvcInfo(String svcId) {
		synchronized (this.hmElSvc) {
			if (this.hmElSvc == null) {
				return null;
			}
			ElSvcVo vo = this.hmElSvc.get(svcId);
			return vo;
		}
	}
}
