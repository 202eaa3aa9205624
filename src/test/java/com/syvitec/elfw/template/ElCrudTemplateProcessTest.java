/*
 * Exercises ElCrudTemplateProcess against an in-memory H2 database bound under a JNDI name. setUp
 * creates and comments the EMP table once for the class. Each test then builds the process from a
 * TestCrudAdapter's data source name, database name, MyBatis flag and case name. The main test
 * reads table metadata, column metadata that is fed into the adapter's getVo, and the parameter
 * and result metadata of prepared queries. The error test covers an unbound JNDI name and a
 * missing table, and both tests share the one named database.
 */
package com.syvitec.elfw.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

import com.syvitec.elfw.ElAsyncTestSupport;
import com.syvitec.elfw.exception.ElException;

/**
 * The CRUD generator reads an H2 work database (tables with comments) through
 * ElCrudTemplateProcess, as the caller's ElCrudCreateAdapter subclass (TestCrudAdapter) uses it.
 */
class ElCrudTemplateProcessTest {

	@BeforeAll
	static void setUp() throws Exception {
		ElAsyncTestSupport.init();
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after the try block closes its last
		// connection; without it the table would be gone before the process connects through JNDI.
		ds.setURL("jdbc:h2:mem:crudwork;DB_CLOSE_DELAY=-1");
		try (Connection con = ds.getConnection(); Statement st = con.createStatement()) {
			// IF NOT EXISTS here and MERGE below let setUp run again on the same named database,
			// leaving EMP with a single row keyed by EMP_NO 7.
			st.execute("CREATE TABLE IF NOT EXISTS EMP (EMP_NO INT PRIMARY KEY, EMP_NM VARCHAR(50) NOT NULL, SAL DECIMAL(10,2))");
			st.execute("COMMENT ON TABLE EMP IS 'employee'");
			st.execute("COMMENT ON COLUMN EMP.EMP_NM IS 'employee name'");
			st.execute("MERGE INTO EMP KEY (EMP_NO) VALUES (7, 'Kim', 100.50)");
		}
		// The process finds the database only by this JNDI name; the error test relies on
		// DS_NO_SUCH never being bound.
		SimpleNamingContextBuilder.getCurrentContextBuilder().bind("DS_CRUD_WORK", ds);
	}

	/**
	 * Builds the adapter info map that TestCrudAdapter hands to its parent; only the data source
	 * name differs between tests.
	 */
	private static Map<String, Object> adapterMap(String dsName) {
		Map<String, Object> map = new HashMap<>();
		map.put(ElCrudCommonAdapter.DATA_SOURCE_NAME, dsName);
		map.put(ElCrudCommonAdapter.DATA_BASE_NAME, "h2");
		map.put(ElCrudCommonAdapter.IS_MYBATIS, Boolean.TRUE);
		map.put(ElCrudCommonAdapter.CASE_NAME, "camelCase");
		return map;
	}

	/**
	 * Copies the adapter's four settings into the constructor, so the process reads metadata the
	 * way the adapter is configured.
	 */
	private static ElCrudTemplateProcess process(TestCrudAdapter adapter) {
		return new ElCrudTemplateProcess(adapter.getDataSourceName(), adapter.getDataBaseName(), adapter.getIsMyBatis(), adapter.getCaseName());
	}

	@Test
	void readsTablesColumnsCommentsAndQueryMetadataForTheAdapter() throws Exception {
		TestCrudAdapter adapter = new TestCrudAdapter(adapterMap("DS_CRUD_WORK"));
		ElCrudTemplateProcess process = process(adapter);

		// With false and the name EMP, exactly one table is expected, and its TABLE comment comes
		// back as the remarks.
		ArrayList<ElTableVo> tables = process.getTableList(false, "EMP");
		assertEquals(1, tables.size());
		assertEquals("EMP", tables.get(0).getTableName());
		assertEquals("employee", tables.get(0).getRemarks());

		// a schema prefix is dropped while EL_TB_COL_LIST_SHEMA_INC_YN is off
		ArrayList<ElColumnVo> columns = process.getColumnList("PUBLIC.EMP", "PUBLIC", "TABLE");
		// EMP_NO has no column comment and prints its own name, EMP_NM prints the COMMENT ON text,
		// and only the primary key gets the (PK) suffix.
		assertEquals("package com.example;\n// employee\npublic class EmpVo {\n"
				+ "\tprivate String EMP_NO; // EMP_NO (PK)\n\tprivate String EMP_NM; // employee name\n\tprivate String SAL; // SAL\n}\n",
				adapter.getVo(columns, "EMP", "Emp", "com.example", null, "dev", tables.get(0).getRemarks(), "EmpVo", "PUBLIC"));
		// type code and name, table, length, nullable of each column, as a generator reads them
		assertEquals(List.of("EMP", "4", "INTEGER", "11", "0"), List.of(columns.get(0).getTableName(), columns.get(0).getColtype(),
				columns.get(0).getColtypename(), columns.get(0).getColMaxLength(), columns.get(0).getColNullAble()));
		// SAL is DECIMAL(10,2) and nullable, so it reports type code 3 and nullable 1, while its
		// max length reads 12 rather than the declared precision 10.
		assertEquals(List.of("3", "DECIMAL", "12", "1"), List.of(columns.get(2).getColtype(), columns.get(2).getColtypename(),
				columns.get(2).getColMaxLength(), columns.get(2).getColNullAble()));

		// Parameter types come from the prepared statement in placeholder order: the EMP_NO
		// placeholder gives INTEGER and the SAL placeholder gives DECIMAL.
		ArrayList<ElColumnVo> params = process.getQueryParameter("SELECT EMP_NM FROM EMP WHERE EMP_NO = ? AND SAL > ?");
		assertEquals(2, params.size());
		assertEquals("INTEGER", params.get(0).getColtypename());
		assertEquals("DECIMAL", params.get(1).getColtypename());

		List<List<Object>> binds = List.of(List.of(7, "EMP_NO", "int"));
		// Each bind entry holds a value, a column name and a type word for one placeholder; the
		// alias NAME comes back as the column comment while the column name stays EMP_NM.
		ArrayList<ElColumnVo> cols = process.getQueryColumn("SELECT EMP_NO, EMP_NM AS NAME FROM EMP WHERE EMP_NO = ?", binds, null);
		assertEquals(2, cols.size());
		assertEquals("EMP_NM", cols.get(1).getColname());
		assertEquals("NAME", cols.get(1).getColComment());
	}

	/** The message key, or the key text itself while no message bundle names it. */
	private static String code(ElException e) {
		return "ERROR.NONE".equals(e.getMessageKey()) ? e.getMessage() : e.getMessageKey();
	}

	@Test
	void errorPaths() throws Exception {
		ElCrudTemplateProcess missing = process(new TestCrudAdapter(adapterMap("DS_NO_SUCH")));
		// An unbound JNDI name fails with an ElException whose code is ERROR.SYS.009, not with an
		// empty list.
		ElException e = assertThrows(ElException.class, () -> missing.getTableList(false, "EMP"));
		assertEquals("ERROR.SYS.009", code(e));
		ElCrudTemplateProcess process = process(new TestCrudAdapter(adapterMap("DS_CRUD_WORK")));
		// A missing table gives null from getColumnList but an empty list from getQueryParameter,
		// so callers must check the two results differently.
		assertNull(process.getColumnList("NO_SUCH_TABLE", "PUBLIC", "TABLE"));
		assertTrue(process.getQueryParameter("SELECT * FROM NO_SUCH_TABLE WHERE A = ?").isEmpty());
	}
}
