package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcCtrDao;
import com.syvitec.elfw.db.vo.ElSvcCtrVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 서비스 제어 정보 관리 기능
 */
public class ElSvcCtrManager {

	/**
	 * singleton instance
	 */
	private static ElSvcCtrManager instance = null;

	/**
	 * 서비스ID, 서비스정보 맵
	 */
	private final Map<String, ElSvcCtrVo> hmElSvcCtr = new HashMap<String, ElSvcCtrVo>();

	/**
	 * 데이터베이스 관리 팩토리
	 */
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();

	/**
	 * 서비스 조회 객체
	 */
    private final IElSvcCtrDao elSvcCtrDao = this.elDaoFactory.getElSvcCtrDao();

	/**
	 * private 생성자
	 */
	private ElSvcCtrManager() {
		// Loads at construction, so getInstance throws ElException if the DAO fails.
		load();
	}

	/**
	 * 싱글톤 인스턴스 리턴.
	 * 
	 * @return ElSvcCtrManager instance
	 */
	public synchronized static ElSvcCtrManager getInstance( ) {
		if (instance == null) {
			instance = new ElSvcCtrManager();
		}

		return instance;
	}

	/**
	 * 서비스 리스트 로드
	 * 
	 * @throws ElException 에러 발생 시
	 */
	public void load() throws ElException {
		try {
			Map<String, ElSvcCtrVo> hm = this.elSvcCtrDao.getList();
			// Clear and putAll under the map lock keep readers from seeing a half-filled map.
			synchronized (this.hmElSvcCtr) {
				this.hmElSvcCtr.clear();
				this.hmElSvcCtr.putAll(hm);
			}

			AppLog.info("ElSvcCtrManager-load.......");
		} catch (Exception e) {
			AppLog.error("LOAD ElSvcCtrManager ERROR !!!", e);
			throw new ElException("ERROR.SYS.003", e);
		}
	}

	/**
	 * 서비스 정보 리스트 조회
	 *
	 * @return 서비스 정보 리스트
	 */
	public Map<String, ElSvcCtrVo> getSvcCtrVoList() {
		// Returns the live map itself; callers reading it outside this lock can race with load and
		// setSvcCtrVo.
		synchronized (this.hmElSvcCtr) {
			return this.hmElSvcCtr;
		}
	}

	/**
	 * 서비스 ID에 대한 서비스정보객체 조회
	 * 
	 * @param sysKey 서비스ID
	 * @return 서비스정보객체
	 */
	public ElSvcCtrVo getSvcCtrVo(String sysKey) {
		synchronized (this.hmElSvcCtr) {
			if (this.hmElSvcCtr == null) {
				return null;
			}
			return this.hmElSvcCtr.get(sysKey);
		}
	}

	/**
	 * 서비스정보의 특정 Key에 대한 Value 저장
	 * 
	 * @param key 서비스ID
	 * @param vo  서비스정보
	 */
	public void setSvcCtrVo(String key, ElSvcCtrVo vo) {
		// Replaces or adds a single entry in memory only; a later load discards it.
		synchronized (this.hmElSvcCtr) {
			this.hmElSvcCtr.put(key, vo);
		}
	}
}
