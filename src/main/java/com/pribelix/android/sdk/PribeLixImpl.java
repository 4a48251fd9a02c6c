/*
 * Sets up the SDK, then forwards each public call to one injected service. The constructor builds
 * the dependency component and injects the fields first, because every later step reads them. It
 * then stores keys, icon and tracking ids in Settings. It starts loading remote config, whose
 * handler turns on geo location updates, picks or creates the notification channel, and optionally
 * registers activity lifecycle callbacks. The other methods delegate to the session, tag, event,
 * notification, interstitial and inbox services or read Settings. automaticallyTrackSessions,
 * fixed at construction, decides whether manual resume and pause calls reach the session service.
 */
package com.pribelix.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import com.pribelix.android.sdk.callbacks.GetTagResponseHandler;
import com.pribelix.android.sdk.callbacks.SplitTestResponseHandler;
import com.pribelix.android.sdk.content.interstitial.Placement;
import com.pribelix.android.sdk.dagger.AppComponent;
import com.pribelix.android.sdk.dagger.DaggerAppComponent;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.GoogleApiAvailabilityWrapper;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.config.ConfigService;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.location.geo.LocationSettings;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.PribeLixUrls;
import com.pribelix.android.sdk.internal.network.ProductionUrls;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;
import com.pribelix.android.sdk.internal.tracking.event.EventService;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.internal.tracking.tag.TagService;
import com.pribelix.android.sdk.tracking.tag.TagType;

import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

/**
 * The constructor is protected, so instances are built only from this package or a subclass.
 */
public class PribeLixImpl extends PribeLix {

    @Inject
    AppDetails appDetails;
    @Inject
    Settings settings;
    @Inject
    ConfigService configService;
    @Inject
    GeoMode2Service geoMode2Service;
    @Inject
    SessionService sessionService;
    @Inject
    RemoteNotificationService remoteNotificationService;
    @Inject
    LocalNotificationService localNotificationService;
    @Inject
    TagService tagService;
    @Inject
    EventService eventService;
    @Inject
    InterstitialService interstitialService;
    @Inject
    InboxUtility inboxUtility;
    @Inject
    LocationSettings locationSettings;

    @Inject
    Utils utils;

    /**
     * Can be null; the constructor checks it before creating the default channel and logs an error
     * instead of creating one.
     */
    @Inject
    NotificationManager notificationManager;

    /**
     * Copied from the options in the constructor; when true, lifecycle callbacks handle sessions
     * and registerResume and registerPause do nothing.
     */
    private final boolean automaticallyTrackSessions;

    /**
     * Kept after injection so other objects, such as the lifecycle callbacks registered in the
     * constructor, can be injected from the same component; getAppComponent exposes it to callers.
     */
    protected AppComponent appComponent;

    public AppComponent getAppComponent() {
        return appComponent;
    }

    /**
     * Static, so it must be set through setPribeLixUrls before an instance is constructed;
     * doInjection reads it once when building the component, and later changes do not reach an
     * existing component.
     */
    protected static PribeLixUrls pribeLixUrls = new ProductionUrls();

    public static void setPribeLixUrls(PribeLixUrls pribeLixUrls) {
        PribeLixImpl.pribeLixUrls = pribeLixUrls;
    }

    protected void doInjection(Application application, Options options) {
        appComponent = DaggerAppComponent.builder()
                .applicationContext(application.getApplicationContext())
                .options(options)
                .hasGoogleDependencies(GoogleApiAvailabilityWrapper.isGoogleApiAvailable(application))
                .pribeLixUrls(pribeLixUrls)
                .build();
        appComponent.inject(this);
    }

