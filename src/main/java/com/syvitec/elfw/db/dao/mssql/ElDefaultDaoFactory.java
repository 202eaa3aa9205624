package com.syvitec.elfw.db.dao.mssql;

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
 * 
 * <pre>
 * MSSQL 환경에서 사용되는 Dao들을 리턴하는 Factory Class
 * </pre>
 */
public class ElDefaultDaoFactory implements IElDaoFactory {

	/**
	 * Each DAO is created once, when the factory is constructed, and held in a final field. Every
	 * getter hands back that same instance for the factory's whole life, so callers on any thread
	 * share one DAO per table.
	 */
	private final IElSvcDao elSvcDao = new ElSvcDao();
	/**
	 * Construction order among these fields carries no meaning. Each one is independent, and none
	 * of them reads another during construction.
	 */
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
	 * The four ElCtc DAOs implement interfaces spelled with an upper-case "EL" prefix. Their
	 * getters below keep that same spelling, getELCtc..., because it is what IElDaoFactory
	 * declares.
	 */
	private final IELCtcExcDao elCtcExcDao = new ElCtcExcDao();
	private final IELCtcMainDao elCtcMainDao = new ElCtcMainDao();
	private final IELCtcNodeDao elCtcNodeDao = new ElCtcNodeDao();
	private final IELCtcRsltDao elCtcRsltDao = new ElCtcRsltDao();

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElSvcDao
	 * </pre>
	 */
	@Override
	public IElSvcDao getElSvcDao() {
		// No new object is made per call. A DAO here must therefore keep no per-call state in its
		// fields, since all callers share it.
		return elSvcDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElSysPropDao
	 * </pre>
	 */

	@Override
	public IElSysPropDao getElSysPropDao() {
		return elSysPropDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElSvcCtrDao
	 * </pre>
	 */
	@Override
	public IElSvcCtrDao getElSvcCtrDao() {
		return elSvcCtrDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElSvcAuthDao
	 * </pre>
	 */
	@Override
	public IElSvcAuthDao getElSvcAuthDao() {
		return elSvcAuthDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElMenuDao
	 * </pre>
	 */
	@Override
	public IElMenuDao getElMenuDao() {
		return elMenuDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElMenuGroupDao
	 * </pre>
	 */
	@Override
	public IElMenuGroupDao getElMenuGroupDao() {
		return elMenuGroupDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElUserGroupDao
	 * </pre>
	 */
	@Override
	public IElUserGroupDao getElUserGroupDao() {
		return elUserGroupDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElNotifyDao
	 * </pre>
	 */
	@Override
	public IElNotifyDao getElNotifyDao() {
		return elNotifyDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElAdminUserDao
	 * </pre>
	 */
	@Override
	public IElAdminUserDao getElAdminUserDao() {
		return elAdminUserDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElSvcMenuDao
	 * </pre>
	 */
	@Override
	public IElSvcMenuDao getElSvcMenuDao() {
		return elSvcMenuDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElMenuAuthDao
	 * </pre>
	 */
	@Override
	public IElMenuAuthDao getElMenuAuthDao() {
		return elMenuAuthDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElAppDao
	 * </pre>
	 */
	@Override
	public IElAppDao getElAppDao() {
		return elAppDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElBatchInfoDao
	 * </pre>
	 */
	@Override
	public IElBatchInfoDao getElBatchInfoDao() {
		return elBatchInfoDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElWebSquareMessageDao
	 * </pre>
	 */
	@Override
	public IElWebSquareMessageDao getElWebSquareMessageDao() {
		return elWebSquareMessageDao;
	}

	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElDefDao
	 * </pre>
	 */
	@Override
	public IElDefDao getElDefDao() {
		return elDefDao;
	}
	
	/**
	 * <pre>
	 * ElDefaultDaoFactory.java
	 * 
	 * setting된 dao들을 반환한다.
	 *  
	 * @return IElMsaSagaDao
	 * </pre>
	 */
	@Override
	public IElMsaSagaDao getElMsaSagaDao() {
		return elMsaSagaDao;
	}
	
	/**
	 * This getter and the three after it follow the same rule as the ones above. Each returns the
	 * instance built at field initialisation and never returns null.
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
