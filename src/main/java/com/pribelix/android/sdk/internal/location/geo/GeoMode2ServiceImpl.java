/*
 * Implements geo mode 2 by delegation. Registration goes to the location monitor. Refreshing takes
 * the location from the intent or the last stored evaluation, saves it and hands it to the
 * geofence API. Delivery looks up each triggering geofence among the stored regions, asks the
 * server for its content and sends a notification when the content carries text. LocationSettings
 * is the shared state: the last evaluated location, the stored regions and the per-region
 * transition state.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.notification.NotificationSender;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class GeoMode2ServiceImpl implements GeoMode2Service {

    /**
     * Read and written by both refreshGeofencesForNewLocation and deliverGeofenceMessages.
     */
    private LocationSettings locationSettings;
    private Settings settings;
    private HttpClient httpClient;
    private LocationMonitor locationMonitor;
    private GeofenceApi geofenceApi;
    private NotificationSender notificationSender;
    private UrlBuilder urlBuilder;
    private PayloadBuilder payloadBuilder;

    /**
     * Every collaborator comes from the injector; none is created here.
     */
    @Inject
    public GeoMode2ServiceImpl(LocationSettings locationSettings, Settings settings, HttpClient httpClient,
                               LocationMonitor locationMonitor, GeofenceApi geofenceApi,
                               NotificationSender notificationSender, UrlBuilder urlBuilder,
                               PayloadBuilder payloadBuilder) {
        this.locationSettings = locationSettings;
        this.settings = settings;
        this.httpClient = httpClient;
        this.locationMonitor = locationMonitor;
        this.geofenceApi = geofenceApi;
        this.notificationSender = notificationSender;
        this.urlBuilder = urlBuilder;
        this.payloadBuilder = payloadBuilder;
    }

    @Override
    public void registerLocationUpdates() {
        // Registration itself is left entirely to the location monitor.
        locationMonitor.start();
    }

    /**
     * Location requests do not survive a reboot; they are made again when they were registered.
     */
    @Override
    public void restoreRegistrationIfRequired() {
        // Reasserts the significant-location monitoring on the monitor.
        locationMonitor.startSignificantLocationMonitoring();
    }

    /**
     * A significant time update may carry no location, in which case the last evaluated one is
     * used.
     */
    @Override
    public void refreshGeofencesForNewLocation(Intent intent, GeoCallback callback) {
        // extractResult yields null when the intent carries no location result, which selects the
        // stored fallback.
        LocationResult locationResult = LocationResult.extractResult(intent);
        Location location = locationResult != null ? locationResult.getLastLocation() : locationSettings.getLastEvaluation();
        // Reached when the intent has no result and no location was ever evaluated. The callback
        // still hears of it, so a waiting caller is not left hanging.
        if (location == null) {
            Logger.w("No location to refresh geofences for.");
            callback.onFailure();
            return;
        }
        // Saved before fetching, so a later intent without a location falls back to this one.
        locationSettings.setLastEvaluation(location);
        // The geofence API now owns the callback and reports success or failure.
        geofenceApi.fetchGeofences(location, callback);
    }

    /**
     * A region's message is delivered once per transition kind within the ignore period; the
     * transition is recorded once the server has answered.
     */
    @Override
    public int deliverGeofenceMessages(GeofencingEvent geofencingEvent) throws InterruptedException {
        // One event carries a single transition kind, applied to every geofence that triggered it.
        int transition = geofencingEvent.getGeofenceTransition();
        GeofenceTransitionState transitionState = locationSettings.getGeofenceTransitionState();
        int delivered = 0;
        for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
            // Request ids map back to regions saved earlier. A geofence whose region is no longer
            // stored is skipped without a request.
            SimpleGeofence region = locationSettings.loadGeoFence(geofence.getRequestId());
            if (region == null) {
                Logger.w("Transition for unknown geofence " + geofence.getRequestId());
                continue;
            }
            Logger.d("Geofence " + region.getName() + ": " + GeofenceTransitionState.transitionAsString(transition));
            if (!transitionState.hasStateTriggeredWithinTimeFrame(region.getId(), transition)) {
                continue;
            }
            // Blocks for up to the timeout per region. Three new regions could wait three times
            // GEO_OPERATION_TIMEOUT_SECONDS in a row.
            JSONObject geoMessage = requestGeoContent(region, transition);
            // A failure, a timeout or malformed JSON skips the region without recording the
            // transition, so the next transition can try again.
            if (geoMessage == null) {
                continue;
            }
            // A valid answer without notification text sends nothing, but still reaches the state
            // update below.
            if (geoMessage.has(NotificationSender.GEO_KEY_NOTIFICATION_TEXT)) {
                try {
                    notificationSender.sendNotification(geoMessage);
                    // Counts only notifications that were sent. Three triggering geofences with
                    // one unknown region and one answer lacking text return 1.
                    delivered++;
                } catch (JSONException e) {
                    Logger.e("Could not read geo message", e);
                }
            }
            // Runs for each parsed answer, whether or not a notification was sent or sending
            // failed.
            transitionState.updateTransitionStateForRegion(region.getId(), transition);
        }
        return delivered;
    }

    /**
     * Blocks until the server answers; null on a failure or a timeout.
     */
    private JSONObject requestGeoContent(SimpleGeofence region, int transition) throws InterruptedException {
        // One count: the first callback of any kind releases the waiting thread.
        final CountDownLatch latch = new CountDownLatch(1);
        // A one-element array, because the anonymous handler can capture only final locals but may
        // still write into this element.
        final JSONObject[] result = new JSONObject[1];
        try {
            // Building the URL, the payload or the request may throw; any such exception is caught
            // below and returns null without waiting.
            String url = urlBuilder.getGeoContentUrl(settings.getAppKey(), settings.getTrackingId());
            JSONObject payload = payloadBuilder.constructGeoContentRequest(region.getSegworksId(), transition);
            httpClient.httpPost(url, payload, new HttpResponseHandler() {
                @Override
                public void onResponse(String body) {
                    try {
                        // Stays null when the body is not valid JSON.
                        result[0] = new JSONObject(body);
                    } catch (JSONException e) {
                        Logger.e("Malformed geo content response", e);
                    }
                    // Counted down after a parse failure too, so the caller does not wait out the
                    // full timeout.
                    latch.countDown();
                }

                @Override
                public void onFailure(IOException e) {
                    // The transport failure is dropped here, and the caller sees null.
                    latch.countDown();
                }

                @Override
                public void onError(String body, int statusCode) {
                    // A non-success status gives null, the same as a failure.
                    latch.countDown();
                }
            });
        } catch (Exception e) {
            Logger.e("Could not request geo content", e);
            return null;
        }
        // The result of await is not checked: on timeout result[0] is normally still null, and an
        // interrupt propagates as InterruptedException.
        latch.await(LocationSettings.GEO_OPERATION_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        return result[0];
    }
}
