package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.vo.ElSysPropVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.PropUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * System property 값들을 리스트로 관리하는 매니저 - [그룹]별 리스트를 두고 내부적으로 SYS KEY
 * 값으로 개별 데이터를 찾는다.
 */
public class ElSysPropManager {

	private static ElSysPropManager instance = null;

	// 키에 해당하는 프로퍼티값을 담을 Map
	private Map<String, ElSysPropVo> hmElSysProp = new HashMap<String, ElSysPropVo>();

	// 전체 프로퍼티값을 담을 Map
	private HashMap<String, ArrayList<ElSysPropVo>> hmFullProp = new HashMap<String, ArrayList<ElSysPropVo>>();

	/**
	 * These fields are initialized before the constructor body runs, so load() can already use the
	 * DAO.
	 */
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
	private final IElSysPropDao elSysPropDao = elDaoFactory.getElSysPropDao();

	/**
	 * 초기화 작업은 인스턴스가 생성될때 한번만 실행하게 되는 Constructor 에서만 호출하도록 한다.
	 * 
	 */
	private ElSysPropManager() {
		load();
	}

	/**
	 * The holder class is only initialized on the first getInstance call, and the JVM makes that
	 * initialization happen once, so no explicit locking is needed.
	 */
	private static class ElSysPropManagerInstance {
		private static final ElSysPropManager INSTANCE = new ElSysPropManager();
	}

	/**
	 * 인스턴스를 리턴해주는 메서드.
	 * 
	 * @return ElSysPropManager
	 */
	public static ElSysPropManager getInstance() {
		return ElSysPropManagerInstance.INSTANCE;
	}

	/**
	 * 캐시의 데이터를 로드한다.
	 * 
	 * @throws ElException
	 *            ElException
	 */
	public void load() throws ElException {
		try {
			// 외부에서 캐쉬 사용 옵션 추가
			// 1. 동기화된 캐쉬를 사용할 경우
			if (!isSynchronizedNotUsed()) {
				// 설정된 데이터를 DB에서 가져온다.
				Map<String, ElSysPropVo> hm = elSysPropDao.getList();
				// Readers lock the same map objects, so clear and putAll look atomic to them; the
				// two maps are refreshed one after the other, so for a moment the single-key map
				// can be newer than the group map.
				synchronized (hmElSysProp) {
					hmElSysProp.clear();
					hmElSysProp.putAll(hm);
				}

				// 설정된 데이터를 DB에서 전부 가져온다.
				HashMap<String, ArrayList<ElSysPropVo>> hmFull = elSysPropDao.getAllList();
				synchronized (hmFullProp) {
					hmFullProp.clear();
					hmFullProp.putAll(hmFull);
				}
			} else {
				// 2. 동기화된 캐쉬를 사용하지 않을 경우
				// 템프 Map 생성
				Map<String, ElSysPropVo> hmElSysPropTmp = new HashMap<String, ElSysPropVo>();

				HashMap<String, ArrayList<ElSysPropVo>> hmFullPropTmp = new HashMap<String, ArrayList<ElSysPropVo>>();

				// 설정된 데이터를 DB에서 가져온다.
				Map<String, ElSysPropVo> hm = elSysPropDao.getList();
				hmElSysPropTmp.clear();
				hmElSysPropTmp.putAll(hm);

				// 설정된 데이터를 DB에서 전부 가져온다.
				HashMap<String, ArrayList<ElSysPropVo>> hmFull = elSysPropDao.getAllList();
				hmFullPropTmp.clear();
				hmFullPropTmp.putAll(hmFull);

				// Fresh maps are swapped in by reference and never cleared in place, so unlocked
				// readers see either the old or the new contents.
				hmElSysProp = hmElSysPropTmp;
				hmFullProp = hmFullPropTmp;
			}
			AppLog.info("ElSysPropManager-load.......");
		} catch (Exception e) {
			AppLog.error("LOAD ElSysPropManager ERROR !!!", e);
			throw new ElException("ERROR.SYS.000", e);
		}
	}

	/**
	 * 실데이터가 존재하는 List를 한 건식 조회하는 방법
	 * 
	 * @param group_id
	 *            조회할 그룹 ID
	 * @param sysKey
	 *            조회할 데이터 키 ID
	 * @return ElSysPropVo
	 */
	public ElSysPropVo getPropVo(String group_id, String sysKey) {
		// 외부에서 캐쉬 사용 옵션 추가
		// 1. 동기화된 캐쉬를 사용할 경우
		if (!isSynchronizedNotUsed()) {
			synchronized (hmFullProp) {
				return this.getPropVoInner(group_id, sysKey);
			}
		} else {
			// 2. 동기화된 캐쉬를 사용하지 않을 경우
			return this.getPropVoInner(group_id, sysKey);
		}
	}

