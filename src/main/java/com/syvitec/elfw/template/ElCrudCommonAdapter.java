/*
 * Reads database metadata to build the table and column lists used for CRUD source generation. The
 * constructor copies connection and database settings from the adapter map, and getConnection uses
 * them to open a connection. getTableList lists tables through DatabaseMetaData and, on Oracle,
 * resolves synonyms to their target owner and table through getSynonymOwner. getColumnList runs a
 * one-row query template from ElCrudConfig, converts its result-set metadata with getColumnInfo,
 * marks primary keys, and on Oracle merges column comments from getColumnCommentList. The public
 * listing methods open and close their own connection, while the helpers that take a Connection
 * leave it open for the caller.
 */
package com.syvitec.elfw.template;

import com.syvitec.elfw.adapter.Adapter;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.naming.NameNotFoundException;

import org.springframework.util.StringUtils;

public abstract class ElCrudCommonAdapter extends Adapter {
	public static final String DATA_SOURCE_NAME = "DATA_SOURCE_NAME";
	public static final String INIT_CONTEXT_FACTORY = "INIT_CONTEXT_FACTORY";
	public static final String PROVIDER_URL = "PROVIDER_URL";
	public static final String DATA_BASE_NAME = "DATA_BASE_NAME";
	public static final String IS_MYBATIS = "IS_MYBATIS";
	public static final String CASE_NAME = "CASE_NAME";
	/**
	 * These settings are assigned only in the constructor and are read by the listing methods,
	 * which branch on dataBaseName values such as "oracle" and "db2".
	 */
	private String dataSourceName = null;
	private String initContextFactory = null;
	private String providerUrl = null;
	private String dataBaseName = null;
	private boolean isMyBatis = false;
	private String caseName = null;

	private static final String EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES = "EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES";
	private static final String EL_CRUD_SYNONYM_SKIP_OWNER = "EL_CRUD_SYNONYM_SKIP_OWNER";

