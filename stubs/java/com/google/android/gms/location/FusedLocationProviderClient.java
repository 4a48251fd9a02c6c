// Stand-in for Google Play services location: keeps the location requests of each app (its
// application context) and, when a caller delivers a location to an app, hands it to each
// PendingIntent that app registered for updates.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FusedLocationProviderClient {
    private static final List<Registration> registrations = new ArrayList<>();

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestLocationUpdates(LocationRequest request, PendingIntent callbackIntent) {
        synchronized (registrations) {
            registrations.add(new Registration(context, callbackIntent));
        }
    }

    /**
     * Plays the location service: sends the location to every live registration of the app,
     * dropping those whose PendingIntent was cancelled. Returns how many it reached.
     */
    public static int deliverLocation(Context app, Location location) {
        int delivered = 0;
        synchronized (registrations) {
            for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
                Registration registration = it.next();
                if (registration.context != app.getApplicationContext()) {
                    continue;
                }
                Intent fillIn = new Intent();
                ArrayList<Location> locations = new ArrayList<>();
                locations.add(location);
                fillIn.putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, locations);
                try {
                    registration.callbackIntent.send(registration.context, 0, fillIn);
                    delivered++;
                } catch (PendingIntent.CanceledException e) {
                    it.remove();
                }
            }
        }
        return delivered;
    }

    private static class Registration {
        final Context context;
        final PendingIntent callbackIntent;

        Registration(Context context, PendingIntent callbackIntent) {
            this.context = context;
            this.callbackIntent = callbackIntent;
        }
    }
}
