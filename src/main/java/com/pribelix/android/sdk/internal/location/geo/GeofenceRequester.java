/*
 * Applies a geofence diff through Play services' GeofencingClient. Ids to drop are removed first,
 * then the new geofences are added in a single request tied to one broadcast PendingIntent.
 * Nothing is sent unless fine location permission is granted.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.pribelix.android.sdk.GeoBroadcastReceiver;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.List;

import javax.inject.Inject;

/**
 * Adds and removes geofences with Play services; transitions come back to GeoBroadcastReceiver.
 */
public class GeofenceRequester {

    private Context context;
    private Utils utils;

    @Inject
    public GeofenceRequester(Context context, Utils utils) {
        this.context = context;
        this.utils = utils;
    }

    public void refreshGeofenceMonitoring(List<String> idsToRemove, List<Geofence> createdGeofences) {
        // The check avoids a call that would be refused. The SecurityException catch below still
        // covers permission that is revoked between this check and the calls.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission nothing is monitored
            return;
        }
        GeofencingClient geofencingClient = LocationServices.getGeofencingClient(context);
        try {
            // Empty lists are skipped. GeofencingRequest.Builder.build throws when no geofence has
            // been added.
            if (!idsToRemove.isEmpty()) {
                geofencingClient.removeGeofences(idsToRemove);
            }
            if (!createdGeofences.isEmpty()) {
                // The intent is built only when there is something to add, and every added
                // geofence delivers its transitions through it.
                PendingIntent pendingIntent = utils.getPendingIntentBroadcast(context, GeoBroadcastReceiver.ACTION_GEO_TRANSITION, GeoBroadcastReceiver.class);
                GeofencingRequest request = new GeofencingRequest.Builder()
                        .addGeofences(createdGeofences)
                        .build();
                geofencingClient.addGeofences(request, pendingIntent);
            }
        } catch (SecurityException se) {
            Logger.w("Locations have been disabled by user");
        }
    }
}
