package com.syvitec.elfw.meta;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.cache.LRUCache;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcDao;
import com.syvitec.elfw.db.vo.ElSvcInfVo;

import java.util.ArrayList;

/**
 * 서브루틴 서비스 관리 기능
 */
public class ElSvcInfManager {
	
	/**
	 * singleton instance
	 */
	private static ElSvcInfManager instance = null;
	
	/**
	 * 서비스 목록 cache
	 */
	private LRUCache<String, ArrayList<ElSvcInfVo>> lruCache;

	/**
	 * DAO Factory
	 */
	private IElDaoFactory elDaoFactory;
	
	/**
	 * Service DAO
	 */
	private IElSvcDao elSvcDao;	

	/**
	 * private 생성자
	 */
	private ElSvcInfManager() {
		init();
	}

	/**
	 * 초기화
	 */
	private void init() {
		// Cache bound comes from the configured service interface cache size.
		lruCache = new LRUCache<String, ArrayList<ElSvcInfVo>>(getCacheMaxSize());		
		elDaoFactory = ElFactory.getElDaoFactory();
		elSvcDao = elDaoFactory.getElSvcDao();		
	}

	/**
	 * 캐시 최대 사이즈 리턴.
	 * 
	 * @return 캐시 최대 사이즈
	 */
	private static int getCacheMaxSize() {
		return ElConfig.getSvcInfCacheSize();
	}

	/**
	 * 싱글톤 인스턴스 리턴.
	 * 
	 * @return ElSvcInfManager instance
	 */
	public static ElSvcInfManager getInstance() {
		if (instance == null) {
			synchronized (ElSvcInfManager.class) {
				if (instance == null) {
					instance = new ElSvcInfManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 캐시 클리어
	 */
	public void clearCache() {
		if (lruCache != null) {
			lruCache.clear();
		}
	}

	/**
	 * 서비스 캐시 아이템 제거
	 * 
	 * @param infId 서비스(Java Interface)
	 */
	public void removeCache(String infId) {
		if (lruCache != null) {
			lruCache.remove(infId);
		}
	}

	/**
	 * 서비스 목록 조회
	 *
	 * @param infId 서비스(Java Interface)
	 * @return 서비스 목록
	 */
	public ArrayList<ElSvcInfVo> getSvcInfList(String infId) {		
		if (lruCache != null) {
			ArrayList<ElSvcInfVo> alSvcInf = lruCache.get(infId);
			// On a miss, the list for the running application id is loaded and cached; a null DAO
			// result is cached as null and fetched again next time.
			if (alSvcInf == null) {
				ArrayList<ElSvcInfVo> alList = elSvcDao.getElSvcInfList(ElConfig.getRunAppId(), infId);			
				lruCache.put(infId, alList);
				return alList;
			}
			
			return alSvcInf;
		}			
		
		return null;
	}
}
