package com.pribelix.android.sdk;

import java.util.Set;

/**
 * String metadata handed to a scheduled local notification; create one with
 * PribeLix.createLocalNotificationMetadataBundle().
 */
public interface LocalNotificationMetadataBundle {
    /**
     * Only strings are stored, so other types must be converted first.
     */
    void putString(String key, String value);

    String getString(String key, String defaultValue);

    Set<String> keys();

    boolean containsKey(String key);

    void remove(String key);

    void clearAll();

    boolean isEmpty();
}
