/*
 * Keeps every menu from IElMenuDao in one map keyed by menu id and answers lookups from that map
 * through a shared instance. getMenu loads the whole list only when the map is empty, and
 * clearCache or removeCache empty it so the next getMenu reloads. The public methods synchronize
 * on the instance, so a load and a clear don't interleave.
 */
package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElMenuDao;
import com.syvitec.elfw.db.vo.ElMenuVo;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ElScrnManager {
	private static ElScrnManager instance = null;
	private HashMap<String, ElMenuVo> hmMenu;
	private IElDaoFactory elDaoFactory;
	private IElMenuDao elMenuADao;

	private ElScrnManager() {
		init();
	}

	private void init() {
		this.hmMenu = new HashMap<String, ElMenuVo>();
		this.elDaoFactory = ElFactory.getElDaoFactory();
		this.elMenuADao = elDaoFactory.getElMenuDao();
	}

	public static ElScrnManager getInstance() {
		if (instance == null) {
			synchronized (ElScrnManager.class) {
				if (instance == null) {
					instance = new ElScrnManager();
				}
			}
		}
		return instance;
	}

	public synchronized void clearCache() {
		if (this.hmMenu != null) {
			this.hmMenu.clear();
		}
	}

	public synchronized void removeCache(String menuId) {
		if (this.hmMenu != null) {
			this.hmMenu.clear();
		}
	}

	/**
	 * Rows are merged into the existing map with putAll. If two rows share a menu id, the later
	 * one wins. A null or empty list leaves the map empty, so the next getMenu loads again.
	 */
	private void loadMenu() {
		ArrayList<ElMenuVo> alList = elMenuADao.getList();

		AppLog.debug("################ Menu Load #################################");
		HashMap<String, ElMenuVo> loadHm = new HashMap<String, ElMenuVo>();
		if (alList != null) {
			for (ElMenuVo elMenuVo : alList) {
				loadHm.put(elMenuVo.getMenuId(), elMenuVo);
			}
			AppLog.debug("   - load Menu Count : " + alList.size());
		}
		this.hmMenu.putAll(loadHm);

		AppLog.info("ElScrnManager-load.......");
	}

	public synchronized ElMenuVo getMenu(String menuId) {
		// removeCache empties the map, so a removed menu id is read again from the DAO.
		if(this.hmMenu == null || this.hmMenu.size() == 0) {
			loadMenu();
		}
		return this.hmMenu.get(menuId);
	}
}
