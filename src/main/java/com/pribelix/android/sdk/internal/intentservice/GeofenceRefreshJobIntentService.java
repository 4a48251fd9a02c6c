/*
 * Runs geofence refreshes as queued background work. Callers pass an Intent to enqueueWork, and
 * onCreate injects GeoMode2Service from the SDK's app component. onHandleWork then passes the
 * Intent to that service and blocks on a latch until the service reports success or failure, or
 * the timeout elapses. The latch keeps the work unit alive while the asynchronous refresh runs,
 * because JobIntentService treats work as finished once onHandleWork returns.
 */
package com.pribelix.android.sdk.internal.intentservice;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 Helper class to refresh geofences after new location data is obtained.
 */

public class GeofenceRefreshJobIntentService extends JobIntentService {

    private static final String TAG = "GeofenceRefreshJobIntentService";

    /**
     * Every enqueue call uses this one job id, and JobIntentService requires the same id for all
     * work sent to one service class.
     */
    private static final int JOB_ID = 31337;

    @Inject
    GeoMode2Service geoMode2Service;

    /**
     Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, GeofenceRefreshJobIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        // Injection runs here so that geoMode2Service is set before any onHandleWork call, and the
        // cast throws if the SDK instance is not a PribeLixImpl.
        super.onCreate();

        ((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
    }

    @Override
    protected void onHandleWork(@NonNull final Intent intent) {
        // Intents without an action are dropped before the service is touched.
        if (intent.getAction() == null) {
            Logger.v(TAG, "Intent action was null - no work to do.");
            return;
        }

        // If the field was never injected, the work is skipped silently and onHandleWork returns
        // at once.
        if (geoMode2Service != null) {
            final CountDownLatch latch = new CountDownLatch(1);

            // Both callbacks count the latch down, so either outcome releases the waiting thread.
            geoMode2Service.refreshGeofencesForNewLocation(intent, new GeoMode2Service.GeoCallback() {
                @Override
                public void onSuccess() {
                    Logger.d(TAG, "Job completed successfully.");

                    latch.countDown();
                }

                @Override
                public void onFailure() {
                    Logger.e(TAG, "Error encountered during job.");

                    latch.countDown();
                }
            });

            try {
                // If the timeout elapses first, the false result of await is ignored and the work
                // ends while the refresh may still be running.
                latch.await(LocationSettings.GEO_OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS); // Wait for the refresh callback, at most 60 seconds
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and is only logged.
                Logger.e("Geo fence refresh was interrupted", e);
            }
        }
    }
}
