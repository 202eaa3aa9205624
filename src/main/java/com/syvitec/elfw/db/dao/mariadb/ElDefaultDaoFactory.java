/*
 * Builds one instance of each MariaDB-backed DAO when the factory is constructed, and hands back
 * that same instance from every getter. Callers reach data access through the IElDaoFactory
 * interface and never construct these DAO classes directly. The three DAO classes shown here keep
 * no fields and open their own connection on each call. Because of that, one shared instance
 * carries no per-call state from one caller to the next.
 */
package com.syvitec.elfw.db.dao.mariadb;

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
	 * All twenty fields are created eagerly with the factory and are final, so a getter can never
	 * return null and always returns the same object for this factory's lifetime; a second factory
	 * gets its own separate set.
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
	/**
	 * The four Ctc DAOs are typed by interfaces spelled with an upper-case IEL prefix, while the
	 * classes use ElCtc; their getters follow the interface spelling, such as getELCtcExcDao.
	 */
	private final IELCtcExcDao elCtcExcDao = new ElCtcExcDao();
	private final IELCtcMainDao elCtcMainDao = new ElCtcMainDao();
	private final IELCtcNodeDao elCtcNodeDao = new ElCtcNodeDao();
	private final IELCtcRsltDao elCtcRsltDao = new ElCtcRsltDao();

	/**
	 * Each getter returns its field unchanged, with no lazy creation or checks, so it costs
	 * nothing to call repeatedly.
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
	 * This getter and the four Ctc getters read the field without this., but they return the same
	 * shared instance as the rest.
	 */
	@Override
	public IElDefDao getElDefDao() {
		return elDefDao;
	}

	@Override
	public IElMsaSagaDao getElMsaSagaDao() {
		return this.elMsaSagaDao;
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

	@Override
	public IELCtcRsltDao getELCtcRsltDao() {
		return elCtcRsltDao;
	}

}
