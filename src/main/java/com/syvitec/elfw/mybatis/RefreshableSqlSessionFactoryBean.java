package com.syvitec.elfw.mybatis;

import com.syvitec.elfw.log.AppLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;
import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.core.io.Resource;

/**
 * <pre>
 * Mapper XML 변경 시 SqlSessionFactory 를 다시 만드는 SqlSessionFactoryBean (로컬 개발 모드용, DBUtil 참조)
 * getObject 는 현재 SqlSessionFactory 에 위임하는 Proxy 를 반환하며, Proxy 가 사용될 때
 * CHECK_INTERVAL 마다 mapperLocations 파일의 수정시간을 비교해 변경되었으면 다시 빌드한다.
 * </pre>
 */
public class RefreshableSqlSessionFactoryBean extends SqlSessionFactoryBean {

	/** Mapper files are checked at most once per this many milliseconds. */
	private static final long CHECK_INTERVAL = 1000L;

	/**
	 * A copy of what was passed to setMapperLocations; checkModified reads only this field.
	 */
	private Resource[] mapperLocations;

	/** Last modified time of each mapper file as last seen. */
	private final Map<Resource, Long> lastModifiedMap = new HashMap<Resource, Long>();

	/**
	 * Starts at 0, so the first proxied call always runs a check.
	 */
	private long lastCheckTime;

	/** The factory built last; the proxy hands every call to it. */
	private SqlSessionFactory currentFactory;

	private SqlSessionFactory proxyFactory;

	/**
	 * 변경 감시 대상으로 mapper 위치를 보관한다.
	 */
	@Override
	public void setMapperLocations(Resource... mapperLocations) {
		super.setMapperLocations(mapperLocations);
		this.mapperLocations = mapperLocations;
	}

	/**
	 * SqlSessionFactory 를 (다시) 빌드하고 mapper 파일의 수정시간을 기록한다.
	 */
	@Override
	public synchronized void afterPropertiesSet() throws Exception {
		// Shares the lock with getCurrentFactory, so a rebuild and a check never run at the same
		// time.
		super.afterPropertiesSet();
		this.currentFactory = super.getObject();
		// On the first build every file is new and reports a change; the result is ignored here,
		// and later checks compare against this build's times.
		checkModified();
		// The proxy is made once. Reloads replace only currentFactory, so references handed out
		// earlier keep working.
		if (this.proxyFactory == null) {
			this.proxyFactory = (SqlSessionFactory) Proxy.newProxyInstance(SqlSessionFactory.class.getClassLoader(),
					new Class<?>[] { SqlSessionFactory.class }, new RefreshHandler());
		}
	}

	@Override
	public SqlSessionFactory getObject() throws Exception {
		// Builds on first use if afterPropertiesSet has not run yet.
		if (this.proxyFactory == null) {
			afterPropertiesSet();
		}
		return this.proxyFactory;
	}

	@Override
	public Class<? extends SqlSessionFactory> getObjectType() {
		// Reports the interface, because the object returned is a JDK proxy, not a concrete
		// factory class.
		return SqlSessionFactory.class;
	}

	/**
	 * 점검 주기가 지났고 mapper 파일이 바뀌었으면 다시 빌드한 뒤 현재 factory 를 반환한다. A failed
	 * rebuild is logged and the previous factory stays in use until the file changes again.
	 */
	private synchronized SqlSessionFactory getCurrentFactory() throws Exception {
		long now = System.currentTimeMillis();
		// Example: after a check at t=5000, calls at 5400 and 5999 skip the file scan, and a call
		// at 6000 scans again.
		if (now - lastCheckTime >= CHECK_INTERVAL) {
			// The time is stamped before scanning, so even a scan that throws waits a full
			// interval before the next one.
			lastCheckTime = now;
			if (checkModified()) {
				AppLog.info("RefreshableSqlSessionFactoryBean: mapper changed, SqlSessionFactory reload");
				try {
					afterPropertiesSet();
				} catch (Exception e) {
					AppLog.error("RefreshableSqlSessionFactoryBean reload error", e);
				}
			}
		}
		return currentFactory;
	}

	/**
	 * mapper 파일의 수정시간을 기록된 값과 비교하고 새 값으로 기록한다.
	 * @return 하나라도 바뀌었으면 true
	 */
	private boolean checkModified() throws Exception {
		boolean modified = false;
		if (mapperLocations == null) {
			return modified;
		}
		// The loop does not stop at the first change, so every file's new time is stored.
		for (Resource resource : mapperLocations) {
			Long lastModified = Long.valueOf(resource.lastModified());
			// put returns the earlier time, or null for a file not seen before; either way a
			// different value counts as a change.
			Long before = lastModifiedMap.put(resource, lastModified);
			if (!lastModified.equals(before)) {
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Hands every SqlSessionFactory call to the current factory; equals and hashCode stay those
	 * of the proxy, so it keeps one identity (e.g. as a transaction resource key) across reloads.
	 */
	private class RefreshHandler implements InvocationHandler {
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if ("equals".equals(method.getName()) && args != null && args.length == 1) {
				return proxy == args[0];
			}
			if ("hashCode".equals(method.getName()) && args == null) {
				return System.identityHashCode(proxy);
			}
			try {
				// getCurrentFactory is synchronized, so every proxied call takes the bean's lock
				// for the check.
				return method.invoke(getCurrentFactory(), args);
			} catch (InvocationTargetException e) {
				// Throws the factory's own exception, so callers see it and not
				// InvocationTargetException.
				throw e.getTargetException();
			}
		}
	}

}
