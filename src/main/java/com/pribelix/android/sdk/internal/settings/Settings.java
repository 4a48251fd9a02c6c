/*
 * Keeps the SDK's settings in one private SharedPreferences file and adds some in-memory,
 * per-process state: session id, current activity, phash and a few per-session flags. Most getters
 * read the file on each call. Setters write through an editor with apply(), so a later read in the
 * same process already sees the new value. Some ids and dates are created on first read and then
 * stored, so later reads return the same value. At construction the class decides once whether
 * this launch falls inside the quick-launch window. updateSettingsForSessionEnd clears the
 * per-session state, so the next getSessionId starts a new session.
 */
package com.pribelix.android.sdk.internal.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.internal.log.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * @hide
 * Class responsible for storing configuration parameters locally. Most of the times the source
 * is the local shared preferences file.
 */
@Singleton
public class Settings {

    private static final String SDK_VERSION_NUMBER = "2.1.0";

    private static final String OL_INTERNAL_PREFS_FILE_NAME = "OL_PREFERENCES_KEY";
    private static final String DEVICE_UUID_KEY = "OL_DEVICE_UUID";
    private static final String PREVIOUS_TRACKING_ID_KEY = "OL_PREVIOUS_TRACKING_ID";
    private static final String TRACKING_ID_KEY = "OL_TRACKING_ID";
    private static final String APP_KEY_KEY = "OL_APP_KEY";
    private static final String PORTFOLIO_APP_KEY_KEY = "OL_PORTFOLIO_APP_KEY";
    private static final String SDK_INSTALL_DATE_KEY = "OL_LIBRARY_INSTALL_DATE";
    private static final String APP_ICON_KEY = "OL_APP_ICON_KEY";
    private static final String APP_ICON_BACKGROUND_KEY = "OL_APP_ICON_BACKGROUND_COLOR_SKEY";
    private static final String NOTIFICATION_ACTIVITY_KEY = "OL_NOTIFICATION_ACTIVITY_KEY";
    private static final String DEVICE_TOKEN_KEY = "OL_DEVICE_TOKEN";
    private static final String PREV_DEVICE_TOKEN_KEY = "OL_PREV_DEVICE_TOKEN";
    private static final String APPLICATION_LAST_LAUNCH_KEY = "OL_APPLICATION_LAST_LAUNCH_KEY";
    private static final String INBOX_SYNC_DATE_KEY = "OL_RICH_SYNC_DATE";
    private static final String TOTAL_SESSION_LENGTH_KEY = "OL_TOTAL_SESSION_LENGTH";
    private static final String SESSION_COUNT_KEY = "OL_SESSION_COUNT";
    private static final String PORTFOLIO_TRACKING_ID_KEY = "PORTFOLIO_TRACKING_ID_KEY";
    private static final String CONTAINER_NAME = "CONTAINER_NAME";
    private static final String CONTAINER_VERSION = "CONTAINER_VERSION";
    private static final String CONTAINER_OL_SDK_VERSION = "CONTAINER_OL_SDK_VERSION";
    private static final String LAST_NOTIFICATION_ID = "LAST_NOTIFICATION_ID";
    private static final String NOTIFICATION_CHANNEL_ID = "OL_NOTIFICATION_CHANNEL_ID";

    /**
     * Kept only to pass to DeviceUuidService when the device uuid must be generated.
     */
    private Context context;
    /**
     * Null means no session is active; getSessionId fills it lazily and
     * updateSettingsForSessionEnd clears it.
     */
    private String mSessionId;
    /**
     * Held in memory only; updateSettingsForSessionEnd sets it back to the empty string.
     */
    private String phash = "";

    private boolean pushMessageOpened;
    private boolean appOpenInterstitialShown;
    private Activity currentActivity;
    private boolean quickLaunch;
    /**
     * Held in memory only, unlike the persisted portfolio tracking id.
     */
    private String prevPortfolioTrackingId;
    private static final int QUICK_LAUNCH_HOURS = 12;
    private SharedPreferences preferences;
    /**
     * Zero means the value has not yet been read from preferences.
     */
    private long pribeLixSDKInstallTime;

