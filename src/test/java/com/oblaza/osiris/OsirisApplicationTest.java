/*
 * A Robolectric test of the app's database start. On a fresh install, app_settings must have the
 * columns name and value, in that order. When an older database with only a name column and one
 * row is already installed, a new start must add the value column and keep the row.
 */
package com.oblaza.osiris;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblaza.osiris.DB.DbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OsirisApplicationTest {
    /**
     * The application Robolectric made for this test. Calling its onCreate again reruns the start
     * against the device's current files.
     */
    private final OsirisApplication app = (OsirisApplication) RuntimeEnvironment.getApplication();

    private List<String> columns(File database, String table) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(database.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> columns = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        }
        db.close();
        return columns;
    }

    @Test
    public void theStartInstallsTheBundledDatabaseAndLaterAddsWhatANewerBundleHas() {
        File installed = app.getDatabasePath(DbHelper.DB_NAME);
        // The first start already ran when Robolectric created the app, so the bundled database is
        // in place here.
        assertEquals(List.of("name", "value"), columns(installed, "app_settings"));

        // an installed database from an older bundle, which declared the name column otherwise
        app.deleteDatabase(DbHelper.DB_NAME);
        // Opening the same path after the delete creates an empty file, which the next lines shape
        // like an older install.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(installed, null);
        old.execSQL("CREATE TABLE app_settings (name VARCHAR PRIMARY KEY NOT NULL)");
        old.execSQL("INSERT INTO app_settings (name) VALUES (?)", new Object[]{"kept"});
        old.close();

        // A second onCreate plays an update starting on top of that older database.
        app.onCreate();

        assertEquals(List.of("name", "value"), columns(installed, "app_settings"));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(installed.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Finding "kept" in the first row shows the start kept the existing data rather than
        // reinstalling the bundle.
        try (Cursor rows = db.rawQuery("SELECT name FROM app_settings", null)) {
            rows.moveToFirst();
            assertEquals("kept", rows.getString(0));
        }
        db.close();
    }
}