    /**
     * Injection must come first, since every following step uses injected fields.
     */
    protected PribeLixImpl(Application application, Options options) {
        doInjection(application, options);

        Logger.d("PribeLix Android SDK Version " + getVersion());

        logDeviceInfo();

        settings.setAppKey(options.appKey);

        // Icon choice, traced: on API 21 or newer with appIconSilhouette 5, the silhouette wins.
        // With silhouette 0 and appIcon -1, the value stays negative and the application's own
        // icon is looked up. On older versions the silhouette is ignored and appIcon is used as
        // given.
        int appIcon = options.appIcon;
        // We only want to determine a silhouette icon if the current Android version supports them
        boolean isLollipopOrNewer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        if (isLollipopOrNewer && options.appIconSilhouette > 0) {
            appIcon = options.appIconSilhouette;
        }
        if (appIcon < 0) {
            appIcon = utils.getApplicationIcon(application.getApplicationContext());
            Logger.v("Using application app icon");

            if (isLollipopOrNewer) {
                Logger.d("Using application icon for lollipop");
            }
        }

        settings.setAppIcon(appIcon);

        // White is treated as no choice: only another colour is written, so passing Color.WHITE
        // leaves whatever Settings already holds.
        if (options.appIconBackgroundColor != Color.WHITE) {
            settings.setIconBackgroundColor(options.appIconBackgroundColor);
        }

        // The handler gets the load status; on ERROR it stops, otherwise it applies the GEO
        // service config if that service is enabled. The second argument passes the stored
        // quick-launch setting through to the load.
        configService.loadConfig(new ConfigService.ConfigCompletionHandler() {
            @Override
            public void completedWithStatus(ConfigService.ConfigCompletionStatus status) {
                // assign geo config
                if (status == ConfigService.ConfigCompletionStatus.ERROR) return;
                // Any early return inside this handler also skips the final "Loaded config" log,
                // while a caught exception still reaches it.
                if (geoMode2Service == null) return;

                try {
                    if (!configService.serviceEnabled(ConfigService.ConfigServiceType.GEO)) return;

                    JSONObject geoServiceConfig = configService.serviceConfig(ConfigService.ConfigServiceType.GEO);

                    if (geoServiceConfig == null) return;

                    // geo_mode is used as an index into GeoMode.values(), so the enum order must
                    // match the numbering in the config. A missing key or out-of-range index
                    // throws and is caught below, so no location updates are registered.
                    LocationSettings.GeoMode mode = LocationSettings.GeoMode.values()[geoServiceConfig.getInt("geo_mode")];
                    if (mode == LocationSettings.GeoMode.Mode1) {
                        Logger.e("Found geo config set to Mode 1, but this mode is no longer supported as of PribeLix SDK 2.0.0! To fix this issue, contact PribeLix Support to set your geo config to Mode 2. Disabling geo features for now.");
                        return;
                    }

                    // The config is applied and saved before registering for location updates, so
                    // registration happens only after both succeed; an exception in either skips
                    // registration.
                    locationSettings.assignGeoDataConfig(geoServiceConfig);

                    locationSettings.saveGeoDataConfig(geoServiceConfig);
                    geoMode2Service.registerLocationUpdates();
                } catch (Exception e) {
                    Logger.e("Exception caught in geo config: " + e);
                }

                Logger.d("Loaded config with status " + status);
            }
        }, settings.isQuickLaunch());

        // Each non-null option overwrites the stored value, and null leaves the stored one
        // untouched; the portfolio app key is reset before the new one is written.
        if (options.portfolioAppKey != null) {
            settings.resetPortfolioAppKey();
            settings.setPortfolioAppKey(options.portfolioAppKey);
        }
        if (options.trackingId != null) {
            settings.setTrackingId(options.trackingId);
        }
        if (options.portfolioTrackingId != null) {
            settings.setPortfolioTrackingId(options.portfolioTrackingId);
        }

        // Relies on interstitialService, which is why this runs after injection.
        if (options.appOpenInterstitialIntent != null) {
            registerForAppOpenInterstitial(options.appOpenInterstitialIntent);
        }

        // The final field must be assigned in the constructor; later resume and pause calls read
        // it.
        automaticallyTrackSessions = options.automaticallyTrackSessions;

        // Android O and newer need a notification channel for push notifications
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, hence the version check. A caller's
            // channel id is only stored; that channel is not created here.
            if (options.notificationChannelId != null) {
                // Use the notification channel provided to use from a customer
                settings.setNotificationChannelId(options.notificationChannelId);
                Logger.d("Using provided notification channel with ID: " + options.notificationChannelId);

            } else {
                // Use our default notification channel
                settings.setNotificationChannelId(DEFAULT_NOTIFICATION_CHANNEL_ID);

                if (notificationManager != null) {
                    // Named after the app, with high importance. If a channel with this id already
                    // exists, Android keeps the user's changes to it, so repeating this on every
                    // start does not reset them.
                    NotificationChannel notificationChannel = new NotificationChannel(
                            DEFAULT_NOTIFICATION_CHANNEL_ID,
                            appDetails.getAppName(),
                            NotificationManager.IMPORTANCE_HIGH);

                    notificationChannel.enableVibration(true);
                    notificationChannel.enableLights(true);
                    notificationChannel.setShowBadge(true);

                    notificationManager.createNotificationChannel(notificationChannel);
                    Logger.d("Created new notification channel with ID: " + DEFAULT_NOTIFICATION_CHANNEL_ID);
                } else {
                    Logger.e("Failed to create notification channel! The NotificationManager was null");
                }
            }
        }

