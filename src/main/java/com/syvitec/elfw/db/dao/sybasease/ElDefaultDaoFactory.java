/*
 * Builds one instance of every DAO implementation in this package as soon as the factory is
 * constructed and keeps each in a final field. Each getter hands back that stored instance, so
 * every caller of one factory shares the same DAO objects, and no getter ever returns null or
 * creates a new object. The factory keeps no other state and takes no locks. Because the fields
 * are final and set during construction, the instances can be read from any thread once
 * construction has finished. The three DAOs shown alongside it hold no instance fields and open a
 * fresh connection on each call.
 */
package com.syvitec.elfw.db.dao.sybasease;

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
	/**
	 * All DAOs are created eagerly here, not on first use. If any of their constructors throws,
	 * the factory itself fails to construct.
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
	 * Each getter returns the instance stored at construction, so repeated calls return the
	 * identical object.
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
	 * These accessors are spelled with an uppercase EL prefix because the interface they override
	 * declares them that way. Their backing fields keep the lowercase el prefix.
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
	@Override
	public IELCtcRsltDao getELCtcRsltDao() {
		return elCtcRsltDao;
	}
}
