/*
 * Injects the Spring bean named elSqlSessionFactory into the inherited MyBatis DAO by overriding
 * its session factory setter.
 */
package com.syvitec.elfw.db;

import javax.annotation.Resource;

import org.apache.ibatis.session.SqlSessionFactory;

public class ElCoreDAO extends ElAbstractMybatisDAO {
	
	@Resource(name = "elSqlSessionFactory")
	@Override
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {
	    super.setSqlSessionFactory(sqlSessionFactory);
	}
	
}
