package com.syvitec.elfw;

import javax.naming.NamingException;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.intercept.service.ElServiceUserControlManager;
import com.syvitec.elfw.meta.ElMenuGroupManager;
import com.syvitec.elfw.meta.ElSvcAuthManager;
import com.syvitec.elfw.meta.ElSvcCtrManager;
import com.syvitec.elfw.meta.ElSvcManager;
import com.syvitec.elfw.meta.ElSysPropManager;
import com.syvitec.elfw.meta.ElUserGroupManager;

import org.h2.jdbcx.JdbcDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Sets up what the start sets up behind the licence check: the JNDI DataSource DS_EL_CORE over H2
 * with the shipped schema and seed rows.
 */
public final class ElTestSupport {

	public static final String H2_URL = "jdbc:h2:mem:elfw;DB_CLOSE_DELAY=-1;MODE=LEGACY;"
			+ "INIT=RUNSCRIPT FROM 'classpath:syvitec/db/elfw-h2-schema.sql'\\;RUNSCRIPT FROM 'classpath:syvitec/db/elfw-h2-data.sql'";

	private static JdbcDataSource dataSource;

	private ElTestSupport() {
	}

	public static synchronized JdbcDataSource bindCoreDataSource() throws NamingException {
		if (dataSource == null) {
			dataSource = new JdbcDataSource();
			dataSource.setURL(H2_URL);
			SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
			builder.bind("DS_EL_CORE", dataSource);
		}
		return dataSource;
	}

	/** The metadata load of ElCoreConfig.coreConfigProcess that follows the licence check. */
	public static void loadMetadata() throws NamingException {
		bindCoreDataSource();
		ElFactory.init();
		ElSysPropManager.getInstance().load();
		ElSvcAuthManager.getInstance().load();
		ElSvcCtrManager.getInstance().load();
		ElSvcManager.getInstance().load();
		ElUserGroupManager.getInstance().load();
		ElServiceUserControlManager.getInstance().load();
		ElMenuGroupManager.getInstance().load();
	}
}
