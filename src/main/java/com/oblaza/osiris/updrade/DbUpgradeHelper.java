package com.oblaza.osiris.updrade;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.oblaza.osiris.DB.DbHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Brings the installed database up to the schema of the bundled database by adding missing tables
 * and columns; it never drops or changes existing columns.
 */
public class DbUpgradeHelper {



	/**
	 * Query to fetch all tables.
	 */
	private static final String queryFetchTables = "SELECT * FROM sqlite_master WHERE type = 'table'";

	/**
	 * Main entry point for static class
	 * @return Always false.
	 */
	public static boolean upgrade(Context context) throws Exception {
		// Never set to true, so the return value carries no information.
		boolean anyChanges = false;
		DbHelper dbHelper = new DbHelper(context);
		NewDbHelper newDbHelper = new NewDbHelper(context);
		try {
			// Both databases must be opened before fetching, because getCursor uses each helper's
			// MyDB() handle.
			dbHelper.openDataBase(); //Open existing database
			newDbHelper.openDataBase(); //Open newer version of database

			//Fetch all table details
			ArrayList<String> oldTableList = fetchTableList(dbHelper);
			ArrayList<String> newTableList = fetchTableList(newDbHelper);

			//Create schema map
			HashMap<String, TableSchema> oldSchemaMap = oldTableList != null ? fetchSchemaMap(dbHelper, oldTableList) : null;

			//Create schema map from newer version of app
			HashMap<String, TableSchema> newSchemaMap = newTableList != null ? fetchSchemaMap(newDbHelper, newTableList) : null;

			// Throws NullPointerException if either map is null, that is, when either database has
			// no tables.
			compareSchemaAndDoRequiredChanges(dbHelper, oldSchemaMap, newDbHelper, newSchemaMap);

		}
		catch (Exception ex) {
			// Rethrown unchanged; the finally block closes both databases either way.
			throw ex;
		}
		finally {
			dbHelper.close();
			newDbHelper.close();
		}
		return anyChanges;
	}

	/**
	 * Compare schema from existing old database to newer version of database.
	 */
	private static void compareSchemaAndDoRequiredChanges(DbHelper oldDbHelper, HashMap<String, TableSchema> oldSchemaMap, NewDbHelper newDbHelper, HashMap<String, TableSchema> newSchemaMap) throws Exception {
		//Identify new tables
		ArrayList<String> tablesToAdd = null;
		// Tables are matched by exact, case-sensitive name.
		for (String tableName : newSchemaMap.keySet()) {
			if (!oldSchemaMap.containsKey(tableName)) {
				if (tablesToAdd == null) {
					tablesToAdd = new ArrayList<String>();
				}
				tablesToAdd.add(tableName);
			}
		}

		// New tables are created first, so the loop below never alters a table that was just
		// created.
		addNewTablesToOldDb(oldDbHelper, newSchemaMap, tablesToAdd); // add new tables if available

		//Identify changed tables and add columns as necessary without dropping tables.
		for (String oldTableName : oldSchemaMap.keySet() ) {
			if (newSchemaMap.containsKey(oldTableName)) {
				TableSchema oldTableSchema = oldSchemaMap.get(oldTableName);
				TableSchema newTableSchema = newSchemaMap.get(oldTableName);
				alterTableInOldDbAsInNewDb(oldDbHelper, oldTableSchema, newTableSchema); // alter table as per the new table if changes made to any column
			}
		}

	}

	/**
	 * Alter table as per new schema. Identifies newly added columns and add them to oldSchema.
	 */
	private static void alterTableInOldDbAsInNewDb(DbHelper oldDbHelper, TableSchema oldTableSchema, TableSchema newTableSchema) throws Exception {
		// Guards against mismatched schemas; both come from the same map key, so names normally
		// match.
		if (!oldTableSchema.getTableName().equals(newTableSchema.getTableName())) {
			return;
		}
		ArrayList<ColumnSchema> columnsToAdd = null;
		if (oldTableSchema.getColumns() != null && newTableSchema.getColumns() != null) {
			for (int i = 0; i < newTableSchema.getColumns().size(); i++) {
				// A column is missing when no old column has its name, which SQLite compares
				// without case; one whose type, default, nullability or key changed stays as it is.
				boolean columnExists = false;
				for (ColumnSchema oldColumn : oldTableSchema.getColumns()) {
					columnExists |= oldColumn.name.equalsIgnoreCase(newTableSchema.getColumns().get(i).name);
				}
				if (!columnExists) {
					if (columnsToAdd == null) {
						columnsToAdd = new ArrayList<ColumnSchema>();
					}
					columnsToAdd.add(newTableSchema.getColumns().get(i));
				}
			}
		}
		//columnsToAdd contains all columns that need to be added.
		if (columnsToAdd != null && columnsToAdd.size() > 0) {
			// Each column is added in its own statement because SQLite's ALTER TABLE adds one
			// column at a time.
			for (int i = 0; i < columnsToAdd.size(); i++) {
				StringBuilder builder = new StringBuilder("ALTER TABLE ");
				builder.append(oldTableSchema.getTableName()).append(" ADD COLUMN ");
				builder.append(columnsToAdd.get(i).toString());

				SQLiteDatabase mSQLiteDatabase = oldDbHelper.MyDB();
				mSQLiteDatabase.execSQL(builder.toString());
			}
		}
	}

