package com.pribelix.android.sdk.internal.location.geo;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.pribelix.android.sdk.GeoBroadcastReceiver;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages the calls to GoogleAPI to monitor significant locations (distance and time).
 * <p>
 * Location updates are only requested while LocationSettings.isLocationUpdatesRegistered
 * is set; {@link #requestLocationUpdates()} checks that flag and, when it is set,
 * registers with the Google API.
 * <p>
 * We registered separately for Significant time and Significant distance changes.
 */
@Singleton
public class SignificantLocation {

    private LocationSettings locationSettings;
    private Context context;
    private Utils utils;
    private FusedLocationProviderClient fusedLocationProviderClient;

    @Inject
    public SignificantLocation(Context context, LocationSettings locationSettings, Utils utils, FusedLocationProviderClient fusedLocationProviderClient) {
        this.locationSettings = locationSettings;
        this.context = context;
        this.utils = utils;
        this.fusedLocationProviderClient = fusedLocationProviderClient;
        // The constructor registers straight away, so the settings must already be usable at
        // injection time.
        requestLocationUpdates();
    }

    /**
     * Registration is split into two requests on separate broadcast intents, one for distance and
     * one for time.
     */
    void requestLocationUpdates() {
        configureSignificantDistanceUpdates();
        configureSignificantTimeUpdates();
    }

    private void configureSignificantDistanceUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission nothing is registered
            return;
        }
        // The action string sets this intent apart from the time-based intent in
        // GeoBroadcastReceiver.
        PendingIntent pendingIntent = utils.getPendingIntentBroadcast(context, GeoBroadcastReceiver.ACTION_GEO_SIGNIFICANT_DISTANCE, GeoBroadcastReceiver.class);

        // Only request updates while location updates are registered
        if (locationSettings.isLocationUpdatesRegistered()) {
            // Create a new location request
            LocationRequest locationRequest = LocationRequest.create();

            // Set the request accuracy to balanced power
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            // Set the request smallest displacement
            locationRequest.setSmallestDisplacement(locationSettings.significantDistanceMeters);
            // The permission can be revoked between the check above and this call, hence the
            // SecurityException catch. A null client skips registration silently.
            try {
                if (fusedLocationProviderClient != null) {
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, pendingIntent);
                }
            } catch (SecurityException se) {
                Logger.w("Locations have been disabled by user");
            }
        }
    }

    private void configureSignificantTimeUpdates() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Without fine location permission nothing is registered
            return;
        }
        PendingIntent pendingIntent = utils.getPendingIntentBroadcast(context, GeoBroadcastReceiver.ACTION_GEO_SIGNIFICANT_TIME, GeoBroadcastReceiver.class);

        // Only request updates while location updates are registered
        if (locationSettings.isLocationUpdatesRegistered()) {
            // Create a new location request
            LocationRequest locationRequest = LocationRequest.create();

            // Set the request accuracy to low power
            locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

            // Set the request interval
            locationRequest.setInterval(locationSettings.significantTimeSeconds * 1000L);
            // The fastest interval equals the interval, so the time-based updates come no more
            // often than the configured period.
            locationRequest.setFastestInterval(locationSettings.significantTimeSeconds * 1000L);
            try {
                if (fusedLocationProviderClient != null) {
                    fusedLocationProviderClient.requestLocationUpdates(locationRequest, pendingIntent);
                }
            } catch (SecurityException se) {
                Logger.w("Locations have been disabled by user ");
            }
        }
    }
}
