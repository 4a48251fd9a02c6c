/*
 * Holds local-notification metadata as string key/value pairs in a single PersistableBundleCompat.
 * Every method passes straight through to that bundle. getInternalBundle returns the same instance
 * rather than a copy, so later changes made through this wrapper are visible to anyone already
 * holding that bundle.
 */
package com.pribelix.android.sdk.internal.notification.local;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pribelix.android.sdk.LocalNotificationMetadataBundle;

import java.util.Set;

/**
 * Wrapper around PersistableBundleCompat holding the metadata of a local notification.
 */
public final class LocalNotificationMetadataBundleImpl implements LocalNotificationMetadataBundle {
    /**
     * Created once per wrapper and never reassigned, so every method reads and writes the same
     * bundle.
     */
    private final PersistableBundleCompat internalBundle = new PersistableBundleCompat();

    public PersistableBundleCompat getInternalBundle() {
        return internalBundle;
    }

    public void putString(final String key, final String value) {
        internalBundle.putString(key, value);
    }

    public String getString(final String key, final String defaultValue) {
        // Returns defaultValue when the key is absent.
        return internalBundle.getString(key, defaultValue);
    }

    public Set<String> keys() {
        return internalBundle.keySet();
    }

    public boolean containsKey(final String key) {
        return internalBundle.containsKey(key);
    }

    public void remove(final String key) {
        internalBundle.remove(key);
    }

    public void clearAll() {
        internalBundle.clear();
    }

    public boolean isEmpty() {
        return internalBundle.isEmpty();
    }
}
