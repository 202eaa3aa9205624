package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElUserGroupDao;
import com.syvitec.elfw.db.vo.ElUserGroupVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 사용자 그룹 Vo를 관리한다.
 *
 */
public class ElUserGroupManager {
    private static ElUserGroupManager instance = null;
    // 키에 해당하는 사용자 그룹정보를 Map 에 담는다.
    private final Map<Integer, ElUserGroupVo> hmElUserGroup = new HashMap<Integer, ElUserGroupVo>();

    private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
    private final IElUserGroupDao elUserGroupDao = elDaoFactory.getElUserGroupDao();

    /**
     * 초기화 작업은 인스턴스가 생성될때한번만 실행하게 되는 생성자에서만 호출하도록 한다.
     *
     */
    private ElUserGroupManager() {
        load();
    }

    /**
     * 인스턴스를 리턴해주는 메서드. synchronized를 넣을경우에는 초기 오브젝트생성시에만 넣어주고 그 이후에 동기화적으로 접근이 필요할시에는
     * 따로 synchronized 블록을 사용하도록 한다.
     *
     * @return ElUserGroupManager
     */
    public synchronized static ElUserGroupManager getInstance() {
        // The whole method is synchronized, so every call takes the class lock, not only the first
        // one.
        if (instance == null) {
            instance = new ElUserGroupManager();
        }
        return instance;
    }

    /**
     * 설정정보를 새로고침 시킨다.
     *
     * @throws ElException
     *             ElException
     */
    public void load() throws ElException {
        try {

            // 설정된 모든 사용자 그룹 정보를 들고온다.
            ArrayList<ElUserGroupVo> list = elUserGroupDao.getList();
            // A null list leaves the previous contents as they are, with no log and no exception.
            if (list == null) {
                return;
            }

            // The map is cleared and filled under the same lock that getUserGroupVo uses, so a
            // lookup never sees a partly filled map; a duplicate group number keeps the last row.
            synchronized (hmElUserGroup) {
                hmElUserGroup.clear();
                for (ElUserGroupVo vo : list) {
                    hmElUserGroup.put(vo.getUserGroupNo(), vo);
                }
            }
            AppLog.info("ElUserGroupManager-load.......");

        } catch (Exception e) {
            // Failures are rethrown as ERROR.SYS.003; if the constructor's load throws,
            // getInstance throws too and instance stays null, so the next call tries again.
            AppLog.error("LOAD ElUserGroupManager ERROR !!!", e);
            throw new ElException("ERROR.SYS.003", e);
        }
    }

    /**
     * 사용자 그룹 No에 맞는 사용자 그룹 Vo객체를 리턴한다.
     * 
     * @param userGroupNo
     *            - int
     * @return ElUserGroupVo
     */
    public ElUserGroupVo getUserGroupVo(int userGroupNo) {
        synchronized (hmElUserGroup) {
            if (hmElUserGroup == null) {
                return null;
            }
            // The int is autoboxed to Integer to match the map keys; a missing number returns
            // null.
            return hmElUserGroup.get(userGroupNo);
        }
    }
}
