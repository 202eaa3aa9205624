/*
 * Builds one instance of every DAO implementation in this package when the factory is constructed,
 * and hands them out through the IElDaoFactory getters. Each getter returns the field created for
 * it, so repeated calls on one factory give the same object, and every caller of that factory
 * shares it. No getter creates, checks or swaps anything at call time, so calls can come in any
 * order. To add a DAO, add a final field initialised here and a matching getter for the interface
 * method.
 */
package com.syvitec.elfw.db.dao.informix;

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

/**
 * DAO factory for Informix implementation.
 *
 * 각 업무 영역별 DAO 인터페이스를 메서드로 노출한다.
 *
 */
public class ElDefaultDaoFactory implements IElDaoFactory {
    /**
     * Field initialisers run in declaration order during construction, so each DAO constructor
     * runs once per factory, and a constructor that throws stops the factory from being built. The
     * fields are final, so these references cannot change after construction.
     */
    private final IElSvcDao elSvcDao = new ElSvcDao();
    private final IElSysPropDao elSysPropDao = new ElSysPropDao();
    private final IElSvcCtrDao elSvcCtrDao = new ElSvcCtrDao();
    private final IElSvcAuthDao elSvcAuthDao = new ElSvcAuthDao();
    private final IElMenuDao elMenuDao = new ElMenuDao();
    private final IElMenuGroupDao elMenuGroupDao = new ElMenuGroupDao();
    private final IElUserGroupDao elUserGroupDao = new ElUserGroupDao();
    private final IElNotifyDao elNotifyDao = new ElNotifyDao();
    private final IElAdminUserDao elAdminUserDao = new ElAdminUserDao();
    private final IElSvcMenuDao elSvcMenuDao = new ElSvcMenuDao();
    private final IElMenuAuthDao elMenuAuthDao = new ElMenuAuthDao();
    private final IElAppDao elAppDao = new ElAppDao();
    private final IElBatchInfoDao elBatchInfoDao = new ElBatchInfoDao();
    private final IElWebSquareMessageDao elWebSquareMessageDao = new ElWebSquareMessageDao();
    private final IElDefDao elDefDao = new ElDefDao();
    private final IElMsaSagaDao elMsaSagaDao = new ElMsaSagaDao();
    private final IELCtcExcDao elCtcExcDao = new ElCtcExcDao();
    private final IELCtcMainDao elCtcMainDao = new ElCtcMainDao();
    private final IELCtcNodeDao elCtcNodeDao = new ElCtcNodeDao();
    private final IELCtcRsltDao elCtcRsltDao = new ElCtcRsltDao();

    /**
     * Returns the shared service DAO built at construction. Each getter below works the same way:
     * it returns its own field, which is set with new and so is never null.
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
    
    /**
     * The four getters from here on use the interface's upper-case getELCtc prefix, while their
     * fields use the elCtc prefix, so callers must use the interface spelling.
     */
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
     * Like the others, this getter does no lookup, so its result is only the instance made when
     * the factory was created.
     */
    @Override
    public IELCtcRsltDao getELCtcRsltDao() {    	
        return elCtcRsltDao;
    }
}
