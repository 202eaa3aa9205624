/*
 * Supplies per-database SQL templates whose result metadata describes a table's columns; the
 * caller replaces #TABLE_NAME# with the table name. Each getter reads a system property key
 * through getValue and falls back to a built-in query, which is limited to one row except for the
 * default.
 */
package com.syvitec.elfw.template;

import com.syvitec.elfw.meta.ElSysPropManager;

public class ElCrudConfig {

	/**
	 * A configured value wins only when it is neither null nor empty, so an empty setting cannot
	 * blank a template; e.g. an unset key returns defaultValue.
	 */
	public static String getValue(String key, String defaultValue) {
		String value = ElSysPropManager.getInstance().getSysPropVoSysValue(key);
		if (value != null && !"".equals(value)) {
			return value;
		}
		return defaultValue;
	}

	/**
	 * This template has no row limit and is used for database names that ElCrudCommonAdapter's
	 * switch does not list.
	 */
	public static String getDefaultColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_DEFAULT", "SELECT * FROM #TABLE_NAME# ");
	}

	public static String getOracleColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_ORACLE", "SELECT * FROM #TABLE_NAME# WHERE ROWNUM = 1");
	}

	public static String getSybaseAseColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_SYBASEASE", "SELECT TOP 1 * FROM #TABLE_NAME# ");
	}

	public static String getSybaseIqColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_SYBASEIQ", "SELECT TOP 1 * FROM #TABLE_NAME# ");
	}

	public static String getMssqlColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_MSSQL", "SELECT TOP 1 * FROM #TABLE_NAME# ");
	}

	public static String getMysqlColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_MYSQL", "SELECT * FROM #TABLE_NAME# LIMIT 1 ");
	}

	public static String getCubridColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_CUBRID", "SELECT * FROM #TABLE_NAME# LIMIT 1 ");
	}

	public static String getMariadbColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_MARIADB", "SELECT * FROM #TABLE_NAME# LIMIT 1 ");
	}

	public static String getInformixColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_INFORMIX", "SELECT first 1 * FROM #TABLE_NAME# ");
	}

	public static String getDb2ColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_DB2", "SELECT * FROM #TABLE_NAME# FETCH FIRST 1 ROWS ONLY ");
	}

	public static String getPostgresqlColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_POSTGRESQL", "SELECT * FROM #TABLE_NAME# LIMIT 1 ");
	}

	public static String getH2ColumnInfo() {
		return ElCrudConfig.getValue("EL_CRUD_TABLE_COLINFO_SQL_H2", "SELECT * FROM #TABLE_NAME# LIMIT 1 ");
	}

}
