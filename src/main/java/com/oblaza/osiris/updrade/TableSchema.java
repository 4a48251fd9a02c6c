package com.oblaza.osiris.updrade;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of a database: its name, its CREATE statement and its columns.
 */
public class TableSchema {
	private String tableName;
	private String createSql;
	/**
	 * Never null; the list starts empty and only grows.
	 */
	private List<ColumnSchema> columns = new ArrayList<ColumnSchema>();

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getCreateSql() {
		return createSql;
	}

	public void setCreateSql(String createSql) {
		this.createSql = createSql;
	}

	public List<ColumnSchema> getColumns() {
		return columns;
	}

	/**
	 * Appends one column.
	 */
	public void setColumns(ColumnSchema column) {
		// Adds rather than replaces, so adding the same column twice lists it twice. getColumns
		// returns this same list.
		columns.add(column);
	}
}
