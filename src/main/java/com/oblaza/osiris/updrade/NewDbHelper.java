package com.oblaza.osiris.updrade;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Opens the bundled database file osiris.sqlite, copied from assets, used as the reference schema
 * during upgrade.
 */
public class NewDbHelper extends SQLiteOpenHelper {

	public static String DB_NAME = "osiris.sqlite";
	// Path to the device folder with databases
	private static String DB_PATH = "";
	private SQLiteDatabase myDataBase;
	private final Context mContext;

	public SQLiteDatabase MyDB() {
		return myDataBase;
	}

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 *
	 */
	public NewDbHelper(Context context) {
		// Version 1 with empty onCreate and onUpgrade; the schema comes from the copied file, not
		// from SQL here.
		super(context, DB_NAME, null, 1);
		this.mContext = context;
		// DB_PATH is static and is reset by every constructor call.
		DB_PATH = mContext.getFilesDir().getParent()+"/databases/";
	}

	@Override
	public synchronized void close() {
		// Closes both the helper's own handle and the one opened in openDataBase.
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
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 *
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {

			String myPath = DB_PATH + DB_NAME;

			// Read-only open used as an existence test; a missing or unreadable file gives null.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLiteException e) {

			// database does't exist yet.

		}

		if (checkDB != null) {

			checkDB.close();

		}

		return checkDB != null;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */

	private void copyDataBase() throws IOException {

		// Open your local db as the input stream

		InputStream myInput = mContext.getAssets().open(DB_NAME);

		// Path to the just created empty db

		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream

		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile

		byte[] buffer = new byte[100000];

		int length;

		try {
			// Copies until read returns 0 or less, i.e. end of stream.
			while ((length = myInput.read(buffer)) > 0) {

				myOutput.write(buffer, 0, length);

			}

			myOutput.flush();

		} finally {
			// Close the streams, also after a read or write error

			myOutput.close();

			myInput.close();
		}

	}

	/**
	 * Open the database, so we can query it
	 *
	 * @throws android.database.SQLException
	 */
	public synchronized void openDataBase() throws SQLException {

		// Open the database

		String myPath = DB_PATH + DB_NAME;

		// Read-write open; throws if createDataBase has not copied the file yet.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 */
	public void createDataBase() throws IOException {
			boolean dbExist = checkDataBase();

			// An existing file is never overwritten, so asset changes reach only fresh installs.
			if (dbExist) { } else {
				// By calling this method and empty database will be created
				// into the default system path

				// of your application so we are gonna be able to overwrite that
				// database with our database.

				this.getReadableDatabase();
				try {
					copyDataBase();
				} catch (IOException e) {
					// IOException is turned into an Error, which ordinary Exception handlers do
					// not catch.
					throw new Error("Error copying database");
				}
			}

	}

	/**
	 * Copies the database file to the app's external files folder, or to its
	 * internal files folder when external storage isn't mounted.
	 */
	public boolean copyFromDataPackgeToSdCard() throws Exception {
		// Picks external app storage when mounted, else internal files storage.
		String appFolderPath= Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? mContext.getExternalFilesDir(null)
				.getPath() : mContext.getFilesDir().getPath();
		File mainFolder = new File(appFolderPath);
		boolean success = true;
		if (!mainFolder.exists()) {
			success = mainFolder.mkdirs();
		}
		if (!success) {
			Log.d("LocaLoca", "failed to create directory");
		}
		// Closes open handles before copying so the file is not copied while in use.
		this.close();
		File dbFile = new File(mainFolder.getPath() + File.separator + DB_NAME);
		File mainDbFile = new File(DB_PATH + DB_NAME);

		if (mainDbFile.exists()) {
			copyFile(new FileInputStream(mainDbFile), new FileOutputStream(dbFile));
			// Reopens and closes the database so the helper is usable again after the copy.
			SQLiteDatabase db = this.getWritableDatabase();
			db.close();
			return true;
		}
		return false;
	}

	public static void copyFile(FileInputStream fromFile, FileOutputStream toFile)
			throws IOException {
		FileChannel fromChannel = null;
		FileChannel toChannel = null;
		try {
			fromChannel = fromFile.getChannel();
			toChannel = toFile.getChannel();
			// A single transferTo call may copy fewer bytes than requested on large files.
			fromChannel.transferTo(0, fromChannel.size(), toChannel);
		} finally {
			// Nested finally ensures toChannel closes even if closing fromChannel throws.
			try {
				if (fromChannel != null) {
					fromChannel.close();
				}
			} finally {
				if (toChannel != null) {
					toChannel.close();
				}
			}
		}
	}

	public void deleteDb() {
		// Deletes by literal file name, which matches DB_NAME only while DB_NAME is unchanged.
		mContext.deleteDatabase(DB_NAME);
	}
}
