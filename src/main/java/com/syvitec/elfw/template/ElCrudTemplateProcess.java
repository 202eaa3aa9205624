/*
 * Reads database metadata over JDBC to feed CRUD source generation: table lists, column details
 * with primary key flags and comments, and the column and parameter shapes of arbitrary queries.
 * Each public lookup opens its own connection through getConnection and closes it in a finally
 * block, except the comment and synonym helpers, which borrow the caller's connection. Vendor
 * behavior branches on the dataBaseName key fixed at construction, while the Oracle-only synonym
 * and comment handling is chosen from the driver's reported product name. Field and synonym-owner
 * exclusion lists are comma-separated property values read through PropUtil on every check.
 * getColumnList chains getColumnInfo, primary key marking and comment merging onto one list.
 */
package com.syvitec.elfw.template;

import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;
import com.syvitec.elfw.util.DBUtil;
import com.syvitec.elfw.util.PropUtil;
import com.syvitec.elfw.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.naming.NameNotFoundException;

/**
 * Oracle, MS-SQL, Sybase, MySQL 테이블 정보 및 description 조회
 */
public class ElCrudTemplateProcess {

	/**
	 * Data source name handed to DBUtil; every lookup opens a fresh connection with it.
	 */
	private final String dataSourceName;
	/**
	 * Stays null when the four-argument constructor is used; getConnection uses it only when
	 * providerUrl is also set.
	 */
	private String initContextFactory;
	private String providerUrl;
	/**
	 * Vendor key such as "oracle", "db2" or "postgresql". Most checks use case-sensitive equals;
	 * the "h2" checks and some "postgresql" checks ignore case.
	 */
	private final String dataBaseName;
	private final boolean isMyBatis;
	private final String caseName;

	// 소스생성시 제외할 필드 Name list
	private static final String EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES = "EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES";
	// 소스생성시 Synonym 테이블 제외 Owner
	private static final String EL_CRUD_SYNONYM_SKIP_OWNER = "EL_CRUD_SYNONYM_SKIP_OWNER";
	/**
	 * ElCrud 생성 프로세스
	 * 
	 * @param dataSourceName
	 * @param dataBaseName
	 * @param isMyBatis
	 * @param caseName
	 */
	public ElCrudTemplateProcess(String dataSourceName, String dataBaseName, boolean isMyBatis, String caseName) {
		this.dataSourceName = dataSourceName;
		this.dataBaseName = dataBaseName;
		this.isMyBatis = isMyBatis;
		this.caseName = caseName;
	}

	/**
	 * ElCrud 생성 프로세스
	 * 
	 * @param dataSourceName
	 * @param dataBaseName
	 * @param isMyBatis
	 * @param initContextFactory
	 * @param providerUrl
	 * @param caseName
	 */
	public ElCrudTemplateProcess(String dataSourceName, String dataBaseName, boolean isMyBatis, String initContextFactory, String providerUrl, String caseName) {
		this.dataSourceName = dataSourceName;
		this.dataBaseName = dataBaseName;
		this.initContextFactory = initContextFactory;
		this.providerUrl = providerUrl;
		this.isMyBatis = isMyBatis;
		this.caseName = caseName;
	}	
	
	/**
	 * 설정한 환경의 db connection객체를 가져온다.
	 * @return
	 * @throws NameNotFoundException 
	 */
	public Connection getConnection() throws NameNotFoundException {	
		// Both values must be non-null; if only one was given, the lookup by data source name
		// alone is used.
		if ( (initContextFactory != null) && (providerUrl != null) ) {
			return DBUtil.getConnection(dataSourceName, initContextFactory, providerUrl);
		} else {
			return DBUtil.getConnection(dataSourceName);
		}
	}

