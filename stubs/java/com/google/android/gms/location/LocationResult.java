// Stand-in for Google Play services location: the locations carried by an update intent.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.List;

public class LocationResult {
    static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /**
     * Null when the intent carries no locations.
     */
    public static LocationResult extractResult(Intent intent) {
        List<Location> locations = intent == null ? null : intent.<Location>getParcelableArrayListExtra(EXTRA_LOCATIONS);
        return locations == null || locations.isEmpty() ? null : new LocationResult(locations);
    }

    public Location getLastLocation() {
        return locations.get(locations.size() - 1);
    }
}
