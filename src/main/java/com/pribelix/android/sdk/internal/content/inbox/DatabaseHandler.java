/*
 * Stores inbox messages in one SQLite table through Android's SQLiteOpenHelper. Each row has a
 * local integer id and a tracking id, and the list, latest, count, hash and expiry queries are
 * limited to one tracking id. Each public method opens the database, runs one insert, update,
 * delete or query, and closes it before returning, so no connection is held between calls.
 * addMessage writes rows, the image and read-state methods later patch them, and
 * getInboxMessageFromDB turns them back into InboxMessage objects by reading columns by position
 * in COLUMN_NAMES order. A schema version change drops the table and recreates it instead of
 * migrating rows.
 */
package com.pribelix.android.sdk.internal.content.inbox;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.internal.log.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "rich_message_database";
    /**
     * Passed to SQLiteOpenHelper as the schema version. Raising it makes the helper call onUpgrade
     * on an existing database with the stored version, and a stored version above it goes to
     * onDowngrade.
     */
    private static final InboxDatabaseVersion DATABASE_VERSION_CURRENT = InboxDatabaseVersion.VERSION_5;

    private static final String TABLE_NAME = "messages";
    /* Read state is stored as an integer: 0 = false, 1 = true */
    private static final int TRUE = 1;
    private static final int FALSE = 0;

    private static final String KEY_ID = "id";
    private static final String KEY_TRACKING_ID = "tracking_id";
    private static final String KEY_SUBJECT = "subject_line";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_LABEL = "button_label";
    private static final String KEY_URL = "button_url";

    private static final String KEY_CARD_IMAGE_URL = "card_image_url";
    private static final String KEY_CARD_BACKGROUND_COLOR = "card_background_color";
    private static final String KEY_CARD_FOREGROUND_COLOR = "card_foreground_color";

    private static final String KEY_REMOTE_MSG_ID = "remote_message_id";
    private static final String KEY_PHASH = "phash";
    private static final String KEY_READ = "read_state";
    private static final String KEY_EXPIRATION = "expire_at";
    private static final String KEY_CREATED = "created_at";
    private static final String KEY_CARD_IMAGE = "card_image";
    private static final String KEY_METADATA = "metadata";

    /**
     * This order fixes the cursor indexes that getInboxMessageFromDB reads, for example index 9 is
     * remote_message_id and index 15 is metadata, so adding or reordering a column here means
     * updating those indexes too.
     */
    private static final String[] COLUMN_NAMES = new String[] { KEY_ID,
            KEY_TRACKING_ID, KEY_SUBJECT, KEY_CONTENT, KEY_LABEL, KEY_URL,
            KEY_CARD_IMAGE_URL, KEY_CARD_BACKGROUND_COLOR, KEY_CARD_FOREGROUND_COLOR, KEY_REMOTE_MSG_ID,
            KEY_PHASH, KEY_READ, KEY_EXPIRATION, KEY_CREATED, KEY_CARD_IMAGE, KEY_METADATA};

    /**
     * Maps the integer schema versions that SQLiteOpenHelper reports to named constants so
     * onUpgrade can switch on them.
     */
    private enum InboxDatabaseVersion {
        VERSION_UNKNOWN(-1),
        VERSION_1(1),
        VERSION_2(2),
        VERSION_3(3),
        VERSION_4(4),
        VERSION_5(5);

        final int versionNumber;
        InboxDatabaseVersion(int versionNo) { versionNumber = versionNo; }

        /**
         * Numbers 1 to 5 map to their constants. Any other number, for example 0 or 6, becomes
         * VERSION_UNKNOWN, which onUpgrade treats like an old version.
         */
        public static InboxDatabaseVersion fromInt(int value) {
            switch (value) {
                case 1:
                    return VERSION_1;
                case 2:
                    return VERSION_2;
                case 3:
                    return VERSION_3;
                case 4:
                    return VERSION_4;
                case 5:
                    return VERSION_5;
            }
            return VERSION_UNKNOWN;
        }
    }

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION_CURRENT.versionNumber);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The id column is INTEGER PRIMARY KEY, so SQLite assigns it on insert when addMessage
        // leaves it out. Timestamps are INTEGER seconds, read state is INTEGER 0 or 1, the card
        // image is a BLOB and metadata is JSON text. IF NOT EXISTS makes the statement do nothing
        // when the table is already present.
        String CREATE_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + KEY_ID
                + " INTEGER PRIMARY KEY,"
                + KEY_TRACKING_ID + " TEXT,"
                + KEY_SUBJECT + " TEXT," + KEY_CONTENT + " TEXT,"
                + KEY_LABEL + " TEXT," + KEY_URL + " TEXT,"

                + KEY_CARD_IMAGE_URL + " TEXT,"
                + KEY_CARD_BACKGROUND_COLOR + " TEXT,"
                + KEY_CARD_FOREGROUND_COLOR + " TEXT,"

                + KEY_REMOTE_MSG_ID + " INTEGER,"
                + KEY_PHASH + " TEXT,"
                + KEY_READ + " INTEGER,"
                + KEY_EXPIRATION + " INTEGER,"
                + KEY_CREATED + " INTEGER,"
                + KEY_CARD_IMAGE + " BLOB,"
                + KEY_METADATA + " TEXT"
                + ")";

        db.execSQL(CREATE_MESSAGES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1 to 4 and unknown all take the same path: the table is dropped and recreated,
        // so every stored message, image and read state is lost on upgrade. VERSION_5 has no case
        // and so does nothing.
        InboxDatabaseVersion currentVersion = InboxDatabaseVersion.fromInt(oldVersion);
        Logger.d("Upgrading Inbox database from " + oldVersion + " to version " + newVersion);

        switch (currentVersion) {
            case VERSION_UNKNOWN:
            case VERSION_1:
            case VERSION_2:
            case VERSION_3:
            case VERSION_4:
                upgradeToVersion5(db);
                break;
        }
    }

    /**
     * Dropping first is needed because onCreate uses IF NOT EXISTS and would otherwise keep the
     * old table and its old column layout.
     */
    private void upgradeToVersion5(SQLiteDatabase db) {
        dropTables(db);
        onCreate(db);
    }

    /**
     * SQLiteOpenHelper's default onDowngrade throws. This override instead wipes the table and
     * recreates it at the current schema, discarding all rows.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.d("Downgrading Inbox database from " + oldVersion + " to version " + newVersion);

        dropTables(db);
        onCreate(db);
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * Stores the bitmap as PNG bytes in the card_image column of the row whose id equals the
     * message's local id. This is an update only, so if no row has that id nothing is stored and
     * no row is created.
     */
    public void addImageToMessage(InboxMessage message, Bitmap image) {
        SQLiteDatabase db = this.getWritableDatabase();

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 70, baos);

        ContentValues values = new ContentValues();
        values.put(KEY_CARD_IMAGE, baos.toByteArray());

        if (db != null) {
            db.update(TABLE_NAME, values, KEY_ID + " = ?",
                    new String[]{String.valueOf(message.getLocalDbId())});
            db.close();
        }
    }

    /**
     * Returns null when no row has the message's local id, when the stored blob is null, or when
     * decoding fails. Otherwise it returns the decoded image.
     */
    public Bitmap loadImageForMessage(InboxMessage message) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        Bitmap rImage = null;

        if (db != null) {
            try {
                // ... Create new cursor
                cursor = db.query(TABLE_NAME, new String[]{KEY_CARD_IMAGE}, KEY_ID + "=?",
                        new String[]{String.valueOf(message.getLocalDbId())}, null, null, null, null);

                // ... New cursor is not empty
                if (cursor != null && cursor.moveToFirst()) {
                    byte[] readImage = cursor.getBlob(0);

                    // ... Decode the stored image
                    try {
                        if (readImage != null) {
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // inMutable asks BitmapFactory for a bitmap that callers can modify,
                            // not an immutable one.
                            bitmapOptions.inMutable=true;
                            rImage = BitmapFactory.decodeByteArray(readImage, 0, readImage.length, bitmapOptions);
                        }
                    } catch (Exception e) {
                        // An undecodable image yields no bitmap
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                // The finally block closes the cursor and then the database even when the query
                // throws, keeping to the open-use-close pattern this class uses for each call.
                db.close();
            }
        }

        return rImage;
    }

    /**
     * A null message is logged and ignored. The new row gets an id assigned by SQLite, read state
     * FALSE and the given tracking id. The row id from insert is not returned, so the passed
     * message keeps whatever local id it had.
     */
    public void addMessage(InboxMessage message, String trackingId) {
        if(message == null){
            Logger.w("Attempted to add a null message to the database!");
            return;
        }

        SQLiteDatabase db = this.getWritableDatabase();

        // InboxMessage times are in milliseconds and the table stores seconds. For example,
        // 1,700,000,000,999 ms becomes 1,700,000,000 s, because integer division drops the
        // fractional second.
        long created = message.getCreatedAt() / 1000;
        long expiry = message.getExpiry() / 1000;

        ContentValues values = new ContentValues();
        values.put(KEY_TRACKING_ID, trackingId);
        values.put(KEY_SUBJECT, message.getSubjectLine());
        values.put(KEY_CONTENT, message.getContentHtml());
        values.put(KEY_LABEL, message.getCtaButtonText());
        values.put(KEY_URL, message.getCtaButtonUrl());

        values.put(KEY_CARD_IMAGE_URL, message.getCardImageUrl());
        values.put(KEY_CARD_BACKGROUND_COLOR, message.getCardBackgroundColour());
        values.put(KEY_CARD_FOREGROUND_COLOR, message.getCardForegroundColour());

        values.put(KEY_REMOTE_MSG_ID, message.getMessageId());
        values.put(KEY_PHASH, message.getPhash());
        // Every new row starts unread, whatever read state the message object carries.
        values.put(KEY_READ, FALSE);
        values.put(KEY_CREATED, created);
        values.put(KEY_EXPIRATION, expiry);
        // Without metadata the column stays NULL, which getInboxMessageFromDB maps back to a null
        // JSONObject.
        if(message.getMetadata() != null) values.put(KEY_METADATA, message.getMetadata().toString());

        if (db != null) {
            db.insert(TABLE_NAME, null, values);
            db.close();
        }
    }

    /**
     * Looks up the row by local id. A JSONException from malformed metadata is logged and the
     * method returns null, the same result as when no row matches.
     */
    public InboxMessage getMessage(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        InboxMessage message = null;

        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, COLUMN_NAMES, KEY_ID + "=?",
                        new String[] { String.valueOf(id) }, null, null, null,
                        null);

                if (cursor != null && cursor.moveToFirst()) {
                    message = getInboxMessageFromDB(cursor);
                }

            }
            catch (JSONException e) {
                Logger.e("Malformed json:" + e);
            }
            finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        return message;
    }

    /**
     * Matches on both the remote message id and the tracking id, so the same remote id stored
     * under another tracking id is not returned. If several rows match, the first row the cursor
     * yields is used.
     */
    public InboxMessage getMessageUsingRemoteId(long remoteId, String trackingId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        InboxMessage message = null;
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, COLUMN_NAMES, KEY_REMOTE_MSG_ID
                                + "= ? AND " + KEY_TRACKING_ID + " = ?",
                        new String[] {String.valueOf(remoteId), trackingId}, null, null,
                        null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    message = getInboxMessageFromDB(cursor);
                }

            } catch (JSONException e1) {
                Logger.e("Malformed json:" + e1);
            } finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        return message;
    }

    /**
     * Sorting by created_at descending puts the newest message first, and messages created in the
     * same second are ordered by the higher remote id. Returns null when the tracking id has no
     * rows.
     */
    public InboxMessage getLatestMessage(String trackingId) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = null;
        InboxMessage message = null;
        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, COLUMN_NAMES,
                        KEY_TRACKING_ID + " = ?",
                        new String[] {trackingId}, null, null,
                        KEY_CREATED + " DESC," + KEY_REMOTE_MSG_ID + " DESC");
                if (cursor != null && cursor.moveToFirst()) {
                    message = getInboxMessageFromDB(cursor);
                }

            } catch (JSONException e1) {
                Logger.e("Malformed json:" + e1);
            } finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        return message;
    }

    /**
     * Returns a list ordered newest first, then by remote id descending. The list is never null
     * and is empty when there are no rows. The JSONException catch sits outside the loop, so a row
     * with malformed metadata ends the loop and the list holds only the rows read before it.
     */
    public List<InboxMessage> getAllMessages(String trackingId) {
        List<InboxMessage> messagesList = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;


        if (db != null) {
            try {
                cursor = db.query(TABLE_NAME, COLUMN_NAMES,
                        KEY_TRACKING_ID + " = ?",
                        new String[] {trackingId}, null, null,
                        KEY_CREATED + " DESC, " + KEY_REMOTE_MSG_ID + " DESC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        messagesList.add(getInboxMessageFromDB(cursor));
                    } while (cursor.moveToNext());
                }
            } catch (JSONException e) {
                Logger.e("Malformed json:" + e);
            } finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        return messagesList;
    }

    /**
     * Reads columns by position and expects a cursor queried with COLUMN_NAMES. Index 1 (tracking
     * id) and index 14 (card image) are skipped, so the image is loaded separately through
     * loadImageForMessage. Expiry and created are read as int seconds. Metadata text that is not
     * valid JSON throws JSONException to the caller.
     */
    private InboxMessage getInboxMessageFromDB(Cursor cursor) throws JSONException {
        int id = cursor.getInt(0);
        String subject = cursor.getString(2);
        String content = cursor.getString(3);
        String label = cursor.getString(4);
        String url = cursor.getString(5);
        String cardImageUrl = cursor.getString(6);
        String cardBackgroundColor = cursor.getString(7);
        String cardForegroundColor = cursor.getString(8);
        long remoteId = cursor.getLong(9);
        String phash = cursor.getString(10);
        int read = cursor.getInt(11);
        int expiry = cursor.getInt(12);
        int created = cursor.getInt(13);
        JSONObject metadata = cursor.getString(15) != null ? new JSONObject(cursor.getString(15)) : null;

        return new InboxMessage(id, subject, content, label, url,
                cardImageUrl,
                cardBackgroundColor,
                cardForegroundColor,
                remoteId, phash, read, expiry, created, metadata);
    }

    /**
     * Returns -1 for a null message or when no database is available. Otherwise it returns the
     * number of rows updated: 0 when no row has the message's local id and 1 when one does.
     */
    public int setMessageAsRead(InboxMessage message) {
        if(message == null){
            Logger.w("Attempted to mark a null message as read");
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();

        int rows = -1;
        ContentValues values = new ContentValues();
        values.put(KEY_READ, TRUE);

        if (db != null) {
            rows = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[] {String.valueOf(message.getLocalDbId())});
            db.close();
        }

        return rows;
    }

    /**
     * Works like setMessageAsRead and has the same return values, but writes FALSE instead of
     * TRUE.
     */
    public int setMessageAsUnread(InboxMessage message) {
        if(message == null){
            Logger.w("Attempted to mark a null message as unread");
            return -1;
        }
        SQLiteDatabase db = this.getWritableDatabase();

        int rows = -1;
        ContentValues values = new ContentValues();
        values.put(KEY_READ, FALSE);

        if (db != null) {
            rows = db.update(TABLE_NAME, values, KEY_ID + " = ?", new String[]{String.valueOf(message.getLocalDbId())});
            db.close();
        }

        return rows;
    }

    /**
     * Deletes by local id only. A message whose row is already gone, or that was never stored,
     * leaves the table unchanged.
     */
    public void deleteMessage(InboxMessage message) {
        if(message == null){
            Logger.w("Attempted to delete a null message");
            return;
        }
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            db.delete(TABLE_NAME, KEY_ID + " = ?", new String[] {String.valueOf(message.getLocalDbId())});
            db.close();
        }

    }

    /**
     * Builds a JSON summary of one tracking id's messages in the form
     * {"notification":[{"id":remoteId,"read":0 or 1},...]}, ordered by remote id descending. With
     * no rows the array is empty, giving {"notification":[]}.
     */
    public JSONObject getAllForHash(String trackingId) {
        JSONArray messages = new JSONArray();

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            Cursor cursor = null;
            try {
                // Only the remote id and read state are fetched, so cursor indexes 0 and 1 below
                // refer to those two columns.
                cursor = db.query(TABLE_NAME, new String[]{KEY_REMOTE_MSG_ID, KEY_READ},
                        KEY_TRACKING_ID + " = ?",
                        new String[] {trackingId},
                        null, null, KEY_REMOTE_MSG_ID + " DESC");

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        try {
                            JSONObject o = new JSONObject();
                            o.put("id", cursor.getLong(0));
                            o.put("read", cursor.getInt(1));
                            messages.put(o);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        JSONObject all = new JSONObject();
        try {
            all.put("notification", messages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return all;
    }

    /**
     * Returns the remote ids of the tracking id's messages, newest first by creation time, or an
     * empty list when none are stored.
     */
    public List<Long> getAllRemoteIds(String trackingId) {
        List<Long> remoteIds = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.query(TABLE_NAME, new String[]{KEY_REMOTE_MSG_ID},
                        KEY_TRACKING_ID + " = ?",
                        new String[]{trackingId},
                        null, null, KEY_CREATED + " DESC");


                if (cursor.moveToFirst()) {
                    do {
                        remoteIds.add(cursor.getLong(0));
                    } while (cursor.moveToNext());
                }
            } finally {
                if(cursor != null) {cursor.close();}

                db.close();
            }
        }

        return remoteIds;
    }

    public void deleteAllExpiredMessages(String trackingId) {
        // Expiry is stored in seconds, so the current time is converted the same way. The value is
        // bound as a string argument, and SQLite applies the column's INTEGER affinity when
        // comparing it.
        String now = "" + new Date().getTime() / 1000;
        SQLiteDatabase db = this.getWritableDatabase();

        if (db != null) {
            // A message is removed once its expiry second is strictly before now. For example,
            // with now at 1000, an expiry of 999 is deleted and 1000 is kept. Only rows of the
            // given tracking id are affected.
            db.delete(TABLE_NAME, KEY_EXPIRATION + " < ? AND " + KEY_TRACKING_ID + " = ?", new String[] {now, trackingId});
            db.close();
        }
    }

    /**
     * Counts the rows whose read state is FALSE for the tracking id by fetching their ids and
     * taking the cursor count. Returns -1 only when the database or cursor is unavailable, and 0
     * when every message is read.
     */
    public int getUnreadCount(String trackingId) {
        int total = -1;
        SQLiteDatabase db = this.getReadableDatabase();

        if (db != null)
        {
            Cursor cursor = db.query(TABLE_NAME, new String[]{KEY_ID},
                    KEY_READ + " = ? AND " + KEY_TRACKING_ID + " = ?",
                    new String[]{ Integer.toString(FALSE), trackingId },
                    null, null, null);

            if(cursor != null)
            {
                total = cursor.getCount();
                cursor.close();
            }

            db.close();
        }

        return total;
    }
}
