/*
 * Converts metadata from a PersistableBundleCompat, a JSON object string or a string map into a
 * Bundle of string values. NotificationSender uses that Bundle as intent extras. A null input, or
 * for the string form an empty one, yields an empty Bundle, never null.
 */
package com.pribelix.android.sdk.internal.notification;

import android.os.Bundle;

import com.evernote.android.job.util.support.PersistableBundleCompat;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MetadataBundleMapper {

    public static Bundle getBundle(PersistableBundleCompat metadataJson) {
        final Bundle metadata = new Bundle();
        if (metadataJson != null) {
            for (String key : metadataJson.keySet()) {
                metadata.putString(key, metadataJson.getString(key, null));
            }
        }
        return metadata;
    }

    public static Bundle getBundle(String metadataJsonString) throws JSONException {
        final Bundle metadata = new Bundle();
        if (metadataJsonString != null && metadataJsonString.length() > 0) {
            // Malformed text or a JSON array throws JSONException to the caller, and nothing
            // partly filled is returned.
            final JSONObject metadataJson = new JSONObject(metadataJsonString);
            for (Iterator<String> it = metadataJson.keys(); it.hasNext(); ) {
                String key = it.next();

                // FIXME: We just assume string here. Should we treat ints as ints?
                metadata.putString(key, metadataJson.getString(key));
            }
        }
        return metadata;
    }

    public static Bundle getBundle(Map<String, String> metadataMap) {
        final Bundle metadata = new Bundle();
        if (metadataMap != null) {
            for (String key : metadataMap.keySet()) {
                // A null map value is stored as a null string extra rather than being skipped.
                metadata.putString(key, metadataMap.get(key));
            }
        }
        return metadata;
    }
}
