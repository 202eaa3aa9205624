/*
 * Tests batch insert, batch update and list reads of an anonymous ElAbstractDAO subclass against
 * EL_SYS_PROP. build gives the DAO its SqlMapClient once, before any test. rows turns key/value
 * pairs into parameter maps for the DAO to write. stored reads a value back over its own plain
 * JDBC connection, so the assertions see only what the database holds. The two tests use different
 * app ids, so their rows never collide.
 */
package com.syvitec.elfw.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.Reader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ibatis.common.resources.Resources;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.syvitec.elfw.ElTestSupport;

/**
 * An application DAO over ElAbstractDAO runs its batch statements through SqlMapClient, built from the
 * shipped syvitec/ibatis/sql-map-config.xml on the JNDI DataSource; SYS_VAL goes through
 * StringTrimTypeHandlerCallback.
 */
class ElAbstractDAOTest {

	/**
	 * A single DAO shared by both tests; it has no SqlMapClient until build sets one.
	 */
	private static final ElAbstractDAO dao = new ElAbstractDAO() { };

	@BeforeAll
	static void build() throws Exception {
		// The DataSource is bound before the config is read, because the SqlMapClient is built on
		// top of it.
		ElTestSupport.bindCoreDataSource();
		try (Reader reader = Resources.getResourceAsReader("syvitec/ibatis/sql-map-config.xml")) {
			dao.setSqlMapClient(SqlMapClientBuilder.buildSqlMapClient(reader));
		}
	}

	private static ArrayList<Object> rows(String appId, String... keyVals) {
		ArrayList<Object> list = new ArrayList<>();
		// Reads keyVals in pairs, so callers must pass an even number of strings; for example
		// ("K1", "a", "K2", "b") gives two maps.
		for (int i = 0; i < keyVals.length; i += 2) {
			Map<String, String> m = new HashMap<>();
			m.put("appId", appId);
			m.put("sysGroupId", "IBATIS");
			m.put("sysKey", keyVals[i]);
			m.put("sysVal", keyVals[i + 1]);
			list.add(m);
		}
		return list;
	}

	private static String stored(String appId, String key) throws Exception {
		// A fresh connection on each call reads only what the DAO has committed.
		try (Connection con = ElTestSupport.bindCoreDataSource().getConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT SYS_VAL FROM EL_SYS_PROP WHERE APP_ID = '" + appId + "' AND SYS_KEY = '" + key + "'")) {
			// Returns null when no row matches, which the rollback test relies on.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	@Test
	void batchInsertAndUpdateTrimTheValue() throws Exception {
		// With a batch size of 2, three rows run as two batches; the result 3 is the total row
		// count across both. The stored "one" shows that "  one  " lost its padding.
		assertEquals(3, dao.insertBatch("insertSysProp", rows("IBT1", "K1", "  one  ", "K2", "two ", "K3", "three"), 2));
		assertEquals("one", stored("IBT1", "K1"));
		// a missing key counts 0 in the sum
		assertEquals(2, dao.updateBatch("updateSysVal", rows("IBT1", "K2", " 2 ", "K3", "3   ", "NO", "x"), 2));
		assertEquals("2", stored("IBT1", "K2"));

		try (Connection con = ElTestSupport.bindCoreDataSource().getConnection(); Statement st = con.createStatement()) {
			// Pads the column directly, bypassing the DAO, so the read below shows that trimming
			// also applies when values are read.
			st.executeUpdate("UPDATE EL_SYS_PROP SET SYS_VAL = 'padded    ' WHERE APP_ID = 'IBT1' AND SYS_KEY = 'K1'");
		}
		Map<String, String> param = new HashMap<>(Map.of("appId", "IBT1", "sysGroupId", "IBATIS"));
		List<?> read = dao.queryForList("selectSysProps", param);
		// The assertion needs exactly sysKey and sysVal in each map, with rows ordered K1, K2, K3.
		assertEquals(List.of(Map.of("sysKey", "K1", "sysVal", "padded"), Map.of("sysKey", "K2", "sysVal", "2"),
				Map.of("sysKey", "K3", "sysVal", "3")), read);
	}

	@Test
	void failingRowRollsBackTheWholeBatch() throws Exception {
		// K1 again in the last batch: the first, already executed batch of two is not committed either
		ArrayList<Object> list = rows("IBT2", "K1", "a", "K2", "b", "K1", "c");
		// With a batch size of 2, the duplicate K1 lands in the second batch, and its failure
		// reaches the caller as an SQLException.
		assertThrows(java.sql.SQLException.class, () -> dao.insertBatch("insertSysProp", list, 2));
		// Both keys are absent afterwards, so the first batch of two was never committed.
		assertEquals(null, stored("IBT2", "K1"));
		assertEquals(null, stored("IBT2", "K2"));
	}
}
