package com.oblaza.osiris.DB;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblaza.osiris.updrade.NewDbHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the installed database, which keeps its data across updates; DbUpgradeHelper brings its
 * schema up to NewDbHelper's bundled one.
 */
public class DbHelper extends SQLiteOpenHelper {

	public static String DB_NAME = "osiris_installed.sqlite";
	private SQLiteDatabase myDataBase;
	private final Context mContext;

	public SQLiteDatabase MyDB() {
		return myDataBase;
	}

	public DbHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade means this helper never builds or changes
		// the schema itself.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
	}

	@Override
	public synchronized void close() {
		// super.close() only closes the helper's own handle; myDataBase is opened separately by
		// path, so it is closed here as well.
		super.close();
		if (myDataBase != null)
			myDataBase.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * On the first start the installed database is a copy of the bundled one, which
	 * NewDbHelper.createDataBase must have put in place; later starts keep it as it is.
	 */
	public void createDataBase() throws IOException {
		File installed = mContext.getDatabasePath(DB_NAME);
		// The copy happens only when the installed file is missing, so an existing one keeps its
		// rows. The bundled file must already exist, or FileInputStream throws
		// FileNotFoundException.
		if (!installed.exists()) {
			NewDbHelper.copyFile(new FileInputStream(mContext.getDatabasePath(NewDbHelper.DB_NAME)),
					new FileOutputStream(installed));
		}
	}

	public synchronized void openDataBase() throws SQLException {
		// Opened by path without the create flag, so createDataBase must have run first or opening
		// fails.
		myDataBase = SQLiteDatabase.openDatabase(mContext.getDatabasePath(DB_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}
}