        // The callbacks get their dependencies from the same component before they are registered
        // with the application.
        if (options.automaticallyTrackSessions) {
            ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks();
            appComponent.inject(activityLifecycleCallbacks);
            application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        Logger.d("PribeLix: SDK has been initialised.");
    }


    @Override
    public InboxUtility getInboxUtility() {
        return inboxUtility;
    }

    @Override
    public void registerForAppOpenInterstitial(final Intent intent) {
        interstitialService.registerForAppOpen(intent);
    }

    @Override
    public void displayInterstitial(Placement placement, Intent intent, Activity callerActivity) {
        interstitialService.usePlacement(placement, intent, callerActivity);
    }

    /**
     * Same service call as unregisterDeviceWithToken, but with a null token.
     */
    @Override
    public void unregisterDevice() {
        remoteNotificationService.unregisterUser(null);
    }

    @Override
    public void registerDeviceWithToken(String token) {
        remoteNotificationService.registerDeviceWithToken(token);
    }

    @Override
    public void unregisterDeviceWithToken(String token) {
        remoteNotificationService.unregisterUser(token);
    }

    @Override
    public void splitTestNotification(String notificationText, String campaign, SplitTestResponseHandler callback) {
        localNotificationService.splitTestNotification(notificationText, campaign, callback);
    }

    @Override
    public int scheduleLocalNotification(String text, String campaign, long delayMs) {
        // Uses no metadata and no destination activity, and passes -1 as the small icon id,
        // so the notification keeps the app's icon.
        return localNotificationService.scheduleLocalNotification(text, campaign, delayMs, null, null, -1);
    }

    @Override
    public int scheduleLocalNotification(String text, String campaign, long delayMs, LocalNotificationMetadataBundle
            metadataBundle, Class<? extends Activity> notificationActivityClass, int smallNotificationIconResId) {
        return localNotificationService.scheduleLocalNotification(text, campaign, delayMs, metadataBundle, notificationActivityClass, smallNotificationIconResId);
    }

    @Override
    public int rescheduleLocalNotification(int notificationId, long delayMs) {
        return localNotificationService.rescheduleLocalNotification(notificationId, delayMs);
    }

    @Override
    public boolean cancelScheduledLocalNotification(int notificationId) {
        return localNotificationService.cancelScheduledLocalNotification(notificationId);
    }

    @Override
    public int cancelAllScheduledLocalNotifications() {
        return localNotificationService.cancelAllScheduledNotifications();
    }

    @Override
    public void clearAllDeliveredNotifications() {
        localNotificationService.clearAllDeliveredNotifications();
    }

    /**
     * Ignored when automatic session tracking is on, so sessions are not reported both from the
     * lifecycle callbacks and from manual calls; registerPause follows the same rule.
     */
    @Override
    public void registerResume(Activity activity) {
        if (!automaticallyTrackSessions) {
            sessionService.registerResume(activity);
        }
    }

    @Override
    public void registerPause(Activity activity) {
        if (!automaticallyTrackSessions) {
            sessionService.registerPause(activity);
        }
    }

    @Override
    public String getPortfolioAppKey() {
        return settings.getPortfolioAppKey();
    }

