package com.pribelix.android.sdk.internal.location.geo;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.location.Geofence;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This class keeps track of the last tranistion states for geofences.
 * <p>
 * Check whether a transition should be delivered with {@link #hasStateTriggeredWithinTimeFrame(String, int)}
 * Save the state for a specific geofenceRegion with {@link #updateTransitionStateForRegion(String, int)} ;
 */
@Singleton
public class GeofenceTransitionState {
    /**
     * The minimum amount of time,in seconds, to honor geofence requests and ignore repeat requests
     */
    private int transitionIgnorePeriod = 5 * 60;
    /**
     * All keys live in one preferences file; clearTransitionsNotPresentForMonitoring scans every
     * key in it, so any key added here must start with a geofence id.
     */
    private SharedPreferences mPrefs;
    private final String TransitionType = "TransitionType";
    private final String TransitionTimeExit = "TransitionTimeExit";
    private final String TransitionTimeEntry = "TransitionTimeEntry";

    /**
     * Opens the shared preferences that hold the geofence transition state.
     */
    @Inject
    public GeofenceTransitionState(Context context) {
        final String GEOFENCE_TRANSITION_STATE_FILE = "GEOFENCE_TRANSITION_STATE_FILE";
        mPrefs = context.getSharedPreferences(GEOFENCE_TRANSITION_STATE_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Set from the server config; an absent config value arrives as 0, which lets every transition
     * through.
     */
    void setTransitionIgnorePeriod(int seconds) {
        transitionIgnorePeriod = seconds;
    }

    /**
     * Returns true when no time is stored for this geofence and transition kind, or when the
     * stored time is older than now minus the ignore period. Example: with a period of 300 s and
     * the last save 200 s ago, this returns false.
     */
    private boolean isTransitionOutsideOfTimeThreshold(String geofenceId, int transitionType) {
        // get a time stamp before which we don't want transitions to be allowed

        Calendar ignorePeriodStart = Calendar.getInstance();
        Logger.v("Time zone:" + ignorePeriodStart.getTimeZone());
        Logger.v("Current time:" + ignorePeriodStart);
        Logger.v("Current ignore period:" + transitionIgnorePeriod);
        ignorePeriodStart.add(Calendar.SECOND, -transitionIgnorePeriod);
        Logger.v("Time after offset:" + ignorePeriodStart);
        // Long.MAX_VALUE means "never saved", which the check below treats as deliverable.
        long lastTransitionTime = getLastTransitionTimeForGeofence(geofenceId, transitionType);
        // If this is a newer transition, or we don't find any saved transitions for this geoId
        if (Long.MAX_VALUE == lastTransitionTime || lastTransitionTime < ignorePeriodStart.getTimeInMillis()) {
            return true;
        } else {
            Logger.d("Geofence: " + geofenceId + " transition state flapping, so ignored (" + lastTransitionTime + " > " + ignorePeriodStart + ")");
            return false;
        }
    }


    /**
     * Enter and exit times are stored under separate keys; dwell and any other value share the
     * entry key.
     */
    private long getLastTransitionTimeForGeofence(String geofenceId, int transType) {
        return mPrefs.getLong(geofenceId + transitionTimeKey(transType), Long.MAX_VALUE);
    }

    /**
     * Removes every stored key whose geofence id is not a key of the given map. An empty map
     * removes all saved state.
     */
    void clearTransitionsNotPresentForMonitoring(Map<String, SimpleGeofence> geofences) {
        ArrayList<String> itemsToRemove = new ArrayList<>();
        // Keys are collected first and removed in one editor afterwards, so the preferences map is
        // not changed while it is being iterated.
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (!geofences.containsKey(getGeofenceId(entry.getKey()))) {
                Logger.v("removing: " + entry.getKey());
                itemsToRemove.add(entry.getKey());
            }
        }
        if (itemsToRemove.size() > 0) {
            SharedPreferences.Editor editor = mPrefs.edit();
            for (String item : itemsToRemove) {
                editor.remove(item);
            }
            editor.apply();
        }
    }


    /**
     * split takes a regular expression, so the three suffixes joined by "|" split off the id.
     * Example: "abcTransitionTimeExit" gives "abc". An id that itself contains one of the suffixes
     * would be cut short.
     */
    private String getGeofenceId(String key) {
        return key.split(transitionTimeKey(Geofence.GEOFENCE_TRANSITION_ENTER) + "|" +
                transitionTimeKey(Geofence.GEOFENCE_TRANSITION_EXIT) + "|" +
                transitionTypeKey())[0];
    }

    /**
     * Returns true if the transition happened outside the ignore period and should be delivered
     */
    public boolean hasStateTriggeredWithinTimeFrame(String geofenceId, int transitionType) {
        return isTransitionOutsideOfTimeThreshold(geofenceId, transitionType);
    }

    /**
     * Save the geofence state in SharedPreferences
     */
    public void updateTransitionStateForRegion(String geofenceId, int transitionType) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(geofenceId + transitionTypeKey(), transitionType);
        editor.putLong(geofenceId + transitionTimeKey(transitionType), System.currentTimeMillis());
        editor.apply();
    }


    /**
     * Translates a transition int into a more humane readable string for use in logs
     */
    public static String transitionAsString(int transitionType) {
        String friendlyTransition;
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                friendlyTransition = "ENTER";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                friendlyTransition = "EXIT";
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                friendlyTransition = "DWELL";
                break;
            default:
                friendlyTransition = "UNKNOWN";
                break;
        }
        return friendlyTransition;
    }

    private String transitionTimeKey(int transitionType) {
        // 2 is the exit transition, which matches Geofence.GEOFENCE_TRANSITION_EXIT.
        return (transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) ? TransitionTimeExit : TransitionTimeEntry;
    }

    private String transitionTypeKey() {
        return TransitionType;
    }
}
