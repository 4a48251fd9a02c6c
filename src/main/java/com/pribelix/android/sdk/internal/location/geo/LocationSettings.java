/*
 * Persists location-monitoring state in a private SharedPreferences file: the last evaluated and
 * last geofence-request locations, request timestamps, the registered flag, the stored region list
 * and the geo config JSON. Each location is kept as several keys sharing a prefix, and the
 * provider key marks whether a location exists. The constructor reapplies the stored config,
 * filling the public distance and time fields that SignificantLocation reads and pushing the
 * ignore period into the shared GeofenceTransitionState.
 */
package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class LocationSettings {
    /**
     * Defaults used until a stored or assigned config replaces them: 1000 metres and 60*60*24 =
     * 86400 seconds, one day.
     */
    public long significantDistanceMeters = 1000L;
    public long significantTimeSeconds = 60 * 60 * 24;
    private static final String LOCATION_DATA_FILE = "OL_Location_Data";
    private SharedPreferences mLocPrefs;
    private final String LastEvaluationKey = "LastEvaluationKey";
    private final String GeoFenceRequestLocation = "GeoFenceRequest";
    private final String GeofenceRequestSuccessTime = "GeofenceRequestSuccessTime";
    private final String GeofenceRequestAttemptTime = "GeofenceRequestAttemptTime";
    private final String LocationProvider = "LocationProvider";
    private final String LocationLat = "LocLat";
    private final String LocationLong = "LocLong";
    private final String LocationAccuracy = "LocationAccuracy";
    private static final String LocationUpdatesRegisteredKey = "LocationUpdatesRegisteredKey";
    private final String GeoRegionsKey = "GeoRegionsKey";
    private final String GeoDataKey = "GeoDataKey";

    public static final long GEO_OPERATION_TIMEOUT_SECONDS = 60L;
    private GeofenceTransitionState mGeofenceTransitionState;

    @Inject
    public LocationSettings(Context context, GeofenceTransitionState geofenceTransitionState) {
        mLocPrefs = context.getSharedPreferences(LOCATION_DATA_FILE, Context.MODE_PRIVATE);
        mGeofenceTransitionState = geofenceTransitionState;
        // Restoring here makes a config saved by saveGeoDataConfig take effect as soon as the
        // object exists, before any caller reads the significant fields.
        restoreGeoDataConfig();
    }

    /**
     * Reads false when never written, so updates stay off until
     * setIsLocationUpdatesRegistered(true) is called.
     */
    boolean isLocationUpdatesRegistered() {
        return mLocPrefs.getBoolean(LocationUpdatesRegisteredKey, false);
    }

    void setIsLocationUpdatesRegistered(boolean isRegistered) {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.putBoolean(LocationUpdatesRegisteredKey, isRegistered);
        editor.apply();
    }


    /**
     * assignGeoDataConfig compares the stored number against these ordinals, so reordering the
     * constants changes which number means which mode.
     */
    public enum GeoMode {
        Unknown,
        Mode1, // This mode is no longer supported.
        Mode2
    }

    public void assignGeoDataConfig(JSONObject jsonObject) {
        try {
            // When geo_mode is missing it defaults to Mode2. A value that names no mode is not
            // Mode1, so it is compared by number rather than looked up.
            int mode = jsonObject.optInt("geo_mode", GeoMode.Mode2.ordinal());
            if (mode == GeoMode.Mode1.ordinal()) {
                Logger.e("Found geo config set to Mode 1, but this mode is no longer supported! To fix this issue set the geo config to Mode 2. Disabling geo features for now.");
            }
            // getLong throws when a key is missing, which ends the try: without
            // significant_timeperiod_s nothing changes, and without significant_distance_m the
            // time is already updated while distance and ignore period keep their old values.
            significantTimeSeconds = jsonObject.getLong("significant_timeperiod_s");
            significantDistanceMeters = jsonObject.getLong("significant_distance_m");
            // optInt returns 0 when the key is missing or not numeric, so such a config sets the
            // ignore period to 0 seconds, and then any stored transition earlier than the current
            // millisecond counts as outside the period.
            mGeofenceTransitionState.setTransitionIgnorePeriod(jsonObject.optInt("polling_geostatechangeignore_timeperiod_s"));
        } catch (JSONException e) {
            Logger.e("Exception parsing geo region config json:" + e.toString());
        }
    }

    public void setLastEvaluation(Location location) {
        setLocation(LastEvaluationKey, location);
    }

    public Location getLastEvaluation() {
        return getLocation(LastEvaluationKey);
    }

    void setGeofenceRequestLocation(Location location) {
        setLocation(GeoFenceRequestLocation, location);
    }

    public Location getGeofenceRequestLocation() {
        return getLocation(GeoFenceRequestLocation);
    }

    void setGeofenceRequestSuccessTime() {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.putLong(GeofenceRequestSuccessTime, System.currentTimeMillis());
        editor.apply();
    }

    public long getGeofenceRequestSuccessTime() {
        return mLocPrefs.getLong(GeofenceRequestSuccessTime, 0L);
    }

    void setGeofenceRequestAttemptTime() {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.putLong(GeofenceRequestAttemptTime, System.currentTimeMillis());
        editor.apply();
    }

    void clearGeofenceRequestAttemptTime() {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.remove(GeofenceRequestAttemptTime);
        editor.apply();
    }

    void removeGeofenceRequestLocationIfExists() {
        removeLocationIfExists(GeoFenceRequestLocation);
    }

    /**
     * Removal hinges on the provider entry: when it is absent nothing is touched, and once it is
     * removed getLocation returns null for this prefix.
     */
    private void removeLocationIfExists(String prefix) {
        if (mLocPrefs.getString(prefix + LocationProvider, null) != null) {
            SharedPreferences.Editor editor = mLocPrefs.edit();
            editor.remove(prefix + LocationLat);
            editor.remove(prefix + LocationLong);
            editor.remove(prefix + LocationProvider);
            editor.apply();
        }
    }

    /**
     * Keys are prefix plus field name, e.g. GeoFenceRequest + LocLat gives GeoFenceRequestLocLat;
     * null is returned when the provider key is absent.
     */
    private Location getLocation(String prefix) {
        String locProvider = mLocPrefs.getString(prefix + LocationProvider, null);
        if (locProvider != null) {
            Location loc = new Location(locProvider);
            // Coordinates are raw double bits held in long entries; a missing coordinate reads
            // Long.MAX_VALUE, whose bits convert to NaN, and a missing accuracy reads
            // Float.MAX_VALUE.
            loc.setLongitude(Double.longBitsToDouble(mLocPrefs.getLong(prefix + LocationLong, Long.MAX_VALUE)));
            loc.setLatitude(Double.longBitsToDouble(mLocPrefs.getLong(prefix + LocationLat, Long.MAX_VALUE)));
            loc.setAccuracy(mLocPrefs.getFloat(prefix + LocationAccuracy, Float.MAX_VALUE));
            return loc;
        } else {
            return null;
        }
    }

    private void setLocation(String prefix, Location location) {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        // SharedPreferences has no double type, so doubleToLongBits keeps the exact value and
        // getLocation reverses it with longBitsToDouble.
        editor.putLong(prefix + LocationLat, Double.doubleToLongBits(location.getLatitude()));
        editor.putLong(prefix + LocationLong, Double.doubleToLongBits(location.getLongitude()));
        editor.putFloat(prefix + LocationAccuracy, location.getAccuracy());
        // The provider is written in the same edit as the coordinates because its presence is what
        // getLocation and removeLocationIfExists test.
        editor.putString(prefix + LocationProvider, location.getProvider());
        editor.apply();
    }

    public void saveGeoRegions(JSONArray regions) {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.putString(GeoRegionsKey, regions.toString());
        editor.apply();
    }

    /**
     * Parses the whole stored list on every call; returns null when the id is absent or the stored
     * JSON does not parse.
     */
    public SimpleGeofence loadGeoFence(String id) {
        Map<String, SimpleGeofence> geos = restoreGeofences();
        return geos.get(id);
    }

    /**
     * Never returns null: stored JSON that is missing or does not parse yields an empty map.
     */
    public Map<String, SimpleGeofence> restoreGeofences() {
        Map<String, SimpleGeofence> geofences = new HashMap<>();
        String restoredString = mLocPrefs.getString(GeoRegionsKey, null);
        JSONArray geoFenceJson = null;
        if (restoredString != null) {
            try {
                geoFenceJson = new JSONArray(restoredString);
            } catch (JSONException e) {
                Logger.d("Error restoring geo Regions json:" + e.toString());
            }
        }
        if (geoFenceJson != null) {
            getGeofencesFromJson(geofences, geoFenceJson);
        }
        return geofences;
    }

    /**
     * Fills the caller's map in place. Each element is parsed on its own, so one with a missing
     * key or wrong type is logged and skipped while the rest load, and a later element with the
     * same id replaces an earlier one; every fence is built to report both entry and exit.
     */
    void getGeofencesFromJson(Map<String, SimpleGeofence> geofences, JSONArray geoFenceJson) {
        for (int i = 0; i < geoFenceJson.length(); i++) {
            SimpleGeofence oLGeoFence = null;
            try {
                JSONObject c = geoFenceJson.getJSONObject(i);
                String id = c.getString("id");
                String segmentworksId = c.getString("segmentworks_id");
                String name = c.getString("name");
                double latitude = c.getDouble("latitude");
                double longitude = c.getDouble("longitude");
                float radius = (float) c.getDouble("radius");
                oLGeoFence = new SimpleGeofence(
                        id,
                        segmentworksId,
                        name,
                        latitude,
                        longitude,
                        radius,
                        Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT
                );
            } catch (JSONException e) {
                Logger.e("Error creating geo fences from geo regions json", e);
            }
            if (oLGeoFence != null) {
                geofences.put(oLGeoFence.getId(), oLGeoFence);
            }
        }
    }

    /**
     * Only stores the JSON; the values take effect when assignGeoDataConfig runs, for example at
     * the next construction through restoreGeoDataConfig.
     */
    public void saveGeoDataConfig(JSONObject geoDataConfig) {
        SharedPreferences.Editor editor = mLocPrefs.edit();
        editor.putString(GeoDataKey, geoDataConfig.toString());
        editor.apply();
    }

    /**
     * When nothing is stored or it does not parse, the current field values are left as they are;
     * otherwise the config is applied through assignGeoDataConfig.
     */
    public void restoreGeoDataConfig() {
        String restoredString = mLocPrefs.getString(GeoDataKey, null);
        JSONObject geoConfigJson = null;
        if (restoredString != null) {
            try {
                geoConfigJson = new JSONObject(restoredString);
            } catch (JSONException e) {
                Logger.d("Error restoring geo config json:" + e.toString());
            }
        }
        if (geoConfigJson != null) {
            assignGeoDataConfig(geoConfigJson);
        }
    }

    public GeofenceTransitionState getGeofenceTransitionState() {
        return mGeofenceTransitionState;
    }
}