	public ElCrudCommonAdapter(Map<String, Object> adapterInfoMap) {
		super(adapterInfoMap);
		this.dataSourceName = (String) adapterInfoMap.get(DATA_SOURCE_NAME);
		this.initContextFactory = (String) adapterInfoMap.get(INIT_CONTEXT_FACTORY);
		this.providerUrl = (String) adapterInfoMap.get(PROVIDER_URL);
		this.dataBaseName = (String) adapterInfoMap.get(DATA_BASE_NAME);
		// The IS_MYBATIS entry is cast to Boolean and unboxed, so the map must hold a Boolean
		// under that key.
		this.isMyBatis = (Boolean) adapterInfoMap.get(IS_MYBATIS);
		this.caseName = (String) adapterInfoMap.get(CASE_NAME);
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getInitContextFactory() {
		return initContextFactory;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	public String getDataBaseName() {
		return dataBaseName;
	}

	public boolean getIsMyBatis() {
		return isMyBatis;
	}

	public String getCaseName() {
		return caseName;
	}

	/**
	 * The three-argument lookup is used only when both initContextFactory and providerUrl are set,
	 * otherwise only the data source name is passed; the caller owns the returned connection and
	 * must close it.
	 */
	public Connection getConnection() throws NameNotFoundException {
		if (null != initContextFactory && null != providerUrl) {
			return DBUtil.getConnection(dataSourceName, initContextFactory, providerUrl);
		} else {
			return DBUtil.getConnection(dataSourceName);
		}
	}

	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, String[] types)
			throws NameNotFoundException, ElException {
		return getTableList(bSchema, tablePattern, types, false);
	}
	/**
	 * bSchema limits the search to the schema named by the connection's user name. bSchemaInclude
	 * prefixes each name with its schema, e.g. schema HR and table EMP give "HR.EMP"; on db2 the
	 * prefix is the connection user name instead of the row's schema.
	 */
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, String[] types, boolean bSchemaInclude)
			throws NameNotFoundException, ElException {
		ArrayList<ElTableVo> alList = new ArrayList<ElTableVo>();
		Connection con = null;
		ResultSet rs = null;
		ElTableVo tVo = null;
		DatabaseMetaData d = null;
		try {
			con = getConnection();
			d = con.getMetaData();
			if (bSchema) {
				rs = d.getTables(null, d.getUserName(), tablePattern, types);
			} else {
				rs = d.getTables(null, null, tablePattern, types);
			}

			while (rs.next()) {
				tVo = new ElTableVo();
				// Columns 1 to 5 of getTables are TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE
				// and REMARKS in standard JDBC order.
				tVo.setTableCat(rs.getString(1));
				tVo.setTableSchem(rs.getString(2));
				if (bSchemaInclude) {
					if ("db2".equals(dataBaseName)) {
						tVo.setTableName(d.getUserName() + "." + rs.getString(3));
					} else {
						tVo.setTableName(rs.getString(2) + "." + rs.getString(3));
					}
				} else {
					tVo.setTableName(rs.getString(3));
				}
				tVo.setTableType(rs.getString(4));
				tVo.setRemarks(rs.getString(5));
				alList.add(tVo);
			}

			// Collects the distinct owner schemas of SYNONYM rows; when the search is not limited
			// to the user's schema, owners listed in EL_CRUD_SYNONYM_SKIP_OWNER are left out and
			// their synonyms keep no target.
			if ("oracle".equalsIgnoreCase(d.getDatabaseProductName())) {
				Set<String> synonymValue = new HashSet<>();
				for (int i = 0; i < alList.size(); i++) {
					if (alList.get(i).getTableType().equals("SYNONYM")) {
						if (!bSchema) {
							if (!isCrudSynonymSkipOwner(alList.get(i).getTableSchem())) {
								synonymValue.add(alList.get(i).getTableSchem());
							}

						} else {
							synonymValue.add(alList.get(i).getTableSchem());
						}

					}
				}

				if (!bSchema) {
					StringBuilder output = new StringBuilder(
							"oracle - " + EL_CRUD_SYNONYM_SKIP_OWNER + " 제외한 Synonym Schema 목록 :: ");
					Iterator<String> iterator = synonymValue.iterator();
					while (iterator.hasNext()) {
						output.append(iterator.next());
						if (iterator.hasNext()) {
							output.append(", ");
						}
					}
					AppLog.debug(output + "");
				}

				// ALL_SYNONYMS is queried once per owner and matched to SYNONYM rows by name and
				// schema. A match stores the target table and replaces tableSchem with the target
				// owner, e.g. synonym APP.ABC pointing to HR.EMP becomes synonymTable EMP,
				// tableSchem HR.
				for (String value : synonymValue) {
					ArrayList<ElTableVo> resultList = getSynonymOwner(con, value);
					for (int i = 0; i < alList.size(); i++) {
						if (alList.get(i).getTableType().equals("SYNONYM")) {
							for (int j = 0; j < resultList.size(); j++) {

								// With schema-prefixed names, the row's name is compared with
								// "OWNER.SYNONYM_NAME" built from the lookup.
								if (bSchemaInclude) {
									if (alList.get(i).getTableName().equals(resultList.get(j).getTableSchem() + "."
											+ resultList.get(j).getTableName())
											&& alList.get(i).getTableSchem()
													.equals(resultList.get(j).getTableSchem())) {
										alList.get(i).setSynonymTable(resultList.get(j).getSynonymTable());
										alList.get(i).setTableSchem(resultList.get(j).getRemarks());
									}
								} else {
									if (alList.get(i).getTableName().equals(resultList.get(j).getTableName())
											&& alList.get(i).getTableSchem()
													.equals(resultList.get(j).getTableSchem())) {
										alList.get(i).setSynonymTable(resultList.get(j).getSynonymTable());
										alList.get(i).setTableSchem(resultList.get(j).getRemarks());
									}
								}
							}
						}
					}
				}
			}

		} catch (NameNotFoundException e) {
			// A naming lookup failure passes through unchanged, and every other error is logged
			// and wrapped as ElException "ERROR.SYS.009".
			throw e;
		} catch (Exception e) {
			AppLog.error("[getTableList]", e);
			throw new ElException("ERROR.SYS.009", null, e);
		} finally {
			// Close failures are only logged, so a failed close does not hide the result or the
			// original exception.
			try {
				rs.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				con.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
		}
		return alList;
	}

	/**
	 * Returns true only when EL_TB_COL_LIST_SHEMA_INC_YN equals "Y" in any case; a missing or
	 * empty value gives false.
	 */
	public static boolean isTbShemaInc() {
		boolean bre = false;
		String value = PropUtil.getMessage("EL_TB_COL_LIST_SHEMA_INC_YN");
		if (StringUtils.hasLength(value) && value.equalsIgnoreCase("Y")) {
			bre = true;
		}

		return bre;
	}

	/**
	 * Case-insensitive, trimmed match against the comma-separated
	 * EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES, e.g. the list "REG_DT, upd_dt" and the field "UPD_DT"
	 * give true. getColumnInfo drops any column that matches.
	 */
	public boolean isCrudSrcGetnExcludeField(String fieldName) {
		String list = PropUtil.getMessage(EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES);

		if (list == null || "".equals(list)) {
			return false;
		}

		String[] fields = list.split(",");

		if (fields == null || fields.length <= 0) {
			return false;
		}

		for (String curField : fields) {
			curField = curField.trim();
			fieldName = fieldName.trim();

			if (curField.equalsIgnoreCase(fieldName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Same trimmed, case-insensitive match against EL_CRUD_SYNONYM_SKIP_OWNER; a missing or empty
	 * list skips no owner.
	 */
	public boolean isCrudSynonymSkipOwner(String ownerName) {
		String list = PropUtil.getMessage(EL_CRUD_SYNONYM_SKIP_OWNER);

		if (list == null || "".equals(list)) {
			return false;
		}

		String[] owners = list.split(",");

		if (owners == null || owners.length <= 0) {
			return false;
		}

		for (String curOwner : owners) {
			curOwner = curOwner.trim();
			ownerName = ownerName.trim();

			if (curOwner.equalsIgnoreCase(ownerName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Errors are logged, not thrown. The result is null when the failure comes before the columns
	 * are read, or when getColumnInfo fails, and it may lack key or comment data when a later step
	 * fails.
	 */
	public ArrayList<ElColumnVo> getColumnList(String tableName, String schema, String type) {
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		ArrayList<ElColumnVo> alData = null;
		AppLog.debug("-tableName:1:" + tableName + " type:" + type + " schema:" + schema);
		boolean bSchemaInclude = ElCrudCommonAdapter.isTbShemaInc();

		if (tableName != null) {
			// Without schema inclusion, "HR.EMP" becomes "EMP". On Oracle the prefix is stripped
			// even with inclusion, because the Oracle target name re-adds the schema argument.
			if (!bSchemaInclude) {
				int iSearch = tableName.indexOf(".");

				if (iSearch != -1) {
					tableName = tableName.substring(iSearch + 1);
				}
			}

			if ("oracle".equals(dataBaseName) && bSchemaInclude) {
				int iSearch = tableName.indexOf(".");

				if (iSearch != -1) {
					tableName = tableName.substring(iSearch + 1);
				}
			}
		}
		AppLog.debug("-tableName:2:" + tableName);

		try {
			con = getConnection();
			DatabaseMetaData d = con.getMetaData();
			// Unknown database names keep the default template, which has no row limit; only the
			// result metadata is read, never the rows.
			String colInfoQuery = ElCrudConfig.getDefaultColumnInfo();

			switch (dataBaseName) {
			case "oracle":
				colInfoQuery = ElCrudConfig.getOracleColumnInfo();
				break;
			case "mssql":
				colInfoQuery = ElCrudConfig.getMssqlColumnInfo();
				break;
			case "sybasease":
				colInfoQuery = ElCrudConfig.getSybaseAseColumnInfo();
				break;
			case "mysql":
				colInfoQuery = ElCrudConfig.getMysqlColumnInfo();
				break;
			case "cubrid":
				colInfoQuery = ElCrudConfig.getCubridColumnInfo();
				break;
			case "mariadb":
				colInfoQuery = ElCrudConfig.getMariadbColumnInfo();
				break;
			case "informix":
				colInfoQuery = ElCrudConfig.getInformixColumnInfo();
				break;
			case "db2":
				colInfoQuery = ElCrudConfig.getDb2ColumnInfo();
				break;
			case "postgresql":
				colInfoQuery = ElCrudConfig.getPostgresqlColumnInfo();
				break;
			default:
				break;
			}

			// On Oracle the target is "schema.table", e.g. "HR.EMP". The name is pasted into the
			// SQL text, so it must pass isUnquotedName before the replacement.
			String targetName = "oracle".equals(dataBaseName) ? schema + "." + tableName : tableName;
			if (!isUnquotedName(targetName, d.getExtraNameCharacters())) {
				throw new IllegalArgumentException("Invalid table name : " + targetName);
			}
			colInfoQuery = StringUtil.replaceStr(colInfoQuery, "#TABLE_NAME#", targetName);

			AppLog.debug("- ColInfo Query : " + colInfoQuery);

			ps = con.prepareStatement(colInfoQuery);
			rs = ps.executeQuery();
			alData = getColumnInfo(rs);

			// 키 컬럼 처리
			try {
				// db2 looks up keys without a schema, while the others use the schema argument or
				// the user name. A failure is logged at info level and leaves colPk unset.
				if ("db2".equals(dataBaseName)) {
					rs2 = d.getPrimaryKeys(null, null, tableName);
				} else {
					rs2 = d.getPrimaryKeys(null, StringUtils.hasLength(schema) ? schema : d.getUserName(), tableName);
				}

				while (rs2.next()) {
					String colName = rs2.getString("COLUMN_NAME");
					for (ElColumnVo vo : alData) {
						if (vo.getColname().equals(colName)) {
							vo.setColPk(true);
						}
					}
				}
			} catch (Exception e) {
				AppLog.info("Pk Not get Support [" + tableName + "].....");
			}

			// Oracle Comment Control
			if ("oracle".equalsIgnoreCase(d.getDatabaseProductName())) {
				ArrayList<ElColumnVo> alColComment = getColumnCommentList(con, tableName, schema);

				for (ElColumnVo commentVo : alColComment) {
					if (commentVo.getColComment() != null && !commentVo.getColComment().equals("")) {
						for (ElColumnVo vo : alData) {
							if (vo.getColname().equals(commentVo.getColname())) {
								vo.setColComment(commentVo.getColComment());
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("[getColumnList] : ", e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				rs2.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				ps.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				con.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
		}
		return alData;
	}

	/**
	 * Accepts dot-separated, non-empty parts made of letters, digits, '_' or the driver's extra
	 * name characters. "HR.EMP" passes, while "HR..EMP", "EMP." (the -1 split keeps the trailing
	 * empty part) and "EMP X" fail.
	 */
	private static boolean isUnquotedName(String name, String extraChars) {
		if (name == null || name.isEmpty()) {
			return false;
		}
		String extra = extraChars == null ? "" : extraChars;
		for (String part : name.split("\\.", -1)) {
			if (part.isEmpty()) {
				return false;
			}
			for (char c : part.toCharArray()) {
				if (!Character.isLetterOrDigit(c) && c != '_' && extra.indexOf(c) < 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Reads Oracle ALL_COL_COMMENTS with bound parameters and leaves the connection open. On error
	 * it logs and returns the rows gathered so far, possibly none.
	 */
	public ArrayList<ElColumnVo> getColumnCommentList(Connection con, String tableName, String schema) {
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElColumnVo> alData = new ArrayList<ElColumnVo>();
		try {
			ps = con.prepareStatement(
					"SELECT COLUMN_NAME, COMMENTS FROM ALL_COL_COMMENTS WHERE TABLE_NAME = ? AND OWNER = ?");
			ps.setString(1, tableName);
			ps.setString(2, schema);
			rs = ps.executeQuery();
			while (rs.next()) {
				String colName = rs.getString("COLUMN_NAME");
				String colComment = rs.getString("COMMENTS");
				ElColumnVo vo = new ElColumnVo();
				vo.setColname(colName);
				vo.setColComment(colComment);

				alData.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("[getColumnCommentList] : " + e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				ps.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
		}
		return alData;
	}

	/**
	 * Maps each ALL_SYNONYMS row to tableName=SYNONYM_NAME, tableSchem=OWNER,
	 * synonymTable=TABLE_NAME and remarks=TABLE_OWNER; getTableList reads the target owner back
	 * from remarks.
	 */
	public ArrayList<ElTableVo> getSynonymOwner(Connection con, String schema) {
		ArrayList<ElTableVo> alData = new ArrayList<ElTableVo>();
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareStatement(
					"SELECT TABLE_NAME, TABLE_OWNER, SYNONYM_NAME, OWNER FROM ALL_SYNONYMS WHERE OWNER = ?");
			ps.setString(1, schema);
			rs = ps.executeQuery();
			while (rs.next()) {
				ElTableVo tVo = new ElTableVo();
				tVo.setTableName(rs.getString("SYNONYM_NAME"));
				tVo.setTableSchem(rs.getString("OWNER"));
				tVo.setRemarks(rs.getString("TABLE_OWNER"));
				tVo.setSynonymTable(rs.getString("TABLE_NAME"));
				alData.add(tVo);
			}

		} catch (Exception e) {
			AppLog.error("[getSynonymOwner] : " + e);
		} finally {
			try {
				rs.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
			try {
				ps.close();
			} catch (Exception e) {
				AppLog.error(e.toString());
			}
		}
		return alData;
	}

	/**
	 * Builds one ElColumnVo per result column (not per row), in column order, skipping excluded
	 * names. coltype is the java.sql.Types code as text and colNullAble is the isNullable constant
	 * as text.
	 */
	public ArrayList<ElColumnVo> getColumnInfo(ResultSet rs) {
		ArrayList<ElColumnVo> alData = new ArrayList<ElColumnVo>();
		try {
			ResultSetMetaData rsmd = rs.getMetaData();
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				String colname = rsmd.getColumnName(i);
				String coltype = String.valueOf(rsmd.getColumnType(i));
				String coltypename = rsmd.getColumnTypeName(i);
				String tableName = rsmd.getTableName(i);
				String colMaxLength = "";
				String colNullAble = String.valueOf(rsmd.isNullable(i));
				String colComment = rsmd.getColumnLabel(i);
				try {
					// NUMBER length: scale 0 gives the precision, e.g. NUMBER(10) gives "10";
					// precision 0 gives the display size; otherwise "10,2". Any error here leaves
					// the length as "".
					if (coltypename != null && coltypename.equalsIgnoreCase("NUMBER")) {
						if (rsmd.getScale(i) == 0) {
							colMaxLength = String.valueOf(rsmd.getPrecision(i));
						} else if (rsmd.getPrecision(i) == 0) {
							colMaxLength = String.valueOf(rsmd.getColumnDisplaySize(i));
						} else {
							colMaxLength = String.valueOf(rsmd.getPrecision(i)) + "," + String.valueOf(rsmd.getScale(i));
						}
					} else {
						colMaxLength = String.valueOf(rsmd.getColumnDisplaySize(i));
					}
				} catch (Exception ex) {
				}

				if (isCrudSrcGetnExcludeField(colname)) {
					continue;
				}

				ElColumnVo vo = new ElColumnVo();
				vo.setColname(colname);
				vo.setColtype(coltype);
				vo.setColtypename(coltypename);
				vo.setTableName(tableName);
				vo.setColMaxLength(colMaxLength);
				vo.setColNullAble(colNullAble);
				vo.setColComment(colComment);
				alData.add(vo);
			}
		} catch (Exception e) {
			AppLog.error("[getColumnInfo] : " + e, e);
			return null;
		}

		return alData;
	}

	/**
	 * Lists the types TABLE, VIEW, ALIAS and SYNONYM without schema-prefixed names.
	 */
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern) throws Exception {
		return this.getTableList(bSchema, tablePattern,
				new String[] { "TABLE", "VIEW", "ALIAS", "SYNONYM" });
	}

	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, boolean bSchemaInclude) throws Exception {
		return this.getTableList(bSchema, tablePattern, new String[] { "TABLE", "VIEW", "ALIAS", "SYNONYM" }, bSchemaInclude);
	}
}
