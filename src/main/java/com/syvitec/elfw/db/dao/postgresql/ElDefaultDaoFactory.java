/*
 * Builds one instance of each PostgreSQL-backed DAO when the factory is constructed and hands
 * those same instances out through the IElDaoFactory getters. Every field is final and initialized
 * inline, so the DAOs exist before any getter runs and no getter can return null. Repeated calls
 * on one factory return the same object, so all callers of that factory share the DAOs. The menu,
 * menu group and menu auth DAOs keep no instance fields and open and close their own connection on
 * each call.
 */
package com.syvitec.elfw.db.dao.postgresql;

import com.syvitec.elfw.db.dao.IELCtcExcDao;
import com.syvitec.elfw.db.dao.IELCtcMainDao;
import com.syvitec.elfw.db.dao.IELCtcNodeDao;
import com.syvitec.elfw.db.dao.IELCtcRsltDao;
import com.syvitec.elfw.db.dao.IElAdminUserDao;
import com.syvitec.elfw.db.dao.IElAppDao;
import com.syvitec.elfw.db.dao.IElBatchInfoDao;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElDefDao;
import com.syvitec.elfw.db.dao.IElMenuAuthDao;
import com.syvitec.elfw.db.dao.IElMenuDao;
import com.syvitec.elfw.db.dao.IElMenuGroupDao;
import com.syvitec.elfw.db.dao.IElMsaSagaDao;
import com.syvitec.elfw.db.dao.IElNotifyDao;
import com.syvitec.elfw.db.dao.IElSvcAuthDao;
import com.syvitec.elfw.db.dao.IElSvcCtrDao;
import com.syvitec.elfw.db.dao.IElSvcDao;
import com.syvitec.elfw.db.dao.IElSvcMenuDao;
import com.syvitec.elfw.db.dao.IElSysPropDao;
import com.syvitec.elfw.db.dao.IElUserGroupDao;
import com.syvitec.elfw.db.dao.IElWebSquareMessageDao;

public class ElDefaultDaoFactory implements IElDaoFactory {

    // 업무 서비스 정의 정보
    private final IElSvcDao elSvcDao = new ElSvcDao();

    // 시스템 프로퍼티 정보
    private final IElSysPropDao elSysPropDao = new ElSysPropDao();

    // 화면-서비스 권한
    private final IElSvcCtrDao elSvcCtrDao = new ElSvcCtrDao();

    // API 서비스 권한
    private final IElSvcAuthDao elSvcAuthDao = new ElSvcAuthDao();

    // 메뉴 정보
    private final IElMenuDao elMenuDao = new ElMenuDao();

    // 메뉴 그룹정보
    private final IElMenuGroupDao elMenuGroupDao = new ElMenuGroupDao();

    // 사용자 그룹정보
    private final IElUserGroupDao elUserGroupDao = new ElUserGroupDao();

    // 공지사항 정보
    private final IElNotifyDao elNotifyDao = new ElNotifyDao();

    // 관리자 정보
    private final IElAdminUserDao elAdminUserDao = new ElAdminUserDao();

    // API 메뉴 권한
    private final IElSvcMenuDao elSvcMenuDao = new ElSvcMenuDao();

    // 메뉴 권한
    private final IElMenuAuthDao elMenuAuthDao = new ElMenuAuthDao();

    // 어플리케이션 정보
    private final IElAppDao elAppDao = new ElAppDao();

    // 배치 정보
    private final IElBatchInfoDao elBatchInfoDao = new ElBatchInfoDao();

    // Websquare Message 정보
    private final IElWebSquareMessageDao elWebSquareMessageDao = new ElWebSquareMessageDao();

    // 표준 데이터셋 정보
    private final IElDefDao elDefDao = new ElDefDao();

    // MSA SAGA 정보
    private final IElMsaSagaDao elMsaSagaDao = new ElMsaSagaDao();

    // 일관성 제어 에러 재처리 정보
    private final IELCtcExcDao elCtcExcDao = new ElCtcExcDao();

    // 일관성 제어 마스터 정보
    private final IELCtcMainDao elCtcMainDao = new ElCtcMainDao();

    // 일관성 제어 노드 정보
    private final IELCtcNodeDao elCtcNodeDao = new ElCtcNodeDao();

    // 일관성 제어 결과 정보
    private final IELCtcRsltDao elCtcRsltDao = new ElCtcRsltDao();

    /**
     * Each getter is a plain field read with no lazy creation or locking; the field is final, so
     * the returned reference never changes for the life of the factory.
     */
    @Override
    public IElSvcDao getElSvcDao() {
        return elSvcDao;
    }

    @Override
    public IElSysPropDao getElSysPropDao() {
        return elSysPropDao;
    }

    @Override
    public IElSvcCtrDao getElSvcCtrDao() {
        return elSvcCtrDao;
    }

    @Override
    public IElSvcAuthDao getElSvcAuthDao() {
        return elSvcAuthDao;
    }

    @Override
    public IElMenuDao getElMenuDao() {
        return elMenuDao;
    }

    @Override
    public IElMenuGroupDao getElMenuGroupDao() {
        return elMenuGroupDao;
    }

    @Override
    public IElUserGroupDao getElUserGroupDao() {
        return elUserGroupDao;
    }

    @Override
    public IElNotifyDao getElNotifyDao() {
        return elNotifyDao;
    }

    @Override
    public IElAdminUserDao getElAdminUserDao() {
        return elAdminUserDao;
    }

    @Override
    public IElSvcMenuDao getElSvcMenuDao() {
        return elSvcMenuDao;
    }

    @Override
    public IElMenuAuthDao getElMenuAuthDao() {
        return elMenuAuthDao;
    }

    @Override
    public IElAppDao getElAppDao() {
        return elAppDao;
    }

    @Override
    public IElBatchInfoDao getElBatchInfoDao() {
        return elBatchInfoDao;
    }

    @Override
    public IElWebSquareMessageDao getElWebSquareMessageDao() {
        return elWebSquareMessageDao;
    }

    @Override
    public IElDefDao getElDefDao() {
        return elDefDao;
    }

    @Override
    public IElMsaSagaDao getElMsaSagaDao() {
        return elMsaSagaDao;
    }

    @Override
    public IELCtcExcDao getELCtcExcDao() {
        return elCtcExcDao;
    }

    @Override
    public IELCtcMainDao getELCtcMainDao() {
        return elCtcMainDao;
    }

    @Override
    public IELCtcNodeDao getELCtcNodeDao() {
        return elCtcNodeDao;
    }

    /**
     * Last getter; adding a DAO to IElDaoFactory needs both a new final field above and a matching
     * getter here.
     */
    @Override
    public IELCtcRsltDao getELCtcRsltDao() {
        return elCtcRsltDao;
    }

}
