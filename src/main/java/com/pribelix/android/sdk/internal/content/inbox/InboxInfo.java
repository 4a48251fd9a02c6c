/*
 * Records which remote message ids are flagged for deletion, separately for each tracking id. All
 * flags live in SharedPreferences as one JSON string shaped like {"trackingId":{"remoteId":true}}.
 * Reads go through getFlaggedDeletions, which parses the whole string and picks out the tracking
 * id's object. Writes go through setFlaggedDeletions, which replaces only that tracking id's
 * entry.
 */
package com.pribelix.android.sdk.internal.content.inbox;

import android.content.Context;
import android.content.SharedPreferences;

import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.settings.Settings;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class InboxInfo {

    private static final String INBOX_INFO_SHARED_PREFERENCES = "INBOX_INFO_SHARED_PREFERENCES";
    private static final String INBOX_MESSAGE_DELETES_KEY = "INBOX_MESSAGE_DELETES_KEY";

    private SharedPreferences preferences;

    private Settings settings;

    @Inject
    public InboxInfo(Context context, Settings settings) {
        preferences = context.getSharedPreferences(INBOX_INFO_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        this.settings = settings;
    }

    /**
     * A remote id that was never flagged is absent, which isNull reports as true, so the result is
     * false. A stored value that is not a boolean is logged and also gives false.
     */
    public boolean isFlaggedForDeletion(long remoteMessageId, String trackingId) {
        boolean result = false;

        JSONObject deletes = getFlaggedDeletions(trackingId);
        try {
            String remoteId = Long.toString(remoteMessageId);
            if(!deletes.isNull(remoteId)) {
                result = deletes.getBoolean(remoteId);
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        return result;
    }

    /**
     * Reads the tracking id's object, adds the flag and writes the object back. Flagging the same
     * id twice just sets it to true again.
     */
    public void flagForDeletion(long remoteMessageId, String trackingId) {
        JSONObject deletes = getFlaggedDeletions(trackingId);

        try {
            deletes.put(Long.toString(remoteMessageId), true);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        setFlaggedDeletions(deletes, trackingId);
    }

    /**
     * Entries already stored for other tracking ids are kept. apply writes to disk in the
     * background, while later reads of these preferences in the same process see the new string at
     * once.
     */
    public void setFlaggedDeletions(JSONObject deletes, String trackingId) {
        try {
            JSONObject completeDeletes = new JSONObject(preferences.getString(INBOX_MESSAGE_DELETES_KEY, "{}"));
            completeDeletes.put(trackingId, deletes);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(INBOX_MESSAGE_DELETES_KEY, completeDeletes.toString());
            editor.apply();
        } catch (JSONException jsonEx) {
            Logger.e(jsonEx.toString());
        }
    }

    private JSONObject getFlaggedDeletions(String trackingId) {
        JSONObject deletes;

        try {
            JSONObject completeDeletes = new JSONObject(preferences.getString(INBOX_MESSAGE_DELETES_KEY, "{}"));

            if(completeDeletes.has(trackingId)) {
                deletes = completeDeletes.getJSONObject(trackingId);
            } else {
                deletes = new JSONObject();
            }

        } catch (JSONException e) {
            Logger.e("Scheduled inbox message deletion data is corrupted. Clearing all scheduled deletions.");

            // When the stored string cannot be parsed, it falls back to an empty object and passes
            // that to setFlaggedDeletions.
            deletes = new JSONObject();
            setFlaggedDeletions(deletes, trackingId);
        }

        return deletes;
    }
}