    @Inject
    public Settings(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(OL_INTERNAL_PREFS_FILE_NAME, Context.MODE_PRIVATE);

        // Setup to see if in a quick launch window or not.
        long lastLaunchAt = getApplicationLastLaunch();

        // A launch within the last QUICK_LAUNCH_HOURS hours counts as a quick launch;
        // otherwise the last launch time is updated
        Calendar nHoursAgo= Calendar.getInstance();
        nHoursAgo.add(Calendar.HOUR, -QUICK_LAUNCH_HOURS);

        // An unset last launch reads as 0, so the first launch always lands here. The stored time
        // is written only when a launch is outside the window. The window therefore runs 12 hours
        // from the launch that opened it and is not pushed forward by later quick launches.
        if (lastLaunchAt < nHoursAgo.getTimeInMillis()) {
            quickLaunch = false;
            setApplicationLastLaunch(System.currentTimeMillis());
        }
        else {
            // The stored last-launch time is left alone, so an app opened every hour is quick for
            // 12 hours and then non-quick once, which resets the window.
            quickLaunch = true;
        }
    }

    public String getNotificationChannelId() {
        // Falls back to the SDK default channel until setNotificationChannelId has stored a value.
        return preferences.getString(NOTIFICATION_CHANNEL_ID, PribeLix.DEFAULT_NOTIFICATION_CHANNEL_ID);
    }

    public void setNotificationChannelId(String channelId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(NOTIFICATION_CHANNEL_ID, channelId);
        editor.apply();
    }


    /*
        Returns whether the app has been launched within a set period of time (default hours
        set above in the QUICK_LAUNCH_HOURS constant)
     */
    public boolean isQuickLaunch() {
        // Fixed for the life of this instance, because it is computed only in the constructor.
        return quickLaunch;
    }

    /*
        Time the app was last launched in milliseconds.
     */
    private long getApplicationLastLaunch() {
        return preferences.getLong(APPLICATION_LAST_LAUNCH_KEY, 0);
    }