	/**
	 * DB에 있는 모든 테이블 리스트를 조회하는 Method입니다. 
	 * @param bSchema
	 * @param tablePattern
	 * @param types
	 * @throws NameNotFoundException 
	 * @return
	 * @throws ElException 
	 */
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, String types[]) throws NameNotFoundException, ElException {
		// Delegates with bSchemaInclude false, so table names come back without a schema prefix.
		return getTableList(bSchema, tablePattern, types, false);
	}
	
	/**
	 * DB에 있는 모든 테이블 리스트를 조회하는 Method입니다. 
	 * @param bSchema
	 * @param tablePattern
	 * @param types
	 * @param bSchemaInclude
	 * @throws NameNotFoundException 
	 * @return
	 * @throws ElException 
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, String types[], boolean bSchemaInclude) throws NameNotFoundException, ElException {
		
		ArrayList<ElTableVo> alList = new ArrayList<ElTableVo>();
		Connection con = null;
		ResultSet rs = null;
		
		
		try {

			// Opened here and closed in finally whether or not the lookup succeeds.
			con = this.getConnection();
			
			DatabaseMetaData d = con.getMetaData();
			
			// With bSchema the metadata query is limited to the schema named after the connecting
			// user; otherwise every schema matching the pattern is returned.
			if(bSchema) {
				
				rs = d.getTables(null, d.getUserName(), tablePattern, types);
				
			} else {
				
				rs = d.getTables(null, null, tablePattern, types);	
				
			}
			
			
			
			// Positions 1 to 5 of DatabaseMetaData.getTables are TABLE_CAT, TABLE_SCHEM,
			// TABLE_NAME, TABLE_TYPE and REMARKS.
			while (rs.next()) {
				ElTableVo tVo = new ElTableVo();
				tVo.setTableCat(rs.getString(1));
				tVo.setTableSchem(rs.getString(2));
				// With bSchemaInclude the name becomes "SCHEMA.TABLE", e.g. owner HR and table EMP
				// give "HR.EMP"; the synonym matching below rebuilds this same form.
				if(bSchemaInclude) {
					// DB2인경우 rs.getString(2)가 null이므로 Meta에서 사용자 ID를 가져옴
					if ("db2".equals(this.dataBaseName)) {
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
			
			// Oracle only, compared case-insensitively on the product name: SYNONYM rows are
			// resolved to their target table and owner through ALL_SYNONYMS.
			if ("oracle".equalsIgnoreCase(d.getDatabaseProductName())) {
				
				// A set, so each owning schema is queried once even when it owns many synonyms.
				Set<String> synonymValue = new HashSet<String>();
			
				for (int i = 0; i < alList.size(); i++) {
					if (alList.get(i).getTableType().equals("SYNONYM")) {
						// The skip list applies only when all schemas are listed; with bSchema the
						// user's own schema is kept regardless.
						if (!bSchema) {
							if(!this.isCrudSynonymSkipOwner(alList.get(i).getTableSchem())) {
								synonymValue.add(alList.get(i).getTableSchem());
							}
						} else {
							synonymValue.add(alList.get(i).getTableSchem());
						}
					}

				}
				
				// Logs the owners left after the skip list, joined with ", ", e.g. "HR, SCOTT".
				if (!bSchema) {
					StringBuilder output = new StringBuilder("oracle - EL_CRUD_SYNONYM_SKIP_OWNER 제외한 Synonym Schema 목록 :: ");
					Iterator<String> iterator = synonymValue.iterator();
					while (iterator.hasNext()) {
						output.append(iterator.next());
						if (iterator.hasNext()) {
							output.append(", ");
						}
					}
					AppLog.debug(output + "");
				}
				
			
				// One ALL_SYNONYMS query per owner, each result compared against every SYNONYM row
				// in the list.
				for (String value : synonymValue) {
					
					ArrayList<ElTableVo> resultList = getSynonymOwner(con, value);
					
					for (int i = 0; i < alList.size(); i++) {
						
						if (alList.get(i).getTableType().equals("SYNONYM")) {
							
							for (int j = 0; j < resultList.size(); j++) {
								
								if(bSchemaInclude) {
									// Synonym names from getSynonymOwner are bare, so the owner
									// prefix is added before comparing, e.g. "HR" + "." +
									// "EMP_SYN" against a listed "HR.EMP_SYN".
									if (alList.get(i).getTableName().equals(resultList.get(j).getTableSchem() + "." + resultList.get(j).getTableName()) && alList.get(i).getTableSchem().equals(resultList.get(j).getTableSchem())) {
										alList.get(i).setSynonymTable(resultList.get(j).getSynonymTable());
										// On a match tableName keeps the synonym name,
										// synonymTable receives the target table and tableSchem is
										// replaced by the target's owner, which getSynonymOwner
										// stores in remarks.
										alList.get(i).setTableSchem(resultList.get(j).getRemarks());
									}
								} else {
									if (alList.get(i).getTableName().equals(resultList.get(j).getTableName()) && alList.get(i).getTableSchem().equals(resultList.get(j).getTableSchem())) {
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
			// Rethrown unchanged so callers can tell a missing data source apart from other
			// failures, which are wrapped in ElException with code "ERROR.SYS.009".
			throw e;
		} catch(Exception e) {
			AppLog.error("[getTableList]", e);
			throw new ElException("ERROR.SYS.009", null, e);
		} finally {
			// Each close has its own try, so a failure closing the result set, including when it
			// was never opened, still lets the connection close.
			try{rs.close();}catch(Exception ignored){}		
			try{con.close();}catch(Exception ignored){}
		}
		
		return alList;
	

	}
	
	/**
	 * 테이블 리스트를 가져오는 쿼리에서 schema를 포함할지 
	 * @return
	 */
	public static boolean isTbShemaInc(){
		boolean bre = false;
		String value = PropUtil.getMessage( "EL_TB_COL_LIST_SHEMA_INC_YN");
		// True only for "Y" in any case; a missing, empty or other value yields false.
		if(value!=null && !"".equals( value ) && value.equalsIgnoreCase("Y")){
			bre = true;
		}
		return bre;
	}
	
	/**
	 * 실제 Source생성 조건에서 제외하고 싶은 필드 명칭이면 파라미터로 넘어온 fieldName이 존재하면 true 없으면 false
	 * @param fieldName
	 * @return
	 */
	public boolean isCrudSrcGetnExcludeField(String fieldName){
		// Re-read on each call, so once per column from getColumnInfo. Entries are trimmed and
		// matched case-insensitively, e.g. "REG_ID, UPD_DT" excludes a column named "reg_id".
		String list = PropUtil.getMessage(EL_CRUD_SRC_GEN_EXCLUDE_FIELD_NAMES);
		if(list!=null && !"".equals(list)) {
			String[] fields = list.split(",");
			if (fields!=null && fields.length>0){
				for(String curField:fields){
					curField = curField.trim();
					fieldName = fieldName.trim();
					if(curField.equalsIgnoreCase(fieldName)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Synonym Tale 생성 조건에서 제외하고 싶은 Owner Name일 경우 파라미터로 넘어온 ownerName이 존재하면 true 없으면 false
	 * @param ownerName
	 * @return
	 */
	public boolean isCrudSynonymSkipOwner(String ownerName){
		// Same matching as the field list, e.g. "SYS,SYSTEM" skips an owner reported as "system".
		String list = PropUtil.getMessage(EL_CRUD_SYNONYM_SKIP_OWNER);
		if(list!=null && !"".equals(list)) {
			String[] owners = list.split(",");
			if (owners!=null && owners.length>0){
				for(String curOwner:owners){
					curOwner = curOwner.trim();
					ownerName = ownerName.trim();
					if(curOwner.equalsIgnoreCase(ownerName)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 해당 테이블의 컬럼정보를 가져오는 Method입니다. 
	 * @param tableName
	 * @param type
	 * @return
	 */	
	@SuppressWarnings("unchecked")
	public ArrayList<ElColumnVo> getColumnList(String tableName, String schema, String type) {
		
		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ResultSet rs2 = null;
		
		ArrayList<ElColumnVo> alData = null;
		
		AppLog.debug("-tableName:1:"+tableName+" type:"+type + " schema:" + schema);		
		
		// Decides whether a "SCHEMA." prefix on tableName is kept for the query.
		boolean bSchemaInclude = this.isTbShemaInc();
		
		// Only text after the first dot is kept, so "HR.EMP" becomes "EMP". Without schema
		// inclusion the prefix is always dropped; Oracle drops it even with inclusion because the
		// schema argument supplies it.
		if(tableName != null){
			if(!bSchemaInclude){
				// SchemaInclude false일 경우 schema정보를 제거함
				int iSearch = tableName.indexOf(".");
				if( iSearch != -1){
					tableName =  tableName.substring(iSearch + 1); 
				}
			}
						
			if("oracle".equals(this.dataBaseName) && bSchemaInclude){
				// 오라클은 schema정보를 tableName에서 제거해야 함 
				int iSearch = tableName.indexOf(".");
				if( iSearch != -1){
					tableName =  tableName.substring(iSearch + 1); 
				}
			}
		}
		
		
		AppLog.debug("-tableName:2:"+tableName);		
		
		try {
			con = this.getConnection();
			
			// Default template, kept when dataBaseName matches none of the vendor keys below.
			String colInfoQuery = ElCrudConfig.getDefaultColumnInfo();
			
			if ("oracle".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getOracleColumnInfo();
			} else if ("mssql".equals(this.dataBaseName)) {
			    colInfoQuery = ElCrudConfig.getMssqlColumnInfo();
			} else if ("sybasease".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getSybaseAseColumnInfo();
			} else if ("sybaseiq".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getSybaseIqColumnInfo();
			} else if ("mysql".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getMysqlColumnInfo();
			} else if ("cubrid".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getCubridColumnInfo();
			} else if ("mariadb".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getMariadbColumnInfo();
			} else if ("informix".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getInformixColumnInfo();
			} else if ("db2".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getDb2ColumnInfo();
			} else if ("postgresql".equals(this.dataBaseName)) {
				colInfoQuery = ElCrudConfig.getPostgresqlColumnInfo();
			}
			else if("h2".equalsIgnoreCase(this.dataBaseName)){
				colInfoQuery = ElCrudConfig.getH2ColumnInfo();
			}
			
			// The #TABLE_NAME# placeholder is replaced in the SQL text rather than bound; Oracle
			// gets "schema.table", e.g. "HR.EMP", other vendors the bare name.
			if ("oracle".equals(this.dataBaseName)) {
				// 테이블명을 schema타입에 따라 처리
				colInfoQuery = StringUtil.replaceStr(colInfoQuery, "#TABLE_NAME#", schema + "." + tableName);
			} else {
				colInfoQuery = StringUtil.replaceStr(colInfoQuery, "#TABLE_NAME#", tableName);
			}

			AppLog.debug("- ColInfo Query : " + colInfoQuery);
			
			ps = con.prepareStatement( colInfoQuery );

			rs = ps.executeQuery();
			
			// Columns are described from the metadata of this executed query's result set;
			// excluded field names are dropped there.
			alData = getColumnInfo(rs);

			DatabaseMetaData d = con.getMetaData();
			// Primary key lookup has its own try, so a driver that cannot answer only logs at info
			// level and the columns come back without PK flags.
			try{
				// db2 and h2 pass no schema, postgresql and oracle pass the given schema, every
				// other vendor passes the connecting user name.
				if("db2".equals(this.dataBaseName) || "h2".equalsIgnoreCase(this.dataBaseName)) {
					rs2 = d.getPrimaryKeys(null, null, tableName);
				} else if ("postgresql".equalsIgnoreCase(this.dataBaseName) || "oracle".equals(this.dataBaseName)) {
					rs2 = d.getPrimaryKeys(null, schema, tableName);
				} else {
					rs2 = d.getPrimaryKeys(null, d.getUserName(), tableName);
				}
				while (rs2.next()) {
					String colName = rs2.getString("COLUMN_NAME");
					for (ElColumnVo vo : alData) {
						// Case-sensitive exact match, so a key column whose name casing differs
						// from the result set column name is not flagged.
						if (vo.getColname().equals(colName)) {
							vo.setColPk(true);
						}
					}
				}
			}catch(Exception e){
				AppLog.info("Pk Not get Support [" + tableName + "].....");
			}
			
			// Only non-empty comments overwrite; otherwise the column label set by getColumnInfo
			// remains as the comment.
			if ("oracle".equalsIgnoreCase(d.getDatabaseProductName())) {
				
				ArrayList<ElColumnVo> alColComment = getColumnCommentList(con, tableName, schema);
				
				for (ElColumnVo commentVo : alColComment) {
					if(commentVo.getColComment() != null && !commentVo.getColComment().equals("")){
						for(ElColumnVo vo : alData) {
							if(vo.getColname().equals(commentVo.getColname())){
								vo.setColComment(commentVo.getColComment());
							}
						}
					}
				}
			} else { // oracle외 나머지 디비용 comment 조회 Method
				
				// A SQLException thrown here goes to the outer catch, which logs and returns
				// alData as it stands, PK flags included.
				ArrayList<ElColumnVo> alColComment = getEtcDbColumnCommentList(d, tableName, schema);
				
				for (ElColumnVo commentVo : alColComment) {
					if(commentVo.getColComment() != null && !commentVo.getColComment().equals("")){
						for(ElColumnVo vo : alData) {
							if(vo.getColname().equals(commentVo.getColname())){
								vo.setColComment(commentVo.getColComment());
							}
						}
					}
				}
				
			}
			
			
		} catch (Exception e) {
			// Nothing is rethrown: callers get the list built so far, or null if the failure came
			// before getColumnInfo ran.
			e.printStackTrace();
			AppLog.error("[getColumnList] : ", e);
		} finally {
			// Closed in reverse order of opening, each guarded so one failure does not stop the
			// rest.
			try{rs.close();}catch(Exception ignored){}		
			try{rs2.close();}catch(Exception ignored){}		
			try{ps.close();}catch(Exception ignored){}
			try{con.close();}catch(Exception ignored){}
		
		}
		return alData;
	}
	
	/**
	 * Reads Oracle column comments for one table and owner from ALL_COL_COMMENTS with bound
	 * parameters. Uses the caller's connection and leaves it open; errors are logged and an empty
	 * or partial list is returned.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ElColumnVo> getColumnCommentList(Connection con, String tableName, String schema) {
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		ArrayList<ElColumnVo> alData = new ArrayList<ElColumnVo>();
		
		try {

			// Values are compared exactly, so tableName and schema must match the data
			// dictionary's case, which is uppercase for unquoted Oracle names.
			ps = con.prepareStatement( "SELECT COLUMN_NAME, COMMENTS FROM ALL_COL_COMMENTS WHERE TABLE_NAME = ? AND OWNER = ?" );
			ps.setString(1,tableName);
			ps.setString(2,schema);
			rs = ps.executeQuery();
			
			while(rs.next()){
				String colName =  rs.getString("COLUMN_NAME");
				String colComment = rs.getString("COMMENTS");
				ElColumnVo vo = new ElColumnVo();
				vo.setColname(colName);
				vo.setColComment(colComment);
				alData.add(vo);
			}
			
		} catch (Exception e) {
			AppLog.error("[getColumnCommentList] : " + e);
		} finally {
			try{rs.close();}catch(Exception ignored){}		
			try{ps.close();}catch(Exception ignored){}
		}
		return alData;
	}
	
	/**
	 * Lists every synonym owned by schema, reusing ElTableVo fields: tableName holds the synonym
	 * name, tableSchem its owner, remarks the target table's owner and synonymTable the target
	 * table name.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ElTableVo> getSynonymOwner(Connection con, String schema) {
		
		ArrayList<ElTableVo> alData = new ArrayList<ElTableVo>();
		
		PreparedStatement ps = null;
		ResultSet rs = null;
		
		try {

			// Bound owner value, so all synonyms of that one owner are returned in a single query.
			ps = con.prepareStatement( "SELECT TABLE_NAME, TABLE_OWNER, SYNONYM_NAME, OWNER FROM ALL_SYNONYMS WHERE OWNER = ?" );
			ps.setString(1,schema);
			rs = ps.executeQuery();
			
			while(rs.next()){
				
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
			try{rs.close();}catch(Exception ignored){}		
			try{ps.close();}catch(Exception ignored){}
		}
		
		return alData;
	}
	
	/**
	 * Reads column REMARKS through DatabaseMetaData.getColumns for non-Oracle products. The schema
	 * argument follows the same vendor rule as the primary key lookup, and SQLExceptions propagate
	 * to the caller.
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ElColumnVo> getEtcDbColumnCommentList(DatabaseMetaData dbmd, String tableName, String schema) throws SQLException {
		
		ArrayList<ElColumnVo> alData = new ArrayList<ElColumnVo>();
		
		ResultSet columns = null;
		
		if ("db2".equals(this.dataBaseName)) {
			columns = dbmd.getColumns(null, null, tableName, null);
		} else if ("h2".equalsIgnoreCase(this.dataBaseName)) {
			columns = dbmd.getColumns(null, null, tableName, null);
		} else if ("postgresql".equalsIgnoreCase(this.dataBaseName)) {
			columns = dbmd.getColumns(null, schema, tableName, null);
		} else {
			columns = dbmd.getColumns(null, dbmd.getUserName(), tableName, null);
		}		
		
		// A null column pattern in getColumns means every column of the table is returned.
		while (columns.next()) {
			String colName = columns.getString("COLUMN_NAME");
			String colComment = columns.getString("REMARKS");
			ElColumnVo vo = new ElColumnVo();
			vo.setColname(colName);
			vo.setColComment(colComment);
			alData.add(vo);
		}
		
		return alData;
		
	}
	
	@SuppressWarnings("unchecked")
	public ArrayList<ElColumnVo> getColumnInfo(ResultSet rs) {
	
		ArrayList alData = new ArrayList();
		
		try {
			
			ResultSetMetaData rsmd = rs.getMetaData();
			
			for (int i=1; i<= rsmd.getColumnCount(); i++) {
				
				String colname = rsmd.getColumnName(i);
				// Stored as the decimal text of the java.sql.Types code, e.g. a VARCHAR column
				// gives "12".
				String coltype = String.valueOf(rsmd.getColumnType(i));
				String coltypename = rsmd.getColumnTypeName(i);
				String tableName = rsmd.getTableName(i);
				String colMaxLength = "";
				// Text of ResultSetMetaData's nullability constant: "0" no nulls, "1" nullable,
				// "2" unknown.
				String colNullAble = String.valueOf(rsmd.isNullable(i));
				// The label is only a placeholder comment; getColumnList replaces it with a real
				// comment when one exists.
				String colComment = rsmd.getColumnLabel(i);
				
				// DBMS에 따른 오류 예외처리
				try {
					// NUMBER with scale 0 keeps the precision, e.g. NUMBER(10) gives "10";
					// precision 0 falls back to display size; otherwise "p,s", e.g. NUMBER(12,2)
					// gives "12,2". Other types use display size. Any driver error leaves
					// colMaxLength as "".
					if(coltypename != null && coltypename.equalsIgnoreCase("NUMBER")){
						if(rsmd.getScale(i) == 0){
							colMaxLength = String.valueOf(rsmd.getPrecision(i));
						}else if(rsmd.getPrecision(i) == 0){
							colMaxLength = String.valueOf(rsmd.getColumnDisplaySize(i));
						} else {
							colMaxLength = String.valueOf(rsmd.getPrecision(i)) + "," + String.valueOf(rsmd.getScale(i));
						}
					} else {
						colMaxLength = String.valueOf(rsmd.getColumnDisplaySize(i));
					}
				} catch (Exception e) {}
				// 실제 Source생성 조건에서 제외하고 싶은 필드 명칭이면 아래 로직에서 스킵처리됨
				if( !this.isCrudSrcGetnExcludeField(colname)) {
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
			}
			
		} catch (Exception e) {
			// Any metadata failure discards the whole list and returns null instead of a partial
			// result.
			AppLog.error("[getColumnInfo] : " + e, e);
			return null;
		}
		
		return alData;
	}
	
	/**
	 * Lists tables, views, aliases and synonyms without schema prefixes.
	 */
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern) throws Exception{
		return this.getTableList(bSchema, tablePattern, new String[]{"TABLE", "VIEW", "ALIAS", "SYNONYM"});
	}

	/**
	 * Same four object types, with bSchemaInclude controlling the "SCHEMA.TABLE" naming.
	 */
	public ArrayList<ElTableVo> getTableList(boolean bSchema, String tablePattern, boolean bSchemaInclude) throws Exception{
		return this.getTableList(bSchema, tablePattern, new String[]{"TABLE", "VIEW", "ALIAS", "SYNONYM"}, bSchemaInclude);
	}
	
	/**
	 * Prepares the query without executing it and returns one entry per '?' placeholder, in order,
	 * carrying only the parameter type name.
	 */
	public ArrayList<ElColumnVo> getQueryParameter(String query) {
		ArrayList<ElColumnVo> parameterList = new ArrayList<ElColumnVo>();
		Connection conn = null;
		ResultSetMetaData rsmd = null;
		PreparedStatement pstmt = null;
		
		
		try {
			conn = this.getConnection();
			
			// A null connection yields an empty list rather than an exception.
			if (conn == null) {
				return parameterList; // 연결 실패 시 빈 리스트 반환
			}
			
			pstmt = conn.prepareStatement(query);
			rsmd = pstmt.getMetaData();
            
            // Parameter metadata support varies by driver; a failure is logged and the entries
            // gathered so far are returned.
            ParameterMetaData pmd = pstmt.getParameterMetaData();
            
            int parameterCount = pmd.getParameterCount();  // 파라미터 갯수 저장
			if (rsmd != null) {
				int rsmdColCount = rsmd.getColumnCount();
				
				for (int i = 1; i <= rsmdColCount; i++) {

						ElColumnVo paramVo = new ElColumnVo();
						
						paramVo.setTableName(rsmd.getTableName(i));
						paramVo.setColname(rsmd.getColumnName(i));
						paramVo.setColtypename(rsmd.getColumnTypeName(i));

					
				}
			 }
            
            if (pmd != null) {
            	for ( int i=1; i<=parameterCount; i++ ) {         // 파라미터 갯수 만큼 loop를 돌면서 지원하는 타입 결과값을 가져온다.
	    			ElColumnVo paramVo = new ElColumnVo();
	    			String paramTypeName = pmd.getParameterTypeName(i); 
	    			paramVo.setColtypename(paramTypeName);
	    			parameterList.add(paramVo);
	    		}
            }

		} catch (Exception e) {
			AppLog.error("[getQueryParameter] Unexpected error: " + e.getMessage(), e);
		} finally {
			// 리소스 해제
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
					/* ignore */}
			}
			
			if (conn != null) {
				try {
					conn.close();
				} catch (SQLException e) {
					/* ignore */}
			}
		}
		
		return parameterList;
		
	}
	
	/**
	 * Runs the query with no bound parameters.
	 */
	public ArrayList<ElColumnVo> getQueryColumn(String query) throws Exception {
		return this.getQueryColumn(query, null, null);
	}
	
	/**
	 * Executes the query, binding values when given, and describes each result column. Unlike
	 * getColumnInfo it applies no exclusion list and sets no length. Only SQLException is caught;
	 * other exceptions propagate after resources are closed.
	 */
	public ArrayList<ElColumnVo> getQueryColumn(String query, List<List<Object>> bindValues, ArrayList<ElColumnVo> vo) throws Exception {
		ArrayList<ElColumnVo> columnList = new ArrayList<ElColumnVo>();
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			conn = this.getConnection();

			if (bindValues != null && !bindValues.isEmpty()) {
				pstmt = this.prepareStatement(conn, query, bindValues, vo);
			} else {
				pstmt = conn.prepareStatement(query);
			}
			
			// The query really runs, so it must be a statement that returns a result set.
			rs = pstmt.executeQuery();
			ResultSetMetaData rsmd = rs.getMetaData();
			int columnCount = rsmd.getColumnCount();

			for (int i = 1; i <= columnCount; i++) {
				ElColumnVo columnVo = new ElColumnVo();

				columnVo.setColname(rsmd.getColumnName(i));
				columnVo.setColtype(String.valueOf(rsmd.getColumnType(i)));
				columnVo.setColtypename(rsmd.getColumnTypeName(i));
				columnVo.setTableName(rsmd.getTableName(i));
				columnVo.setColNullAble(String.valueOf(rsmd.isNullable(i)));
				columnVo.setColComment(rsmd.getColumnLabel(i));

				columnList.add(columnVo);
			}

		} catch (SQLException e) {
			AppLog.error("[getQueryColumn] : " + e.getMessage(), e);

		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (SQLException e) {
			}
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (SQLException e) {
			}
		}

		return columnList;
	}
	
	
	/**
	 * Each bindValues entry is a list holding the value at index 0 and the type name at index 2;
	 * index 1 is not read. The entry's position gives the 1-based parameter index.
	 */
	private PreparedStatement prepareStatement(Connection conn, String query, List<List<Object>> bindValues, ArrayList<ElColumnVo> vo) throws SQLException {
		PreparedStatement pstmt = conn.prepareStatement(query);
		
		
		if(bindValues != null && !bindValues.isEmpty()) {
			for(int i=0; i<bindValues.size(); i++) {
				List<Object> info = bindValues.get(i);
				Object value = info.get(0);
				
				// The type entry must be a String or the cast throws ClassCastException.
				String colType = (String) info.get(2);
				setParameter(pstmt, i+1, value, colType);
			}
		}
		
		return pstmt;
	}
	
	/**
	 * A null value is bound as VARCHAR NULL whatever colType says. Otherwise the lowercased type
	 * picks the setter, e.g. "INT" with "123" calls setInt(index, 123); unknown types fall back to
	 * setObject. A null colType with a non-null value throws NullPointerException.
	 */
	private void setParameter(PreparedStatement pstmt, int index, Object value, String colType) throws SQLException {
	    if (value == null) {
	        pstmt.setNull(index, Types.VARCHAR);
	    } else {
	        switch (colType.toLowerCase()) {
	            case "varchar":
	            case "char":
	            case "text":
	                pstmt.setString(index, value.toString());
	                break;
	            case "integer":
	            case "int":
	                // Integer.parseInt rejects text such as "12.5" with NumberFormatException,
	                // which propagates to the caller.
	                pstmt.setInt(index, Integer.parseInt(value.toString()));
	                break;
	            case "bigint":
	                pstmt.setLong(index, Long.parseLong(value.toString()));
	                break;
	            case "double":
	            case "float":
	                pstmt.setDouble(index, Double.parseDouble(value.toString()));
	                break;
	            case "boolean":
	                pstmt.setBoolean(index, Boolean.parseBoolean(value.toString()));
	                break;
	            case "date":
	                if (value instanceof java.sql.Date) {
	                    // Non-Date values must read as yyyy-[m]m-[d]d for Date.valueOf, e.g.
	                    // "2020-1-5".
	                    pstmt.setDate(index, new java.sql.Date(((java.sql.Date) value).getTime()));
	                } else {
	                    pstmt.setDate(index, java.sql.Date.valueOf(value.toString()));
	                }
	                break;
	            case "timestamp":
	                if (value instanceof Timestamp) {
	                    pstmt.setTimestamp(index, (Timestamp) value);
	                } else {
	                    // Non-Timestamp values must follow Timestamp.valueOf's yyyy-mm-dd
	                    // hh:mm:ss[.f...] form.
	                    pstmt.setTimestamp(index, Timestamp.valueOf(value.toString()));
	                }
	                break;
	            case "decimal":
	            case "numeric":
	                // Decimal text goes through BigDecimal, so no floating-point rounding occurs,
	                // e.g. "0.10" keeps scale 2.
	                pstmt.setBigDecimal(index, new BigDecimal(value.toString()));
	                break;
	            default:
	                pstmt.setObject(index, value);
	                break;
	        }
	    }
	}
	
	/**
	 * Builds a sample template value object and a process for an Oracle source, using the
	 * constructor that takes an explicit context factory and provider URL.
	 */
	public static void main(String[] args) {
		String dataSourceName = "DS_EL_WORK";
		String initContextFacrory = "weblogic.jndi.WLInitialContextFactory";
		String providerUrl = "t3://localhost:8088";
		
		ElCrudTemplateVo templateVo = new ElCrudTemplateVo();
		templateVo.setPackageName("com.example.demo");
		templateVo.setTableName("BATCH_JOB_PARAMS");
		templateVo.setArrSearch(new String[]{"KEY_NAME", "STRING_VAL"});
		templateVo.setCommVoName("com.example.demo.cmmn.DemoCommVO");
		templateVo.setDev("홍길동");
		templateVo.setTableComment("사원정보");
		templateVo.setAbstractDaoName("com.example.demo.cmmn.dao.DemoDefaultAbstractDAO");
		templateVo.setSaveFilePath("D:/temp");
		
		ElCrudTemplateProcess process = new ElCrudTemplateProcess(dataSourceName, "oracle", false, initContextFacrory, providerUrl, "camelCase");
		
	}
	
	
	
}
