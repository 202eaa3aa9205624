/*
 * Supplies the DAO objects for each data area, such as services, system properties, menus, menu
 * groups, menu permissions, user groups, notifications, batches and sagas, through the getters of
 * IElDaoFactory. Every DAO is built once, when the factory is constructed, and kept in a final
 * field. Each getter returns that same stored instance, so all callers of one factory share a
 * single object per DAO rather than getting a new one per call. The factory has no other state and
 * needs no call order.
 */
package com.syvitec.elfw.db.dao.h2;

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
 * Callers share the instances handed out here. The DAOs shown (ElMenuAuthDao, ElMenuDao,
 * ElMenuGroupDao) keep no fields and open a connection inside each call, so one instance can serve
 * many callers.
 */
public class ElDefaultDaoFactory implements IElDaoFactory {

	/**
	 * Field initializers run at construction, in declaration order. A constructor failure in any
	 * DAO therefore stops the whole factory from being created.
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
	 * Each getter below returns its stored field directly. It does no lookup or lazy creation, so
	 * it never yields null once the factory exists.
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
	};

	@Override
	public IElSvcAuthDao getElSvcAuthDao() {
		return this.elSvcAuthDao;
	};

	@Override
	public IElMenuDao getElMenuDao() {
		return this.elMenuDao;
	};

	@Override
	public IElMenuGroupDao getElMenuGroupDao() {
		return this.elMenuGroupDao;
	};

	@Override
	public IElUserGroupDao getElUserGroupDao() {
		return this.elUserGroupDao;
	};

	@Override
	public IElNotifyDao getElNotifyDao() {
		return this.elNotifyDao;
	};

	@Override
	public IElAdminUserDao getElAdminUserDao() {
		return this.elAdminUserDao;
	};

	@Override
	public IElSvcMenuDao getElSvcMenuDao() {
		return this.elSvcMenuDao;
	};

	@Override
	public IElMenuAuthDao getElMenuAuthDao() {
		return this.elMenuAuthDao;
	};

	@Override
	public IElAppDao getElAppDao() {
		return this.elAppDao;
	};

	@Override
	public IElBatchInfoDao getElBatchInfoDao() {
		return this.elBatchInfoDao;
	};

	@Override
	public IElWebSquareMessageDao getElWebSquareMessageDao() {
		return this.elWebSquareMessageDao;
	};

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
		return this.elCtcExcDao;
	}

	@Override
	public IELCtcMainDao getELCtcMainDao() {
		return this.elCtcMainDao;
	}

	@Override
	public IELCtcNodeDao getELCtcNodeDao() {
		return this.elCtcNodeDao;
	}

	@Override
	public IELCtcRsltDao getELCtcRsltDao() {
		return this.elCtcRsltDao;
	}
}
