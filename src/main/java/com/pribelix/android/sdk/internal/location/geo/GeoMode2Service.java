package com.pribelix.android.sdk.internal.location.geo;

import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Geo mode 2: significant location updates refresh the geofences near the device, and geofence
 * transitions deliver the regions' messages. Null when Google Play services is absent.
 */
public interface GeoMode2Service {

    void registerLocationUpdates();

    void restoreRegistrationIfRequired();

    /**
     * Returns how many messages were delivered; blocks while the content is fetched, so it must
     * not run on the main thread.
     */
    int deliverGeofenceMessages(GeofencingEvent geofencingEvent) throws InterruptedException;

    /**
     * The callback fires within LocationSettings.GEO_OPERATION_TIMEOUT_SECONDS.
     */
    void refreshGeofencesForNewLocation(Intent intent, GeoCallback callback);

    /**
     * Reports the outcome of a refresh; the implementation calls onFailure at once when no
     * location is known.
     */
    interface GeoCallback {
        void onSuccess();

        void onFailure();
    }
}