    @Override
    public String getPortfolioTrackingId() {
        return settings.getPortfolioTrackingId();
    }

    @Override
    public void setTrackingIdWithPortfolioTrackingId(String trackingId, String portfolioTrackingId) {
        sessionService.setTrackingIdWithPortfolioTrackingId(trackingId, portfolioTrackingId);
    }

    @Override
    public void setTrackingID(String trackingId) {
        sessionService.setTrackingId(trackingId);
    }

    @Override
    public String getTrackingId() {
        return settings.getTrackingId();
    }

    /**
     * Drops null values, whereas setPhash forwards whatever it gets, null included.
     */
    @Override
    public void pushPhashForTracking(String phash) {
        if (phash != null) {
            setPhash(phash);
        }
    }

    @Override
    public void setPhash(String phash) {
        sessionService.setPhash(phash);
    }

    @Override
    public void registerIntent(Intent intent) {
        sessionService.registerIntent(intent);
    }

    @Override
    public boolean isSessionInProgress() {
        return sessionService.isSessionInProgress();
    }

    @Override
    public String getAppKey() {
        return settings.getAppKey();
    }

    /**
     * The device id is the UUID held in Settings.
     */
    @Override
    public String getDeviceId() {
        return settings.getDeviceUuid();
    }

    @Override
    public String getDeviceToken() {
        return settings.getDeviceToken();
    }

    @Override
    public void getTagValue(String tagKey, GetTagResponseHandler callback) {
        tagService.getTagValue(tagKey, callback);
    }

    @Override
    public void deleteAllTags() {
        tagService.deleteTagAll();
    }

    @Override
    public void setTagValue(String key, String value, TagType type) {
        tagService.setTagValue(key, value, type);
    }

    @Override
    public void batchSetTag(List<JSONObject> tags) {
        tagService.batchSetTag(tags);
    }

    @Override
    public void registerAppEvent(String eventType, String eventLabel) {
        eventService.registerAppEvent(eventType, eventLabel);
    }

    @Override
    public void registerAppEvent(String eventType, String eventLabel, String phash) {
        eventService.registerAppEvent(eventType, eventLabel, phash);
    }

    /**
     * Called once from the constructor, right after the version line, writing each Build field at
     * debug level.
     */
    private void logDeviceInfo() {
    // Log required device info to the logcat.
        Logger.d("PribeLix: ----------- Device Info -------------");
        Logger.d("PribeLix: Device Board:" + Build.BOARD);
        Logger.d("PribeLix: Device Bootloader:" + Build.BOOTLOADER);
        Logger.d("PribeLix: Device Brand:" + Build.BRAND);
        Logger.d("PribeLix: Device CPU ABI:" + Build.CPU_ABI);
        Logger.d("PribeLix: Device Name:" + Build.DEVICE);
        Logger.d("PribeLix: Device Display:" + Build.DISPLAY);
        Logger.d("PribeLix: Device Fingerprint:" + Build.FINGERPRINT);
        Logger.d("PribeLix: Device Hardware:" + Build.HARDWARE);
        Logger.d("PribeLix: Device HOST:" + Build.HOST);
        Logger.d("PribeLix: Device Build ID:" + Build.ID);
        Logger.d("PribeLix: Device Manufacturer:" + Build.MANUFACTURER);
        Logger.d("PribeLix: Device Model:" + Build.MODEL);
        Logger.d("PribeLix: Device Product:" + Build.PRODUCT);
        Logger.d("PribeLix: Device Tags:" + Build.TAGS);
        Logger.d("PribeLix: Device Type:" + Build.TYPE);
        Logger.d("PribeLix: Device User:" + Build.USER);
        Logger.d("PribeLix: Device Code Name:" + Build.VERSION.CODENAME);
        Logger.d("PribeLix: Device Release:" + Build.VERSION.RELEASE);
        Logger.d("PribeLix: Device SDK Version:" + Build.VERSION.SDK_INT);
        Logger.d("PribeLix: ----------- Device Info -------------");
    }

    /**
     * Read from Settings, so the constructor can log it only after injection.
     */
    @Override
    public String getVersion() {
        return settings.getPribeLixSDKVersion();
    }
}
