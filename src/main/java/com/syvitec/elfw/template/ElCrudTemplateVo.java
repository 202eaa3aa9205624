/*
 * Holds, as mutable properties with plain getters and setters, the settings that the saveTemplate
 * methods of ElCrudCreateAdapter receive as their crudVo and templateVo arguments: package and
 * table names, search columns, naming and output-path values, and a query string. Every field
 * starts as null, and nothing here checks or fills in a value, so callers must set whatever a
 * given generator reads before passing the object on. toString lists every field and prints the
 * search array element by element.
 */
package com.syvitec.elfw.template;

import java.util.Arrays;

public class ElCrudTemplateVo {
	private String packageName 			= null;
	private String tableName   			= null;
	/**
	 * Search column names; the setter keeps the caller's array and the getter returns that same
	 * array, so a change made through either reference shows up in both.
	 */
	private String[] arrSearch 			= null;
	private String commVoName  			= null; 
	private String dev          		= null;
	private String tableComment         = null;
	private String abstractDaoName      = null;
	private String objName              = null;
	/**
	 * Output path string, stored exactly as given; no separator handling or existence check
	 * happens here.
	 */
	private String saveFilePath         = null;
	private String tableSchem           = null;
	private String synonymTable         = null;
	private String crudWebsquare        = null;
	private String contextPath        	= null;
	private String websPackageName        	= null;
	private String websuqareLangYn      	= null;
	/**
	 * Query text, stored as given and printed in full by toString.
	 */
	private String query           = null;
	 
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public String getSynonymTable() {
		return synonymTable;
	}
	public void setSynonymTable(String synonymTable) {
		this.synonymTable = synonymTable;
	}
	public String getTableSchem() {
		return tableSchem;
	}
	public void setTableSchem(String tableSchem) {
		this.tableSchem = tableSchem;
	}
	public String[] getArrSearch() {
		return arrSearch;
	}
	public void setArrSearch(String[] arrSearch) {
		this.arrSearch = arrSearch;
	}
	public String getCommVoName() {
		return commVoName;
	}
	public void setCommVoName(String commVoName) {
		this.commVoName = commVoName;
	}
	public String getDev() {
		return dev;
	}
	public void setDev(String dev) {
		this.dev = dev;
	}
	public String getTableComment() {
		return tableComment;
	}
	public void setTableComment(String tableComment) {
		this.tableComment = tableComment;
	}
	public String getAbstractDaoName() {
		return abstractDaoName;
	}
	public void setAbstractDaoName(String abstractDaoName) {
		this.abstractDaoName = abstractDaoName;
	}
	public String getSaveFilePath() {
		return saveFilePath;
	}
	public void setSaveFilePath(String saveFilePath) {
		this.saveFilePath = saveFilePath;
	}
	public void setObjName(String objName) {
		this.objName = objName;
	}
	public String getObjName() {
		return objName;
	}
	public void setCrudWebsquare(String crudWebsquare) {
		this.crudWebsquare = crudWebsquare;
	}
	public String getCrudWebsquare() {
		return crudWebsquare;
	}
	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}
	public String getContextPath() {
		return contextPath;
	}
	public void setWebsPackageName(String websPackageName) {
		this.websPackageName = websPackageName;
	}
	public String getWebsPackageName() {
		return websPackageName;
	}
	public String getWebsuqareLangYn() {
		return websuqareLangYn;
	}
	public void setWebsuqareLangYn(String websuqareLangYn) {
		this.websuqareLangYn = websuqareLangYn;
	}
	public String getQuery() {
		return query;
	}
	public void setQuery(String query) {
		this.query = query;
	}
	
	@Override
	public String toString() {
		// Arrays.toString prints the search array's elements, or null when no array was set; the
		// other fields are joined directly, so any unset field appears as null.
		return "ElCrudTemplateVo [packageName=" + packageName + ", tableName=" + tableName + ", arrSearch=" + Arrays.toString(arrSearch) + ", commVoName=" + commVoName + ", dev=" + dev
				+ ", tableComment=" + tableComment + ", abstractDaoName=" + abstractDaoName + ", objName=" + objName + ", saveFilePath=" + saveFilePath + ", tableSchem=" + tableSchem
				+ ", synonymTable=" + synonymTable + ", crudWebsquare=" + crudWebsquare + ", contextPath=" + contextPath + ", websPackageName=" + websPackageName + ", websuqareLangYn="
				+ websuqareLangYn + ", query=" + query + "]";
	}
	
	
}
