/*
 * Builds one instance of each MySQL-package DAO when the factory is constructed and returns those
 * same instances from the IElDaoFactory getters, so a caller that asks twice gets the same object,
 * not a new one. The twenty fields are final and set by initializers, so the set of DAOs is fixed
 * for the factory's lifetime and no getter can return null. Adding a DAO means adding a field, a
 * getter and the matching method on IElDaoFactory. The menu DAOs shown alongside keep no instance
 * fields, so one shared instance serves every caller, and each call opens its own connection.
 */
package com.syvitec.elfw.db.dao.mysql;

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
 * ElDefaultDaoFactory
 * 
 * - DAO 객체를 생성한다.
 * 
 */
public class ElDefaultDaoFactory implements IElDaoFactory {

  /**
   * Every DAO is created eagerly in a field initializer, before any constructor body runs, so a
   * DAO whose constructor throws makes construction of the factory itself fail.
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
   * Each getter returns the stored field rather than creating a DAO, so any state a DAO keeps
   * would be shared by all users of this factory instance.
   */
  @Override
  public IElSvcDao getElSvcDao() {
    return this.elSvcDao;
  }

  @Override
  public IElSysPropDao getElSysPropDao() {
    return this.elSysPropDao;
  }

  @Override
  public IElSvcCtrDao getElSvcCtrDao() {
    return this.elSvcCtrDao;
  }

  @Override
  public IElSvcAuthDao getElSvcAuthDao() {
    return this.elSvcAuthDao;
  }

  @Override
  public IElMenuDao getElMenuDao() {
    return this.elMenuDao;
  }

  @Override
  public IElMenuGroupDao getElMenuGroupDao() {
    return this.elMenuGroupDao;
  }

  @Override
  public IElUserGroupDao getElUserGroupDao() {
    return this.elUserGroupDao;
  }

  @Override
  public IElNotifyDao getElNotifyDao() {
    return this.elNotifyDao;
  }

  @Override
  public IElAdminUserDao getElAdminUserDao() {
    return this.elAdminUserDao;
  }

  @Override
  public IElSvcMenuDao getElSvcMenuDao() {
    return this.elSvcMenuDao;
  }

  @Override
  public IElMenuAuthDao getElMenuAuthDao() {
    return this.elMenuAuthDao;
  }

  @Override
  public IElAppDao getElAppDao() {
    return this.elAppDao;
  }

  @Override
  public IElBatchInfoDao getElBatchInfoDao() {
    return this.elBatchInfoDao;
  }

  @Override
  public IElWebSquareMessageDao getElWebSquareMessageDao() {
    return this.elWebSquareMessageDao;
  }

  /**
   * These getters omit the this. prefix but still return the instance field, because no local
   * variable or parameter shadows it.
   */
  @Override
  public IElDefDao getElDefDao() {
    return elDefDao;
  }

  @Override
  public IElMsaSagaDao getElMsaSagaDao() {
    return elMsaSagaDao;
  }

  /**
   * ctc excution DAO instance 반환
   */
  @Override
  public IELCtcExcDao getELCtcExcDao() {
    // The Ctc getters and interfaces spell the prefix EL in upper case, while the fields and
    // implementation classes use El, so a rename has to cover both spellings.
    return elCtcExcDao;
  }

  /**
   * ctc main DAO instance 반환
   */
  @Override
  public IELCtcMainDao getELCtcMainDao() {
    return elCtcMainDao;
  }

  /**
   * ctc node DAO instance 반환
   */
  @Override
  public IELCtcNodeDao getELCtcNodeDao() {
    return elCtcNodeDao;
  }

  /**
   * ctc result DAO instance 반환
   */
  @Override
  public IELCtcRsltDao getELCtcRsltDao() {
    return elCtcRsltDao;
  }
}
