/*
 * A plain holder: each of the six fields starts null and is set one at a time through its setter.
 * Nothing is checked, derived or defaulted here, so a field keeps whatever text the caller passed,
 * null included. The class holds only data and calls no other code.
 */
package com.syvitec.elfw.template;

/**
 * One table, view or synonym found in the database metadata. For a resolved synonym,
 * synonymTable holds the target table name and tableSchem the target owner.
 */
public class ElTableVo {
	private String tableCat;
	private String tableSchem;
	private String tableName;
	private String tableType;
	private String remarks;
	private String synonymTable;

	public void setTableCat(String tableCat) {
		this.tableCat = tableCat;
	}
	public String getTableSchem() {
		return tableSchem;
	}
	public void setTableSchem(String tableSchem) {
		this.tableSchem = tableSchem;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getTableType() {
		return tableType;
	}
	public void setTableType(String tableType) {
		this.tableType = tableType;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getSynonymTable() {
		return synonymTable;
	}
	public void setSynonymTable(String synonymTable) {
		this.synonymTable = synonymTable;
	}

	@Override
	public String toString() {
		// Lists all six fields in declaration order, including tableCat; a field that was never
		// set prints as the text null.
		return "ElTableVo [tableCat=" + tableCat + ", tableSchem=" + tableSchem + ", tableName=" + tableName + ", tableType=" + tableType
				+ ", remarks=" + remarks + ", synonymTable=" + synonymTable + "]";
	}
}
