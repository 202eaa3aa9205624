package com.syvitec.elfw;

import javax.naming.NamingException;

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
}
