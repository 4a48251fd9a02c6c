// Stand-in for Google Play services location: keeps the geofences of this process by request id
// and, when a caller delivers a transition, hands it to the PendingIntent the geofence was added with.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Map<String, PendingIntent> geofences = new HashMap<>();
    private static final Map<String, Context> contexts = new HashMap<>();

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (geofences) {
            for (Geofence geofence : request.geofences) {
                geofences.put(geofence.getRequestId(), pendingIntent);
                contexts.put(geofence.getRequestId(), context);
            }
        }
    }

    public void removeGeofences(List<String> requestIds) {
        synchronized (geofences) {
            for (String requestId : requestIds) {
                geofences.remove(requestId);
                contexts.remove(requestId);
            }
        }
    }

    /**
     * Plays the location service: tells the geofence's PendingIntent that the device crossed it.
     * Returns false when no live geofence has that id.
     */
    public static boolean deliverTransition(String requestId, int transition) {
        PendingIntent pendingIntent;
        Context context;
        synchronized (geofences) {
            pendingIntent = geofences.get(requestId);
            context = contexts.get(requestId);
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
