/*
 * Turns a user group's permissions on a menu into an ElAuth, caching the DAO rows per menu id in
 * an LRUCache sized from ElConfig. getMenuAuth reads the cache and, when the group's rows are
 * missing or empty, calls loadMenuAuthForMenuId to query IElMenuAuthDao and store them before
 * building the result. clearCache and removeCache drop entries so the next getMenuAuth reloads
 * them from the DAO. Callers share one instance obtained through getInstance.
 */
package com.syvitec.elfw.meta;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.auth.ElAuth;
import com.syvitec.elfw.cache.LRUCache;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElMenuAuthDao;
import com.syvitec.elfw.db.vo.ElMenuAuthVo;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ElScrnAuthManager {

	private static ElScrnAuthManager instance = null;
	private LRUCache<String, HashMap<Integer, ArrayList<ElMenuAuthVo>>> lruCache;
	private IElDaoFactory elDaoFactory;
	private IElMenuAuthDao elMenuAuthDao;

	private ElScrnAuthManager() {
		init();
	}

	private void init() {
		lruCache = new LRUCache<String, HashMap<Integer, ArrayList<ElMenuAuthVo>>>(getCacheMaxSize());
		elDaoFactory = ElFactory.getElDaoFactory();
		elMenuAuthDao = elDaoFactory.getElMenuAuthDao();
	}

	private static int getCacheMaxSize() {
		return ElConfig.getSrcnAuthCacheSize();
	}

	public static ElScrnAuthManager getInstance() {
		if (instance == null) {
			synchronized (ElScrnAuthManager.class) {
				if (instance == null) {
					instance = new ElScrnAuthManager();
				}
			}
		}

		return instance;
	}

	public void clearCache() {
		if (lruCache != null) {
			lruCache.clear();
		}
	}

	public void removeCache(String grpCd) {
		if (lruCache != null) {
			lruCache.remove(grpCd);
		}
	}

	/**
	 * Caches a new map holding only this group's rows under the menu id, replacing any map already
	 * cached for that menu.
	 */
	private void loadMenuAuthForMenuId(String menuId, int userGroupNo) {
		ArrayList<ElMenuAuthVo> alList = elMenuAuthDao.getList(menuId, userGroupNo);
		AppLog.debug("################ Menu Auth[" + menuId + ", " + userGroupNo + "] Load #################################");
		
		HashMap<Integer, ArrayList<ElMenuAuthVo>> hmAuth = new HashMap<Integer, ArrayList<ElMenuAuthVo>>();
		hmAuth.put(userGroupNo, alList);
		lruCache.put(menuId, hmAuth);
		AppLog.debug("   - load Menu Auth[" + menuId + ", " + userGroupNo + "] Count : " + alList.size());
	}

	/**
	 * Each row's menu auth string becomes both key and value in the ElAuth, so rows "R" and "W"
	 * give R→R and W→W. An empty row list is fetched from the DAO again on every call. With no
	 * rows the ElAuth is returned empty.
	 */
	public ElAuth getMenuAuth(String menuId, int userGroupNo) {
		ElAuth elAuth = new ElAuth();
		HashMap<Integer, ArrayList<ElMenuAuthVo>> hmMenuAuth = lruCache.get(menuId);

		ArrayList<ElMenuAuthVo> alMenuAuthVo = null;
		
		if(hmMenuAuth != null && hmMenuAuth.size() != 0) {
			alMenuAuthVo = hmMenuAuth.get(userGroupNo);			
		}

		if (alMenuAuthVo == null || alMenuAuthVo.size() == 0) {
			loadMenuAuthForMenuId(menuId, userGroupNo);
			hmMenuAuth = lruCache.get(menuId);
			alMenuAuthVo = hmMenuAuth.get(userGroupNo);
		}

		if (alMenuAuthVo != null && alMenuAuthVo.size() > 0) {
			for (ElMenuAuthVo authVo : alMenuAuthVo) {
				elAuth.putHmAuth(authVo.getMenuAuth(), authVo.getMenuAuth());
			}
		}

		return elAuth;
	}
}
