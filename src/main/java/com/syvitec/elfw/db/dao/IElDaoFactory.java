/*
 * Gives one access point for every framework DAO, with twenty getters, each returning a DAO
 * interface. ElFactory creates the implementation by reflection from a configured class name, so
 * an implementation needs a public no-argument constructor.
 */
package com.syvitec.elfw.db.dao;

/**
 * El DAO Factory
 * 
 */

public interface IElDaoFactory {
	
	public IElSvcDao getElSvcDao();
	
	public IElSysPropDao getElSysPropDao();
	
	public IElSvcCtrDao getElSvcCtrDao();
	
	public IElSvcAuthDao getElSvcAuthDao();
	
	public IElMenuDao getElMenuDao();
	
	public IElMenuGroupDao getElMenuGroupDao();
	
	public IElUserGroupDao getElUserGroupDao();
	
	public IElNotifyDao getElNotifyDao();
	
	public IElAdminUserDao getElAdminUserDao();
	
	public IElSvcMenuDao getElSvcMenuDao();
	
	public IElMenuAuthDao getElMenuAuthDao();
	
	public IElAppDao getElAppDao();
	
	public IElBatchInfoDao getElBatchInfoDao();
	
	public IElWebSquareMessageDao getElWebSquareMessageDao();
	
	public IElDefDao getElDefDao();
	
	public IElMsaSagaDao getElMsaSagaDao();
	
	/**
	 * Follows, with the three getters after it, the uppercase EL prefix of the ELCtc interface
	 * names.
	 */
	public IELCtcExcDao getELCtcExcDao();
	
	public IELCtcMainDao getELCtcMainDao();
	
	public IELCtcNodeDao getELCtcNodeDao();
	
	public IELCtcRsltDao getELCtcRsltDao();
	
}
