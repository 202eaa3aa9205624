package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.vo.ElSvcMenuVo;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ElSvcMenuManager {
	private static ElSvcMenuManager instance = null;
	private HashMap<String, ArrayList<String>> hmSvcMenu;
	private IElDaoFactory elDaoFactory;
	private IElSvcMenuDao elSvcMenuADao;

	/**
	 * 해당 클래스의 인스턴스를 담고 있게 하기 위하여 단일체화 시킨다.
	 * 
	 */
	private ElSvcMenuManager() {
		init();
	}

	/**
	 * 초기화 작업은 인스턴스가 생성될때한번만 실행하게 되는 생성자에서만 호출하도록 한다.
	 * 
	 */
	private void init() {
		hmSvcMenu = new HashMap<String, ArrayList<String>>();
		elDaoFactory = ElFactory.getElDaoFactory();
		elSvcMenuADao = elDaoFactory.getElSvcMenuDao();
	}

	/**
	 * 인스턴스를 리턴해주는 메서드. synchronized를 넣을경우에는 초기 오브젝트생성시에만
	 * 넣어주고 그 이후에 동기화적으로 접근이 필요할시에는 따로 synchronized 블록을 사용하도록 한다.
	 * 
	 * @return ElSvcMenuManager
	 */
	public static ElSvcMenuManager getInstance() {
		// Double-checked locking on a field that is not volatile; the inner check stops a second
		// instance when two threads race past the outer one.
		if (instance == null) {
			synchronized (ElSvcMenuManager.class) {
				if (instance == null) {
					instance = new ElSvcMenuManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 캐시안의 모든정보를 삭제한다.
	 * 
	 */
	public void clearCache() {
		if (hmSvcMenu != null) {
			hmSvcMenu.clear();
		}
	}

	/**
	 * 캐시를 비워 특정정보가 다음 조회시 다시 로딩되도록 한다.
	 * 
	 * @param menuId
	 *            삭제할 Key 값, 즉, 메뉴 ID
	 */
	public void removeCache(String menuId) {
		if (hmSvcMenu != null) {
			hmSvcMenu.clear();
		}
	}

	/**
	 * 캐시안의 모든정보를 재로딩한다.
	 * 
	 */
	private void loadMenu() {
		// 설정된 데이터를 DB에서 가져온다.
		ArrayList<ElSvcMenuVo> alList = elSvcMenuADao.getList();

		AppLog.debug("################ SvcMenu Load #################################");

		// 캐시에 담을 Object를 담고있게 될 템프용 hashmap 생성
		HashMap<String, ArrayList<String>> loadHm = new HashMap<String, ArrayList<String>>();

		if (alList != null) {
			ElSvcMenuVo elMenuVo = null;
			String beforeMemuId = null;
			ArrayList<String> alSvc = new ArrayList<String>();
			String menuId = null;

			// Rows are grouped by consecutive equal menu ids, so the DAO list must arrive sorted
			// by menu id; a menu id seen again later replaces its earlier group. For example, rows
			// A/s1, A/s2, B/s3 give A=[s1,s2] and B=[s3].
			for (Iterator<ElSvcMenuVo> iterator = alList.iterator(); iterator.hasNext();) {
				elMenuVo = iterator.next();
				menuId = elMenuVo.getMenuId();

				if (beforeMemuId == null || !beforeMemuId.equals(elMenuVo.getMenuId())) {
					if (beforeMemuId != null) {
						loadHm.put(beforeMemuId, alSvc);
					}
					alSvc = new ArrayList<String>();
				}
				alSvc.add(elMenuVo.getSvcId());
				beforeMemuId = elMenuVo.getMenuId();
			}

			// The last group is never closed inside the loop, so it is stored here under the menu
			// id of the final row; if the list is empty, alSvc is empty and nothing is stored.
			if (alSvc.size() > 0) {
				loadHm.put(menuId, alSvc);
			}

			AppLog.debug("   - load SvcMenu loadHm Count : " + loadHm.size());
			AppLog.debug("   - load SvcMenu list Count : " + alList.size());
		}
		// 만들어진 해쉬맵을 글로벌 변수에 넣어준다.
		hmSvcMenu = loadHm;
	}

	/**
	 * 캐시의 Svc 메뉴 정보를 사용하여 해당 svc가 해당 메뉴에 등록된 것인지를 판단한다.
	 * 
	 * @param menuId
	 *            현재 메뉴 ID
	 * @param svcId
	 *            현재 메뉴 ID 안에 있는 서비스 ID
	 * @return 해당 svcId가 메뉴의 서비스 목록에 있다면 true, 그렇지 않은경우에는 false
	 */
	public boolean isSvcMenu(String menuId, String svcId) {
		// An empty cache triggers a reload on every call, so a table with no rows is queried again
		// each time.
		if (hmSvcMenu == null || hmSvcMenu.size() == 0) {
			loadMenu();
		}
		ArrayList<String> alSvc = hmSvcMenu.get(menuId);

		// Membership is a linear scan with equals, so a null svcId always returns false and a null
		// entry in the list would throw.
		if (alSvc != null && alSvc.size() > 0) {
			for (String curSvcId : alSvc) {
				if (curSvcId.equals(svcId)) {
					return true;
				}
			}
		}
		return false;
	}

}
