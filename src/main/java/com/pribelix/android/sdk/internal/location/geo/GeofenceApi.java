/*
 * Refreshes geofence monitoring around a location. fetchGeofences waits for the configuration,
 * then requestRegions stamps the attempt time, builds a URL asking for at most MAX_REGIONS regions
 * and GETs it. On a usable body, monitorRegions turns the JSON array into SimpleGeofences, saves
 * the array and hands LocationMonitor the ids to drop and the geofences to add. The request
 * location and success time are written only after this succeeds, so a failed fetch keeps the
 * earlier success markers. Each handled failure reports callback.onFailure, and success reports
 * onSuccess.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches the regions near a location from the server and monitors them in place of the previous
 * ones.
 */
public class GeofenceApi {
    /**
     * Most regions asked for at once; Play services allows 100 geofences per app.
     */
    private static final int MAX_REGIONS = 20;

    /**
     * Collaborators set once by injection. LocationSettings is both read and written here: it
     * holds the request markers and the region data.
     */
    private Settings settings;
    private HttpClient httpClient;
    private LocationSettings locationSettings;
    private LocationMonitor locationMonitor;
    private ConfigService configService;
    private UrlBuilder urlBuilder;

    @Inject
    public GeofenceApi(Settings settings, HttpClient httpClient, LocationSettings locationSettings,
                       LocationMonitor locationMonitor, ConfigService configService, UrlBuilder urlBuilder) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.locationSettings = locationSettings;
        this.locationMonitor = locationMonitor;
        this.configService = configService;
        this.urlBuilder = urlBuilder;
    }

    /**
     * Nothing is requested until the config service reports completion. Any status other than
     * ERROR goes on to the request.
     */
    public void fetchGeofences(final Location location, final GeoMode2Service.GeoCallback callback) {
        configService.waitForConfigToLoad(new ConfigService.ConfigCompletionHandler() {
            @Override
            public void completedWithStatus(ConfigService.ConfigCompletionStatus status) {
                if (status == ConfigService.ConfigCompletionStatus.ERROR) {
                    callback.onFailure();
                } else {
                    requestRegions(location, callback);
                }
            }
        });
    }

    private void requestRegions(final Location location, final GeoMode2Service.GeoCallback callback) {
        // The attempt is stamped before anything can fail, so it is recorded even when URL
        // building or the network fails later.
        locationSettings.setGeofenceRequestAttemptTime();
        String url;
        try {
            // Any exception from URL building is caught, so the callback hears of the failure
            // instead of the exception escaping into the config completion handler.
            url = urlBuilder.getGeoFenceUrl(settings.getAppKey(), settings.getTrackingId(), location, MAX_REGIONS);
        } catch (Exception e) {
            Logger.e("Could not build the geo regions URL", e);
            callback.onFailure();
            return;
        }
        httpClient.httpGet(url, new HttpResponseHandler() {
            @Override
            public void onResponse(String body) {
                try {
                    // A body that is not a JSON array, such as {"regions":[]}, throws
                    // JSONException here and ends in onFailure before any monitoring changes. An
                    // empty array [] is valid and removes every earlier region.
                    monitorRegions(new JSONArray(body));
                } catch (JSONException e) {
                    Logger.e("Malformed geo regions response", e);
                    callback.onFailure();
                    return;
                }
                // Saved only after monitoring was refreshed, so these markers describe the regions
                // now in force.
                locationSettings.setGeofenceRequestLocation(location);
                locationSettings.setGeofenceRequestSuccessTime();
                callback.onSuccess();
            }

            // Transport failures and non-success statuses are reported alike; the exception, body
            // and status code are dropped.
            @Override
            public void onFailure(IOException e) {
                callback.onFailure();
            }

            @Override
            public void onError(String body, int statusCode) {
                callback.onFailure();
            }
        });
    }

    /**
     * Every current region is added again, as the geofences' PendingIntent is renewed; regions no
     * longer near are removed with their transition state.
     */
    private void monitorRegions(JSONArray regions) {
        // previous and current are both keyed by region id, and the diff below compares only those
        // keys.
        Map<String, SimpleGeofence> previous = locationSettings.restoreGeofences();
        Map<String, SimpleGeofence> current = new HashMap<>();
        locationSettings.getGeofencesFromJson(current, regions);
        locationSettings.saveGeoRegions(regions);

        List<String> idsToRemove = new ArrayList<>();
        // Example: previous {A,B} and current {B,C} give idsToRemove [A] and geofences for both B
        // and C. B is added again rather than skipped.
        for (String id : previous.keySet()) {
            if (!current.containsKey(id)) {
                idsToRemove.add(id);
            }
        }
        List<Geofence> created = new ArrayList<>();
        for (SimpleGeofence region : current.values()) {
            created.add(region.toGeofence());
        }
        // Removal and addition go in one call. The transition clean-up follows, with current as
        // the set still monitored.
        locationMonitor.refreshGeofenceMonitoring(idsToRemove, created);
        locationMonitor.clearTransitionsNotPresentForMonitoring(current);
    }
}
