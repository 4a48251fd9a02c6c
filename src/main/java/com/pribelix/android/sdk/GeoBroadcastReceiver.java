/*
 * Receives boot and location broadcasts and routes each one to background work. Boot restores
 * geofence registration through the injected GeoMode2Service on an AsyncTask. A geofence
 * transition schedules a GeofenceTransitionJob, and significant distance or time changes are
 * enqueued to GeofenceRefreshJobIntentService. The constructor pulls its dependency from the SDK's
 * app component, so PribeLix must be initialised before the system creates this receiver. On the
 * boot and transition paths, goAsync keeps the broadcast open until the background step calls
 * finish.
 */
package com.pribelix.android.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.evernote.android.job.JobRequest;
import com.pribelix.android.sdk.internal.intentservice.GeofenceRefreshJobIntentService;
import com.pribelix.android.sdk.internal.jobs.GeofenceTransitionJob;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.log.Logger;

import javax.inject.Inject;

public class GeoBroadcastReceiver extends BroadcastReceiver {
    public static final String ACTION_GEO_SIGNIFICANT_DISTANCE = "com.pribelix.android.sdk.location.geo.significantdistance";
    public static final String ACTION_GEO_SIGNIFICANT_TIME = "com.pribelix.android.sdk.location.geo.significanttime";
    public static final String ACTION_GEO_TRANSITION = "com.pribelix.android.sdk.location.geo.transition";

    private static final String TAG = "GeoBroadcastReceiver";
    @Inject
    GeoMode2Service geoMode2Service;

    /**
     * getInstance throws IllegalStateException if init() has not run yet. The cast relies on init
     * only ever creating a PribeLixImpl.
     */
    public GeoBroadcastReceiver() {
        ((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int actionCode;
        if (intent == null) {
            Logger.v(TAG, "Null intent received. No work to do.");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Logger.v(TAG, "Intent action was null. No work to do.");
            return;
        }
        Logger.v(TAG, "onReceive() with action: " + action);
        // 0 = boot completed, 1 = geofence transition, 2/3 = significant distance/time
        switch (action) {
            case ACTION_GEO_SIGNIFICANT_TIME:
                actionCode = 3;
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                actionCode = 0;
                break;
            case ACTION_GEO_SIGNIFICANT_DISTANCE:
                actionCode = 2;
                break;
            case ACTION_GEO_TRANSITION:
                actionCode = 1;
                break;
            default:
                actionCode = -1;
                break;
        }
        // An unrecognised action maps to -1, passes every branch below and returns without doing
        // any work.
        if (actionCode != 0) {
            if (actionCode != 1) {
                if (actionCode == 2 || actionCode == 3) {
                    Logger.v(TAG, "Enqueuing work with GeofenceRefreshJobIntentService.");
                    // No PendingResult is taken on this path; the intent is handed to the
                    // service's queue and onReceive returns at once.
                    GeofenceRefreshJobIntentService.enqueueWork(context, intent);
                    return;
                }
                return;
            }
            // The callback runs after scheduling completes. It calls finish even when scheduling
            // reported an exception, so the broadcast is released in both outcomes.
            final PendingResult pendingResult = goAsync();
            GeofenceTransitionJob.scheduleJobAsync(intent, new JobRequest.JobScheduledCallback() {
                @Override
                public void onJobScheduled(int jobId, String tag, Exception exc) {
                    if (exc != null) {
                        Logger.e("Exception scheduling GeofenceTransitionJob", exc);
                    }
                    pendingResult.finish();
                }
            });
            return;
        }
        // The boot path also holds the broadcast open, because registration is restored off the
        // main thread.
        PendingResult pendingResult = goAsync();
        new GeoRegistrationTask(this.geoMode2Service, pendingResult).execute();
    }

    private static class GeoRegistrationTask extends AsyncTask<Void, Void, Void> {
        private GeoMode2Service geoMode2Service;
        private PendingResult pendingResult;

        GeoRegistrationTask(GeoMode2Service geoMode2Service, PendingResult pendingResult) {
            this.geoMode2Service = geoMode2Service;
            this.pendingResult = pendingResult;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // If injection left the service null, registration is skipped, but the pending result
            // is still finished so the broadcast does not stay open.
            if (geoMode2Service != null) {
                geoMode2Service.restoreRegistrationIfRequired();
            }
            this.pendingResult.finish();
            return null;
        }
    }
}