    public void setApplicationLastLaunch(long timeLastLaunch) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(APPLICATION_LAST_LAUNCH_KEY, timeLastLaunch);
        editor.apply();
    }

    public int getAppIcon() {
        // Zero means no icon resource has been stored.
        return preferences.getInt(APP_ICON_KEY, 0);
    }

    public void setAppIcon(int resId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(APP_ICON_KEY, resId);
        editor.apply();
    }

    public int getIconBackgroundColor() {
        String backgroundColor = preferences.getString(APP_ICON_BACKGROUND_KEY, null);
        // Returns -1 when no color has been stored. Otherwise the stored "#RRGGBB" string is
        // parsed back, which gives a fully opaque color.
        return backgroundColor != null ? Color.parseColor(backgroundColor) : -1;
    }

    public void setIconBackgroundColor(int color) {
        // Keeps only the low 24 bits, so alpha is dropped. For example, 0x80112233 is stored as
        // "#112233".
        final String hex = String.format("#%06X", (0xFFFFFF & color));

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_ICON_BACKGROUND_KEY, hex);
        editor.apply();
    }

    /**
     * Synchronized method returning the next id for a notification
     */
    synchronized public int getNextNotificationId() {
        // Starts from 1 when nothing is stored.
        int nextNotificationId = preferences.getInt(LAST_NOTIFICATION_ID, 0) + 1;
        // Wraps before reaching Integer.MAX_VALUE: after 2147483646 the next id is 0. The method
        // is synchronized, so two callers in this process cannot get the same id from one
        // read-increment-write.
        if (nextNotificationId == Integer.MAX_VALUE) {
            nextNotificationId = 0;
        }
        preferences.edit().putInt(LAST_NOTIFICATION_ID, nextNotificationId).apply();
        return nextNotificationId;

    }

    public String getDeviceUuid() {
        // An empty string stands for "not generated yet".
        String uuid = preferences.getString(DEVICE_UUID_KEY, "");

        if (!uuid.isEmpty()) {
            return uuid;
        }
        // The app key goes into the hash, and the result is stored for good, so setAppKey should
        // run before the first call.
        uuid = DeviceUuidService.generateHashDeviceUUID(getAppKey(), context);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_UUID_KEY, uuid);
        editor.apply();

        return uuid;
    }

    public String getAppKey() {
        return preferences.getString(APP_KEY_KEY, null);
    }

    public void setAppKey(String appKey) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(APP_KEY_KEY, appKey);
        editor.apply();
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setPhash(String phash) {
        this.phash = phash;
    }

    public String getPhash() {
        return phash;
    }

    public String getTrackingId() {
        String trackingId = preferences.getString(TRACKING_ID_KEY, "");

        if (!trackingId.isEmpty()) {
            return trackingId;
        }
        else {
            // If no tracking Id is currently set then automatically use an
            // anonymous tracking id
            trackingId = generateAnonymousTrackingId();
            setTrackingId(trackingId);
            return trackingId;
        }
    }

    private String generateAnonymousTrackingId()
    {
        UUID uuid = UUID.randomUUID();
        // A UUID without dashes has 32 hex characters. Dropping the first 4 leaves 28, and the
        // 4-character "@OL@" prefix brings the total back to 32.
        return "@OL@" + uuid.toString().replace("-", "").substring(4);
    }

    public void setTrackingId(String trackingId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(TRACKING_ID_KEY, trackingId);
        editor.apply();
    }

    public void resetTrackingId() {
        // The contains check avoids an editor commit when there is nothing to remove. After
        // removal, the next getTrackingId creates a new anonymous id.
        if (preferences.contains(TRACKING_ID_KEY)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(TRACKING_ID_KEY);
            editor.apply();
        }
    }

	public String getPreviousTrackingId() {
        // Removed at each session end by updateSettingsForSessionEnd, so it only lives within one
        // session.
        return preferences.getString(PREVIOUS_TRACKING_ID_KEY, "");
	}

	public void setPreviousTrackingId(String previousTrackingId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREVIOUS_TRACKING_ID_KEY, previousTrackingId);
        editor.apply();
	}

    public long getPribeLixSDKInstallTime() {
        // The field caches the value. The preference is read at most until a non-zero time is
        // found. The first call ever stores the current time, and later calls return that same
        // install time.
        if (0 == pribeLixSDKInstallTime) {
            pribeLixSDKInstallTime = preferences.getLong(SDK_INSTALL_DATE_KEY, 0);

            if (0 == pribeLixSDKInstallTime) {
                pribeLixSDKInstallTime = System.currentTimeMillis();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(SDK_INSTALL_DATE_KEY, pribeLixSDKInstallTime);
                editor.apply();
            }
        }
        return pribeLixSDKInstallTime;
    }

    public String getSessionId() {
        if (mSessionId == null) {
            // A new random id is created on the first call after construction or after
            // updateSettingsForSessionEnd. Calls in between share it.
            mSessionId = UUID.randomUUID().toString();
        }

        return mSessionId;
    }

    public void updateSettingsForSessionEnd() {
        // Clears every per-session value. Only the previous tracking id is removed from
        // preferences; the other cleared values live in fields.
        mSessionId = null;
        prevPortfolioTrackingId = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PREVIOUS_TRACKING_ID_KEY);
        editor.apply();
        appOpenInterstitialShown = false;
        pushMessageOpened = false;
        setPhash("");
    }

    public void setPortfolioAppKey(String portfolioAppKey) {
        // An empty key is ignored, and so is a key equal to the stored one, which saves a needless
        // write.
        if( portfolioAppKey.length() > 0 && !portfolioAppKey.equals(getPortfolioAppKey())) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PORTFOLIO_APP_KEY_KEY, portfolioAppKey);
            editor.apply();
        }
    }

    public String getPortfolioAppKey() {
        return preferences.getString(PORTFOLIO_APP_KEY_KEY, null);
    }

    public void resetPortfolioAppKey() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(PORTFOLIO_APP_KEY_KEY);
        editor.apply();
    }

    public void setPortfolioTrackingId(String portfolioTrackingId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PORTFOLIO_TRACKING_ID_KEY, portfolioTrackingId);
        editor.apply();
    }

    public String getPortfolioTrackingId() {
        return preferences.getString(PORTFOLIO_TRACKING_ID_KEY, "");
    }

    public String getPrevPortfolioTrackingId() {
        return prevPortfolioTrackingId;
    }

    public void setPrevPortfolioTrackingId(String prevTrackingId) {
        // An empty id is ignored, so a value already held is kept.
        if (!prevTrackingId.equals("")) {
            prevPortfolioTrackingId = prevTrackingId;
        }
    }

    public boolean isPushMessageOpened() {
        return pushMessageOpened;
    }

    public boolean isAppOpenInterstitialShown() {
        return appOpenInterstitialShown;
    }

    public void setPushMessageOpened(boolean pushMessageOpened) {
        this.pushMessageOpened = pushMessageOpened;
    }

    public void setAppOpenInterstitialShown(boolean appOpenInterstitialShown) {
        this.appOpenInterstitialShown = appOpenInterstitialShown;
    }

    public int getSessionCount() {
        return preferences.getInt(SESSION_COUNT_KEY, 0);
    }

    public void incrementSessionCount() {
        SharedPreferences.Editor editor = preferences.edit();
        // Read, add one, then write back; this is not synchronized, unlike getNextNotificationId.
        editor.putInt(SESSION_COUNT_KEY, getSessionCount() + 1 );
        editor.apply();
    }

    public int getTotalSessionLength() {
        return preferences.getInt(TOTAL_SESSION_LENGTH_KEY, 0);
    }

    public void incrementTotalSessionLength(int sessionLength) {
        SharedPreferences.Editor editor = preferences.edit();
        // Adds the given length to the stored running total.
        editor.putInt(TOTAL_SESSION_LENGTH_KEY, getTotalSessionLength() + sessionLength );
        editor.apply();
    }

    /**
     * Returns the stored push device token.
     *
     * @return String device token for a user
     */
    public String getDeviceToken() {
        return preferences.getString(DEVICE_TOKEN_KEY, "");
    }

    /**
     * Stores the push device token.
     *
     * @param token that we need to set
     */
    public void setDeviceToken(String token) {
        // When the token changes, keep the old one as the previous device token
        if (preferences.contains(DEVICE_TOKEN_KEY)) {
            // The contains check skips the first token ever stored, so no previous token is
            // recorded then. On a real change the old value is copied to the previous-token key
            // before the new one is written.
            String oldDeviceToken = getDeviceToken();

            if (!oldDeviceToken.equals(token)) {
                Logger.d("Old registration ID was: " + oldDeviceToken);
                setPreviousDeviceToken(oldDeviceToken);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(DEVICE_TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * Returns the device token that was replaced by the last token change.
     *
     * @return String Previous device token for a user
     */
    public String getPreviousDeviceToken() {
        return preferences.getString(PREV_DEVICE_TOKEN_KEY, "");
    }

    private void setPreviousDeviceToken(String deviceToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREV_DEVICE_TOKEN_KEY, deviceToken);
        editor.apply();
    }

    public Date getInboxSyncDate() {
        // Returns null when no sync has been recorded, so callers can tell "never synced" apart
        // from the epoch.
        if (preferences.contains(INBOX_SYNC_DATE_KEY)) {
            long timeInMillis = preferences.getLong(INBOX_SYNC_DATE_KEY, 0);
            return new Date(timeInMillis);
        }
        return null;
    }

    public void setInboxSyncDate(Date d) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(INBOX_SYNC_DATE_KEY, d.getTime());
        editor.apply();
    }

    /**
     * Returns the ol sdk version for this build.
     *
     * @return String Returns the ol sdk version for this build
     */
    public String getPribeLixSDKVersion(){
        String containerName = preferences.getString(CONTAINER_NAME, null);

        String version = SDK_VERSION_NUMBER;

        if (containerName != null) {
            String containerOLSdkVersion = preferences.getString(CONTAINER_OL_SDK_VERSION, null);
            // With a container stored, the version becomes
            // "2.1.0-<containerName>-<containerSdkVersion>"; otherwise it is just "2.1.0".
            version = SDK_VERSION_NUMBER + "-" + containerName + "-" + containerOLSdkVersion;
        }

        return version;
    }

    /**
     * Set container info if the SDK is running in a container.
     */
    public void setContainer(String containerSDKVersion, String containerName, String containerVersion){
        // All three values are written in one editor, so they are applied together. The container
        // version is stored here but not read by getPribeLixSDKVersion.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CONTAINER_NAME, containerName);
        editor.putString(CONTAINER_VERSION, containerVersion);
        editor.putString(CONTAINER_OL_SDK_VERSION, containerSDKVersion);
        editor.apply();
    }
}
