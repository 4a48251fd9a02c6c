package com.pribelix.android.sdk.internal.location.geo;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * A class to monitor geofences and significant locations. Geofences are only monitored on
 * request. We use significant locations so the devices can decide based on a combination of
 * location and time if the geo polling should take place. This allows significant location to
 * trigger polling even without the application running, which means we get good accuracy with
 * minimal effort. Signifcant time allows us to wake the device every X amount of time to check if
 * the geofences should be updated.
 */
public class LocationMonitor {

    private LocationSettings locationSettings;
    private GeofenceTransitionState geofenceTransitionState;
    private SignificantLocation sigLocation;
    private GeofenceRequester geofenceRequester;

    @Inject
    public LocationMonitor(LocationSettings locationSettings, GeofenceTransitionState geofenceTransitionState, SignificantLocation sigLocation, GeofenceRequester geofenceRequester) {
        this.locationSettings = locationSettings;
        this.geofenceTransitionState = geofenceTransitionState;
        this.sigLocation = sigLocation;
        this.geofenceRequester = geofenceRequester;
    }

    /**
     * Start the location monitoring processes, which will request geofences based on time and
     * distance.
     */
    public void start() {
        Logger.v("Refreshing geofences.");
        locationSettings.removeGeofenceRequestLocationIfExists();
        locationSettings.clearGeofenceRequestAttemptTime();
        locationSettings.setIsLocationUpdatesRegistered(true);
        sigLocation.requestLocationUpdates();
    }

    /**
     * Stop location monitoring.
     */
    public void stop() {
        // requestLocationUpdates reads the flag that was just cleared; with the flag false it
        // registers nothing.
        locationSettings.setIsLocationUpdatesRegistered(false);
        sigLocation.requestLocationUpdates();
    }

    /**
     * Start location monitoring from a restart
     */
    public void startSignificantLocationMonitoring(){
        // Registers again using whatever flag is already stored, without changing it.
        sigLocation.requestLocationUpdates();
    }

    /**
     * Drops stored transition state for geofences that are no longer monitored.
     */
    public void clearTransitionsNotPresentForMonitoring(Map<String, SimpleGeofence> mCurrentGeofences) {
        geofenceTransitionState.clearTransitionsNotPresentForMonitoring(mCurrentGeofences);
    }

    /**
     * Passes the work straight to the requester.
     */
    public void refreshGeofenceMonitoring(List<String> idsToRemove, List<Geofence> createdGeofences) {
        geofenceRequester.refreshGeofenceMonitoring(idsToRemove, createdGeofences);
    }
}