	/**
	 * Add all tables to oldDb which are missing
	 */
	private static void addNewTablesToOldDb(DbHelper oldDbHelper, HashMap<String, TableSchema> newSchemaMap, ArrayList<String> tablesToAdd) throws Exception {
		if (tablesToAdd != null && tablesToAdd.size() > 0) {
			for (int i = 0; i < tablesToAdd.size(); i++) {
				TableSchema tableSchema = newSchemaMap.get(tablesToAdd.get(i));
				SQLiteDatabase mSQLiteDatabase = oldDbHelper.MyDB();
				// Replays the new database's original CREATE TABLE text, so constraints come
				// across as declared.
				mSQLiteDatabase.execSQL(tableSchema.getCreateSql());
			}
		}
	}

	/**
	 * Delete tables not available in newer version of DB
	 */
	private static void removeTablesFromOldDb(DbHelper oldDbHelper, ArrayList<String> tablesRemoved) throws Exception {
		// Null or empty lists are ignored.
		if (tablesRemoved != null && tablesRemoved.size() > 0) {
			for (int i = 0; i < tablesRemoved.size(); i++) {
				String tableName = tablesRemoved.get(i);
				StringBuilder builder = new StringBuilder("DROP TABLE IF EXISTS ");
				builder.append(tableName);
				SQLiteDatabase mSQLiteDatabase = oldDbHelper.MyDB();
				mSQLiteDatabase.execSQL(builder.toString());

			}
		}
	}

	/**
	 * Fetch column information of the listed tables from the given database.
	 */
	private static HashMap<String, TableSchema> fetchSchemaMap(SQLiteOpenHelper dbHelper,
															   ArrayList<String> tableLists) throws Exception {
		// Returns null, not an empty map, when there are no table names.
		HashMap<String, TableSchema> schemaMap = null;
		if (tableLists != null && tableLists.size() > 0) {
			schemaMap = new HashMap<String, TableSchema>();

			StringBuilder builder = null;
			for (int i = 0; i < tableLists.size(); i++) {
				builder = new StringBuilder("PRAGMA table_info(");
				builder.append(tableLists.get(i)).append(")");
				// Created before reading columns so each column is appended to this table's
				// schema.
				TableSchema tableSchema = getTableSchema(dbHelper, tableLists.get(i));
				Cursor cursor = getCursor(dbHelper, builder.toString());
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					ColumnSchema columnSchema = null;
					for (int j = 0; j < cursor.getCount(); j++) {
						columnSchema = new ColumnSchema();
						// Each field is read as a string, so notnull and pk arrive as "0" or "1",
						// matching ColumnSchema's checks.
						columnSchema.dflt_value = cursor.getString(cursor.getColumnIndex("dflt_value"));
						columnSchema.name = cursor.getString(cursor.getColumnIndex("name"));
						columnSchema.notnull = cursor.getString(cursor.getColumnIndex("notnull"));
						columnSchema.pk = cursor.getString(cursor.getColumnIndex("pk"));
						columnSchema.type = cursor.getString(cursor.getColumnIndex("type"));

						tableSchema.setColumns(columnSchema);
						cursor.moveToNext();
					}
				}
				cursor.close();

				schemaMap.put(tableLists.get(i), tableSchema);
			}
		}

		return schemaMap;
	}

	private static TableSchema getTableSchema(SQLiteOpenHelper helper, String tableName) throws Exception {
		TableSchema tableSchema = null;
		if (!TextUtils.isEmpty(tableName)) {
			// The name is placed inside single quotes unescaped; a name containing a quote breaks
			// the query.
			StringBuilder builder = new StringBuilder("SELECT sql FROM sqlite_master WHERE tbl_name = '");
			builder.append(tableName).append("'");
			String createTableSql = "";
			Cursor cursor = getCursor(helper, builder.toString());
			// Assumes a row exists; the first sqlite_master row with this tbl_name may be an
			// index, whose sql can be null.
			cursor.moveToFirst();
				createTableSql = cursor.getString(cursor.getColumnIndex("sql"));
			cursor.close();

			tableSchema = new TableSchema();
			tableSchema.setCreateSql(createTableSql);
			tableSchema.setTableName(tableName);
		}
		return tableSchema;
	}

	/**
	 * Fetch all table names from database
	 */
	private static ArrayList<String> fetchTableList(SQLiteOpenHelper mDatabaseHelper) throws Exception {
		ArrayList<String> tableList = null;
		Cursor cursor = null;
		try {
			// Lists every table, including SQLite internal ones such as sqlite_sequence when
			// present.
			cursor = getCursor(mDatabaseHelper, queryFetchTables);
			if (cursor.getCount() > 0) {
				tableList = new ArrayList<String>();
				cursor.moveToFirst();
				String tableName;
				for (int i = 0; i < cursor.getCount(); i++) {
					tableName =  cursor.getString(cursor.getColumnIndex("tbl_name"));
					// The contains check removes duplicate names.
					if (!TextUtils.isEmpty(tableName) && !tableList.contains(tableName)) {
						tableList.add(tableName);
					}
					cursor.moveToNext();
				}
			}
		}
		catch (Exception ex) {
			throw ex;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Null when the query returns no rows.
		return tableList;
	}

	/**
	 * Only DbHelper and NewDbHelper expose MyDB(), so any other helper type throws.
	 */
	public static Cursor getCursor(SQLiteOpenHelper helper, String query) throws Exception {
		Cursor cursor = null;
		if (helper instanceof DbHelper) {
			cursor = ((DbHelper) helper).MyDB().rawQuery(query, null);
		}
		else if (helper instanceof NewDbHelper) {
			cursor = ((NewDbHelper) helper).MyDB().rawQuery(query, null);
		}
		else {
			throw new UnsupportedOperationException("Unsupported DbHelper class: Supports only DbHelper and NewDbHelper");
		}
		return cursor;
	}

}
