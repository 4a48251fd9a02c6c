/*
 * Tests the SDK's geofencing with fine location granted, driven through test helpers on the
 * location clients. FusedLocationProviderClient.deliverLocation hands a location to whatever
 * location registrations exist and gives a positive count once any exist.
 * GeofencingClient.deliverTransition reports whether a geofence for the named region is
 * registered. moveTo feeds a location and waits until the geofences are refreshed. cross delivers
 * a transition and waits for the job that posts notifications and sends "geo" requests to the
 * server.
 */
package com.pribelix.android.sdk;

import static com.pribelix.android.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.evernote.android.job.JobTestSupport;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.standin.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Geofencing with the location permission granted, through the SDK as the app initialises it. */
@RunWith(RobolectricTestRunner.class)
public class PribeLixGeofencingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        // The permission is granted before any test step, so the SDK may register location
        // updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private static Location at(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // A 20 m accuracy is set on every test location.
        location.setAccuracy(20);
        return location;
    }

    /**
     * Waits for the geo config to register location updates, then moves the device there and
     * waits for the geofences to be refreshed.
     */
    private void moveTo(Location location) {
        // Retries until at least one location registration exists to receive the location.
        waitUntil(() -> FusedLocationProviderClient.deliverLocation(app, location) > 0);
        shadowOf(Looper.getMainLooper()).idle(); // the location reaches GeoBroadcastReceiver
        // Waits until the JobIntentService work started by the location, which refreshes the
        // geofences, has finished.
        waitUntil(() -> ShadowJobIntentService.unfinished(app) == 0);
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    /** The device crosses a region; android-job runs the transition job right away, as it does on a device. */
    private void cross(String region, int transition) {
        // The finished-job count is taken before the transition, so the wait ends only after the
        // transition's own job has run.
        int finished = JobTestSupport.finished();
        // Fails at once if no geofence for the region is registered.
        assertTrue(GeofencingClient.deliverTransition(app, region, transition));
        waitUntil(() -> JobTestSupport.finished() > finished);
    }

    @Test
    public void aLocationNearARegionRegistersItsGeofenceAndEnteringItPostsItsMessageOnce() throws Exception {
        moveTo(at(52.2390, 21.0450)); // by the National Stadium
        // Near the stadium, the Gdansk region must have no geofence.
        assertFalse(GeofencingClient.deliverTransition(app, "region-gdansk", Geofence.GEOFENCE_TRANSITION_ENTER));

        cross("region-stadium", Geofence.GEOFENCE_TRANSITION_ENTER);

        assertEquals(1, shown().size());
        Notification entered = shown().get(0);
        assertEquals("Welcome to the stadium! Live odds are on", entered.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(entered.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());
        // The "p" extra ties the notification to the region's entry message.
        assertEquals("geo-101-enter", opens.getStringExtra("p"));
        assertEquals(StandInServer.BASE_URL + "site/live", opens.getStringExtra("URL"));
        assertNotNull(entered.extras.getParcelable(Notification.EXTRA_PICTURE));
        // The last "geo" request body names the region's segment and the transition as "enter".
        JSONObject asked = server.received("geo").get(server.received("geo").size() - 1);
        assertEquals("seg-101", asked.getJSONObject("geoRegion").getString("segmentId"));
        assertEquals("enter", asked.getJSONObject("geoRegion").getString("status"));

        // within the ignore time frame a second entry posts nothing
        int asks = server.received("geo").size();
        // The repeat entry must add neither a notification nor a "geo" request.
        cross("region-stadium", Geofence.GEOFENCE_TRANSITION_ENTER);
        assertEquals(1, shown().size());
        assertEquals(asks, server.received("geo").size());

        // another region near by has its own message for leaving it
        cross("region-airport", Geofence.GEOFENCE_TRANSITION_EXIT);
        assertEquals(2, shown().size());
        // The first request after the count taken above is the exit report.
        assertEquals("exit", server.received("geo").get(asks).getJSONObject("geoRegion").getString("status"));
    }

    @Test
    public void movingAwaySwapsTheGeofencesForTheRegionsNearTheNewLocation() {
        moveTo(at(52.2390, 21.0450));
        assertFalse(GeofencingClient.deliverTransition(app, "region-gdansk", Geofence.GEOFENCE_TRANSITION_DWELL));

        moveTo(at(54.3900, 18.6400)); // in Gdansk
        // After the move, only the Gdansk geofence is registered; the two regions near the stadium
        // are gone.
        assertTrue(GeofencingClient.deliverTransition(app, "region-gdansk", Geofence.GEOFENCE_TRANSITION_DWELL));
        assertFalse(GeofencingClient.deliverTransition(app, "region-stadium", Geofence.GEOFENCE_TRANSITION_DWELL));
        assertFalse(GeofencingClient.deliverTransition(app, "region-airport", Geofence.GEOFENCE_TRANSITION_DWELL));
    }

    @Test
    public void aRebootRestoresTheLocationUpdates() {
        moveTo(at(52.2390, 21.0450));
        // a reboot takes every PendingIntent with it
        for (String action : new String[]{GeoBroadcastReceiver.ACTION_GEO_SIGNIFICANT_DISTANCE, GeoBroadcastReceiver.ACTION_GEO_SIGNIFICANT_TIME}) {
            // With FLAG_NO_CREATE, getBroadcast returns null if no such registration exists, so
            // cancel would then throw NullPointerException. That also checks that both
            // registrations existed.
            registration(action, PendingIntent.FLAG_NO_CREATE).cancel();
        }
        assertEquals(0, FusedLocationProviderClient.deliverLocation(app, at(52.2390, 21.0450)));

        // Idling the main looper lets the boot receiver run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        waitUntil(() -> registration(GeoBroadcastReceiver.ACTION_GEO_SIGNIFICANT_TIME, PendingIntent.FLAG_NO_CREATE) != null);
        // Both the distance and the time registrations are restored, so the location reaches two
        // of them.
        assertEquals(2, FusedLocationProviderClient.deliverLocation(app, at(52.2390, 21.0450)));
    }

    /**
     * With flags FLAG_NO_CREATE, this finds a registration only if one exists with the same
     * component, action and request code 0.
     */
    private PendingIntent registration(String action, int flags) {
        return PendingIntent.getBroadcast(app, 0, new Intent(app, GeoBroadcastReceiver.class).setAction(action), flags);
    }
}
