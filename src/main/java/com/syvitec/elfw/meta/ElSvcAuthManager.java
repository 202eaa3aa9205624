/*
 * Holds every service-permission row from IElSvcAuthDao in a list and turns the rows matching a
 * user group and its service groups into an ElAuth. The constructor loads the list, and load can
 * be called again to replace it. Both the swap in load and the scan in getSvcAuth lock on the
 * list, so a reader never sees it half filled. Load failures are logged and rethrown as
 * ElException "ERROR.SYS.003".
 */
package com.syvitec.elfw.meta;

import com.syvitec.elfw.auth.ElAuth;
import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.vo.ElSvcAuthVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;

/**
 * 서비스 권한 관리 기능
 */
public class ElSvcAuthManager {
	private static ElSvcAuthManager instance = null;
	private final ArrayList<ElSvcAuthVo> alElSvcAuth = new ArrayList<>();
	private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
    private final IElSvcAuthDao elSvcAuthDao = this.elDaoFactory.getElSvcAuthDao();

	/**
	 * private 생성자
	 */
	private ElSvcAuthManager() {
		load();
	}

	/**
	 * 싱글톤 인스턴스 리턴.
	 * 
	 * @return ElSvcAuthManager instance
	 */
	public synchronized static ElSvcAuthManager getInstance( ) {
		if (instance == null) {
			instance = new ElSvcAuthManager();
		}

		return instance;
	}

	/**
	 * 권한 리스트 로드
	 * 
	 * @throws ElException 에러 발생 시
	 */
	public void load() throws ElException {
		try {
			ArrayList<ElSvcAuthVo> list = this.elSvcAuthDao.getList();
			synchronized (this.alElSvcAuth) {
				this.alElSvcAuth.clear();
				this.alElSvcAuth.addAll(list);
			}

			AppLog.info("ElSvcAuthManager-load.......");
		} catch (Exception e) {
			AppLog.error("LOAD ElSvcCtrManager ERROR !!!", e);
			throw new ElException("ERROR.SYS.003", e);
		}
	}

	/**
	 * 서비스 권한 정보 리스트 조회
	 * 
	 * @param user_group_no 사용자 그룹 정보
	 * @param alSvcGroupNos 서비스 그룹 정보
	 * @return 서비스 권한
	 */
	public ElAuth getSvcAuth(int user_group_no, ArrayList<Integer> alSvcGroupNos) {
		// A row counts only when its user group equals user_group_no and its service group is in
		// alSvcGroupNos. For example, group 3 with service groups [10, 20] keeps the svcAuth of
		// rows (3,10) and (3,20), each stored as both key and value. A null or empty alSvcGroupNos
		// yields an empty ElAuth.
		synchronized (this.alElSvcAuth) {
			ElAuth elAuth = new ElAuth();
			if(alElSvcAuth == null) {
				return new ElAuth();
			}
			
			String svcAuth = "";
			for (ElSvcAuthVo vo : this.alElSvcAuth) {
				if (user_group_no != vo.getUserGroupNo()) {
					continue;
				}
				
				if(alSvcGroupNos == null || alSvcGroupNos.size() == 0) {
					return new ElAuth();
				}
				
				for (int svc_group_no : alSvcGroupNos) {
					if (svc_group_no != vo.getSvcGroupNo()) {
						continue;
					}
					
					svcAuth = vo.getSvcAuth();
					elAuth.putHmAuth(svcAuth, svcAuth);
				}
			}
			return elAuth;
		}
	}
}
