package com.syvitec.elfw.template;

/**
 * One column of a table or query as read from the JDBC metadata, used to generate CRUD sources.
 * The type code, length and nullable flag are kept as text.
 */
public class ElColumnVo {
	/**
	 * Holds the column name as the metadata reports it.
	 */
	private String colname;
	private String coltype;
	private String coltypename;
	private String tableName;
	/**
	 * "precision" or "precision,scale" for NUMBER columns, the display size otherwise.
	 */
	private String colMaxLength;
	/**
	 * This keeps the nullable flag as text, not as a boolean.
	 */
	private String colNullAble;
	private String colComment;
	/**
	 * True when the column is part of the primary key; false until set.
	 */
	private boolean colPk;

	public String getColname() {
		return colname;
	}
	public void setColname(String colname) {
		this.colname = colname;
	}
	public String getColtype() {
		return coltype;
	}
	public void setColtype(String coltype) {
		this.coltype = coltype;
	}
	public String getColtypename() {
		return coltypename;
	}
	public void setColtypename(String coltypename) {
		this.coltypename = coltypename;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getColMaxLength() {
		return colMaxLength;
	}
	public void setColMaxLength(String colMaxLength) {
		this.colMaxLength = colMaxLength;
	}
	public String getColNullAble() {
		return colNullAble;
	}
	public void setColNullAble(String colNullAble) {
		this.colNullAble = colNullAble;
	}
	public String getColComment() {
		return colComment;
	}
	public void setColComment(String colComment) {
		this.colComment = colComment;
	}
	public boolean isColPk() {
		return colPk;
	}
	public void setColPk(boolean colPk) {
		this.colPk = colPk;
	}

	@Override
	public String toString() {
		// toString lists every field, so log output shows the whole column.
		return "ElColumnVo [colname=" + colname + ", coltype=" + coltype + ", coltypename=" + coltypename + ", tableName=" + tableName
				+ ", colMaxLength=" + colMaxLength + ", colNullAble=" + colNullAble + ", colComment=" + colComment + ", colPk=" + colPk + "]";
	}
}
