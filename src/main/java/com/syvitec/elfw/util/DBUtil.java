/*
 * Hands out JDBC connections chosen by the EL_APP_KIND_GBN message. A Spring Boot app with a WAS
 * pool and remote JNDI looks up a DataSource using naming settings from system properties or
 * application.properties. Without a WAS pool, it takes the DataSource bean of that name or falls
 * back to DriverManager. A batch app takes the bean from its batch context, and everything else
 * uses a default JNDI lookup. Failures are logged and rethrown as ElException ERROR.SYS.001.
 */
package com.syvitec.elfw.util;

import com.syvitec.elfw.ElConfig;
import com.syvitec.elfw.core.BatchInvocationContext;
import com.syvitec.elfw.core.ElCoreConfig;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.mybatis.RefreshableSqlSessionFactoryBean;
import com.syvitec.elfw.security.JasptCryptorUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.sql.DataSource;

import org.mybatis.spring.SqlSessionFactoryBean;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationContext;

public class DBUtil {
	/**
	 * Connection 객체를 리턴한다.
	 * 
	 * @param dataSourceName
	 * @return
	 * @throws ElException
	 */
	public static Connection getConnection(String dataSourceName) {

		// A null or unrecognised kind skips every branch and reaches the default JNDI lookup at
		// the end.
		String elAppKindGbn = PropUtil.getMessage("EL_APP_KIND_GBN");
		if (elAppKindGbn != null) {
			if ("SPRING_BOOT_APP".equals(elAppKindGbn)) {

				if (ElConfig.isWasConnectionPool()) {
					// With a WAS pool but isBootRemoteJndi() false, this block is skipped and
					// control falls through to the default InitialContext lookup below.
					if (ElConfig.isBootRemoteJndi()) {

						DataSource dataSource = null;
						InitialContext initialContext = null;
						Properties props = new Properties();

						// Each naming setting comes from the JVM system property first; an unset
						// or empty one is read from application.properties under the same key.
						String initial = System.getProperty("java.naming.factory.initial");
						if (initial == null || "".equals(initial)) {
							initial = PropUtil.getPropValue("application.properties",
									"java.naming.factory.initial");
						}

						String url = System.getProperty("java.naming.provider.url");
						if (url == null || "".equals(url)) {
							url = PropUtil.getPropValue("application.properties",
									"java.naming.provider.url");
						}

						String id = System.getProperty("java.naming.security.principal");
						if (id == null || "".equals(id)) {
							id = PropUtil.getPropValue("application.properties",
									"java.naming.security.principal");
						}

						String pw = System.getProperty("java.naming.security.credentials");
						if (pw == null || "".equals(pw)) {
							pw = PropUtil.getPropValue("application.properties",
									"java.naming.security.credentials");
						}

						AppLog.debug("InitialContext env = [factory]:" + initial
								+ " [url]:" + url);

						try {
							// Only non-empty values are put, so an absent setting leaves
							// InitialContext to its standard environment sources.
							if (initial != null && !"".equals(initial)) {
								props.put("java.naming.factory.initial", initial);
							}
							if (url != null && !"".equals(url)) {
								props.put("java.naming.provider.url", url);
							}
							if (id != null && !"".equals(id)) {
								props.put("java.naming.security.principal", id);
							}
							if (pw != null && !"".equals(pw)) {
								props.put("java.naming.security.credentials", pw);
							}

							initialContext = new InitialContext(props);
							dataSource = (DataSource) initialContext
									.lookup(dataSourceName);
							return dataSource.getConnection();
						} catch (Exception e) {
							AppLog.error("Connection Error : ", e);
							throw new ElException("ERROR.SYS.001", e);
						} finally {
							try {
								// If InitialContext creation failed, initialContext is null here;
								// the resulting exception is swallowed by the empty catch, so the
								// original error still propagates.
								initialContext.close();
							} catch (Exception err) {

							}
						}
					}

				} else {
					return getSpringBootConnection(dataSourceName);
				}
			} else if ("BATCH_APP".equals(elAppKindGbn)) {
				return getBatchConnection(dataSourceName);
			}
		}

		// Default path, used for unknown kinds and for Spring Boot with a WAS pool but no remote
		// JNDI: an InitialContext built from the environment.
		DataSource dataSource = null;
		InitialContext initialContext = null;
		try {
			initialContext = new InitialContext();
			dataSource = (DataSource) initialContext.lookup(dataSourceName);
			return dataSource.getConnection();
		} catch (Exception e) {
			AppLog.error("Connection Error:", e);
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				initialContext.close();
			} catch (Exception e) {
			}
		}
	}

	public static <T> T getTargetObject(Object proxy, Class<T> targetClass) {
		try {
			// Only JDK dynamic proxies are unwrapped to their target. Other objects, class-based
			// proxies included, come back unchanged, as does the proxy when unwrapping throws.
			if (AopUtils.isJdkDynamicProxy(proxy)) {
				return (T) ((Advised) proxy).getTargetSource().getTarget();
			} else {
				return (T) proxy;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (T) proxy;
	}

	/**
	 * SpringBoot커넥션
	 * 
	 * @param dataSourceName
	 * @return
	 */
	public static Connection getSpringBootConnection(String dataSourceName) {
		DataSource dataSource = null;
		try {
			// Until ElCoreConfig reports that configuration processing has finished, the bean
			// container is bypassed and a DriverManager connection is made instead.
			if (!ElCoreConfig.isConfigProcessEnd()) {
				return getSpringBootConnectionBasic(dataSourceName);
			}

			// A failed bean lookup leaves dataSource null, which leads to the DriverManager
			// fallback below.
			try {
				dataSource = (DataSource) ElBeanUtils.getBean(dataSourceName);
			} catch (Exception e) {

			}

			if (dataSource == null) {
				return getSpringBootConnectionBasic(dataSourceName);
			}

			dataSource = getTargetObject(dataSource, DataSource.class);
			return dataSource.getConnection();
		} catch (Exception e) {
			AppLog.error("getSpringBootConnection Error:", e);
			throw new ElException("ERROR.SYS.001", e);
		}
	}

	/**
	 * SpringBoot Basic커넥션
	 * 
	 * @param dataSourceName
	 * @return
	 */
	public static Connection getSpringBootConnectionBasic(String dataSourceName) {
		Connection con = null;
		try {
			// Keys are the data source name plus a suffix; for example, name "spring.datasource"
			// reads spring.datasource.url, .username, .password and .driverClassName.
			String url = getApplicationPropValue(dataSourceName + ".url");
			String user = getApplicationPropValue(dataSourceName + ".username");
			String pass = getApplicationPropValue(dataSourceName + ".password");
			Class.forName(getApplicationPropValue(dataSourceName + ".driverClassName"));
			con = DriverManager.getConnection(url, user, pass);
			return con;
		} catch (Exception e) {
			AppLog.error("getSpringBootConnectionBasic Error:", e);
			throw new ElException("ERROR.SYS.001", e);
		}
	}

	/**
	 * application.properties파일을 읽어오는 기능
	 * 
	 * @param key
	 * @return
	 */
	private static String getApplicationPropValue(String key) {

		// A non-empty JVM system property with the full key wins and is returned as is, without
		// decryption.
		String vmParam = System.getProperty(key);
		if (vmParam != null && !"".equals(vmParam)) {
			return vmParam;
		}

		String val = PropUtil.getPropValue("application.properties", key);

		// A value like ${DB_URL} is treated as a reference and becomes DB_URL, which is looked up
		// as a system property and then as a properties key; this path skips decryption.
		if (val != null && val.startsWith("${") && val.endsWith("}")) {
			val = val.substring(2, val.length() - 1);
			String vmParam2 = System.getProperty(val);
			if (vmParam2 != null && !"".equals(vmParam2)) {
				return vmParam2;
			}

			return PropUtil.getPropValue("application.properties", val);
		}

		// Plain values are decrypted with JasptCryptorUtil only when a JASPTY_CRYPTOR_KEY message
		// is set and the value is non-empty.
		String jasptyKey = PropUtil.getMessage("JASPTY_CRYPTOR_KEY");
		if (jasptyKey != null && !"".equals(jasptyKey) &&
				val != null && !"".equals(val)) {
			val = JasptCryptorUtil.decrypt(val);
		}

		return val;
	}

	public static Connection getBatchConnection(String dataSourceName) {

		DataSource dataSource = null;
		try {
			// With no current BatchInvocationContext this fails with a NullPointerException, which
			// is wrapped as ERROR.SYS.001 like other failures.
			BatchInvocationContext batchContext = BatchInvocationContext
					.getCurrent();

			ApplicationContext applicationContext = batchContext
					.getApplicationContext();
			dataSource = (DataSource) applicationContext.getBean(
					dataSourceName);
			dataSource = getTargetObject(dataSource, DataSource.class);
			return dataSource.getConnection();
		} catch (Exception e) {
			AppLog.error("getBatchConnection Error:", e);
			throw new ElException("ERROR.SYS.001", e);
		}
	}

	/**
	 * Spring이외 환경에서 사용시 JNDI Name 정보를 처리 하기 위함
	 * 
	 * @param dataSourceName
	 * @param initContextFactory
	 * @param providerUrl
	 * @return
	 * @throws NameNotFoundException
	 */
	public static Connection getConnection(String dataSourceName,
			String initContextFactory, String providerUrl)
					throws NameNotFoundException {
		DataSource dataSource = null;
		InitialContext initialContext = null;
		try {
			Hashtable ht = new Hashtable();
			ht.put(Context.INITIAL_CONTEXT_FACTORY, initContextFactory);
			ht.put(Context.PROVIDER_URL, providerUrl);
			initialContext = new InitialContext(ht);
			dataSource = (DataSource) initialContext.lookup(dataSourceName);
			return dataSource.getConnection();
		} catch (NameNotFoundException e) {
			throw e;
		} catch (Exception e) {
			AppLog.error("Connection Error:", e);
			throw new ElException("ERROR.SYS.001", e);
		} finally {
			try {
				initialContext.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * <pre>
	 * SqlSessionFactoryBean 객체를 리턴한다.
	 * 기본적으로 SqlSessionFactoryBean을 리턴하지만 profile이 devmode 일 경우 RefreshableSqlSessionFactoryBean 리턴한다.
	 * </pre>
	 * 
	 * @return
	 */
	public static SqlSessionFactoryBean getCurrentSqlSessionFactoryBean() {

		// Local dev mode gets the Refreshable variant and any other mode the plain MyBatis bean,
		// each a new instance.
		if (ElConfig.isLocalDevMode()) {
			return new RefreshableSqlSessionFactoryBean();
		} else {
			return new SqlSessionFactoryBean();
		}
	}

}