	/**
	 * sysKey에 해당하는 실데이터가 존재하는 List를 한 건식 조회하여 ElSysPropVo로 리턴
	 * 
	 * @param group_id
	 *            조회할 그룹 ID
	 * @param sysKey
	 *            조회할 데이터 키 ID
	 * @return ElSysPropVo
	 */
	private ElSysPropVo getPropVoInner(String group_id, String sysKey) {
		if (hmFullProp == null) {
			return null;
		}
		ElSysPropVo vo = null;

		// 조회할 그룹 ID List를 가져옴
		ArrayList<ElSysPropVo> alElSysProp = hmFullProp.get(group_id);

		if (alElSysProp != null) {
			for (Iterator<ElSysPropVo> iterator = alElSysProp.iterator(); iterator.hasNext();) {
				vo = iterator.next();
				// The group id is checked again on each entry even though the list was already
				// looked up by that group.
				if (vo.getSysGroupId().equals(group_id) && vo.getSysKey().equals(sysKey)) {
					return vo;
				}
			}
		}
		return null;
	}

	/**
	 * 그룹 ID에 해당하는 List를 조회하는 방법
	 * 
	 * @param group_id
	 *            조회할 그룹 ID
	 * @return ArrayList 조회할 그룹ID ArrayList를 가져옴
	 */
	public ArrayList<ElSysPropVo> getPropVoList(String group_id) {
		// 외부에서 캐쉬 사용 옵션 추가
		// 1. 동기화된 캐쉬를 사용할 경우
		if (!isSynchronizedNotUsed()) {
			synchronized (hmFullProp) {
				return this.getPropVoListInner(group_id);
			}
		} else {
			// 2. 동기화된 캐쉬를 사용하지 않을 경우
			return this.getPropVoListInner(group_id);
		}

	}

	/**
	 * group_id에 해당하는 List를 리턴
	 * 
	 * @param group_id
	 *            조회할 그룹 ID
	 * @return ArrayList 조회할 그룹ID ArrayList를 가져옴
	 */
	public ArrayList<ElSysPropVo> getPropVoListInner(String group_id) {
		if (hmFullProp == null) {
			return null;
		}
		ArrayList<ElSysPropVo> list = null;

		// 조회할 그룹 ID List를 가져옴
		list = hmFullProp.get(group_id);

		return list;
	}

	/**
	 * 그룹 ID, Key ID에 해당하는 시스템 밸류값을 조회하는 방법
	 * 
	 * @param group_id
	 *            조회할 그룹 ID
	 * @param sysKey
	 *            조회할 데이터 키 ID
	 * @return String 조회할 그룹 ID, Key ID에 해당 하는 시스템 밸류값
	 */
	public String getPropVoValue(String group_id, String sysKey) {
		ElSysPropVo vo = this.getPropVo(group_id, sysKey);

		if (vo == null) {
			return null;
		} else {
			return vo.getSysVal();
		}
	}

	/**
	 * 시스템 프로퍼티 값을 가져오는 방법
	 * 
	 * @param sysKey
	 *            - 조회할 데이터 키 ID
	 * @return ElSysPropVo - 조회할 데이터 키 ID에 해당 하는 시스템 ElSysPropVo 값
	 */
	public ElSysPropVo getSysPropVo(String sysKey) {
		// 외부에서 캐쉬 사용 옵션 추가
		// 1. 동기화된 캐쉬를 사용할 경우
		if (!isSynchronizedNotUsed()) {
			synchronized (hmElSysProp) {
				return this.getSysPropVoInner(sysKey);
			}
		} else {
			// 2. 동기화된 캐쉬를 사용하지 않을 경우
			return this.getSysPropVoInner(sysKey);
		}

	}

	/**
	 * sysKey에 해당하는 시스템 프로퍼티 값을 가져오는 리턴
	 * 
	 * @param sysKey
	 *            조회할 데이터 키 ID
	 * @return ElSysPropVo 조회할 데이터 키 ID에 해당 하는 시스템 ElSysPropVo 값
	 */
	public ElSysPropVo getSysPropVoInner(String sysKey) {
		if (hmElSysProp == null) {
			return null;
		}
		ElSysPropVo vo = hmElSysProp.get(sysKey);

		return vo;
	}

	/**
	 * 조회할 데이터 키 ID에 해당하는 시스템 밸류값을 리턴한다.
	 * 
	 * @param sysKey
	 *            조회할 데이터 키 ID
	 * @return String 조회할 데이터 키 ID에 해당 하는 시스템 밸류값
	 */
	public String getSysPropVoSysValue(String sysKey) {
		ElSysPropVo vo = this.getSysPropVo(sysKey);

		if (vo == null) {
			return null;
		} else {
			return vo.getSysVal();
		}
	}

	/**
	 * 캐시 관련 옵션 - EL_CACHE_PROP_SYNCHRONIZED_NOT_USED 의 값이 Y이면 캐쉬사용을 동기화 하지
	 * 않는다. (Default: N)
	 * 
	 * @return boolean
	 */
	public boolean isSynchronizedNotUsed() {
		boolean bre = false;
		String value = PropUtil.getMessage("EL_CACHE_PROP_SYNCHRONIZED_NOT_USED");
		// The match ignores case, so "y" also turns synchronization off; null, empty or any other
		// value keeps it on.
		if (value != null && !"".equals(value) && value.equalsIgnoreCase("Y")) {
			bre = true;
		}
		return bre;
	}

}
