// Stand-in for Google Play services location: keeps the geofences of each app (its application
// context) by request id and, when a caller delivers a transition to an app, hands it to the
// PendingIntent the geofence was added with.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Map<Context, Map<String, PendingIntent>> geofences = new HashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static Map<String, PendingIntent> of(Context app) {
        Map<String, PendingIntent> appGeofences = geofences.get(app);
        if (appGeofences == null) {
            appGeofences = new HashMap<>();
            geofences.put(app, appGeofences);
        }
        return appGeofences;
    }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (geofences) {
            for (Geofence geofence : request.geofences) {
                of(context).put(geofence.getRequestId(), pendingIntent);
            }
        }
    }

    public void removeGeofences(List<String> requestIds) {
        synchronized (geofences) {
            of(context).keySet().removeAll(requestIds);
        }
    }

    /**
     * Plays the location service: tells the app's geofence PendingIntent that the device crossed
     * it. Returns false when the app has no live geofence with that id.
     */
    public static boolean deliverTransition(Context app, String requestId, int transition) {
        Context context = app.getApplicationContext();
        PendingIntent pendingIntent;
        synchronized (geofences) {
            pendingIntent = of(context).get(requestId);
        }
        if (pendingIntent == null) {
            return false;
        }
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        ArrayList<String> ids = new ArrayList<>();
        ids.add(requestId);
        fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_TRIGGERING_IDS, ids);
        try {
            pendingIntent.send(context, 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }
}
