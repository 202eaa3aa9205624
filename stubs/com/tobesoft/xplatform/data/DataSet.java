/*
 * Stand-in for the vendor's (Tobesoft XPlatform X-API) class of the same name, which no package
 * registry serves. Written from this project's callers only: a named table of rows whose columns
 * are added as values are set.
 */
package com.tobesoft.xplatform.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {

	private String name;
	private final List<String> columnNames = new ArrayList<String>();
	private final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Adds the column unless it is already there.
	 */
	public void addColumn(String columnName) {
		if (!columnNames.contains(columnName)) {
			columnNames.add(columnName);
		}
	}

	/**
	 * Column names in the order they were added.
	 */
	public List<String> getColumnNames() {
		return Collections.unmodifiableList(columnNames);
	}

	/**
	 * Appends an empty row and returns its index.
	 */
	public int newRow() {
		rows.add(new HashMap<String, Object>());
		return rows.size() - 1;
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Sets a value in an existing row, adding the column if needed.
	 */
	public void set(int row, String columnName, Object value) {
		addColumn(columnName);
		rows.get(row).put(columnName, value);
	}

	/**
	 * The value at the row and column, or null if it was never set.
	 */
	public Object getObject(int row, String columnName) {
		return rows.get(row).get(columnName);
	}

}
