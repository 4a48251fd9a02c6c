/*
 * Public entry point of the SDK. It is an abstract API for tags, local notifications,
 * interstitials, sessions and device registration, plus a static singleton created by init and
 * read by getInstance. init validates the Application and Options, then builds the one concrete
 * type it knows, PribeLixImpl. Callers therefore must call init before getInstance, or before any
 * component whose constructor reaches the singleton.
 */
package com.pribelix.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.pribelix.android.sdk.callbacks.GetTagResponseHandler;
import com.pribelix.android.sdk.callbacks.SplitTestResponseHandler;
import com.pribelix.android.sdk.content.interstitial.Placement;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationMetadataBundleImpl;
import com.pribelix.android.sdk.internal.settings.Validation;
import com.pribelix.android.sdk.tracking.tag.TagType;

import java.util.List;

import org.json.JSONObject;

public abstract class PribeLix {
    public static final String DEFAULT_NOTIFICATION_CHANNEL_ID = "ol_notifications_channel";
    public static final String PUSH_INTENT_EXTRAS_ACTION_KEY = "ol_ac";
    public static final String PUSH_INTENT_EXTRAS_PHASH_KEY = "p";
    /**
     * volatile lets the unlocked null checks in init and isInitialised see a fully built instance
     * that was written under the class lock.
     */
    protected static volatile PribeLix instance;

    public abstract void batchSetTag(List<JSONObject> list);

    public abstract int cancelAllScheduledLocalNotifications();

    public abstract boolean cancelScheduledLocalNotification(int notificationId);

    public abstract void clearAllDeliveredNotifications();

    public abstract void deleteAllTags();

    public abstract void displayInterstitial(Placement placement, Intent intent, Activity activity);

    public abstract String getAppKey();

    public abstract String getDeviceId();

    public abstract String getDeviceToken();

    public abstract InboxUtility getInboxUtility();

    public abstract String getPortfolioAppKey();

    public abstract String getPortfolioTrackingId();

    public abstract void getTagValue(String tagKey, GetTagResponseHandler responseHandler);

    public abstract String getTrackingId();

    public abstract String getVersion();

    public abstract boolean isSessionInProgress();

    @Deprecated
    public abstract void pushPhashForTracking(String phash);

    public abstract void registerAppEvent(String eventType, String eventLabel);

    public abstract void registerAppEvent(String eventType, String eventLabel, String phash);

    public abstract void registerDeviceWithToken(String token);

    public abstract void registerForAppOpenInterstitial(Intent intent);

    public abstract void registerIntent(Intent intent);

    public abstract void registerPause(Activity activity);

    public abstract void registerResume(Activity activity);

    public abstract int rescheduleLocalNotification(int notificationId, long delayMs);

    public abstract int scheduleLocalNotification(String text, String campaign, long delayMs);

    public abstract int scheduleLocalNotification(String text, String campaign, long delayMs, LocalNotificationMetadataBundle metadataBundle, Class<? extends Activity> notificationActivityClass, int smallNotificationIconResId);

    public abstract void setPhash(String phash);

    public abstract void setTagValue(String key, String value, TagType tagType);

    public abstract void setTrackingID(String trackingId);

    public abstract void setTrackingIdWithPortfolioTrackingId(String trackingId, String portfolioTrackingId);

    public abstract void splitTestNotification(String notificationText, String campaign, SplitTestResponseHandler responseHandler);

    public abstract void unregisterDevice();

    public abstract void unregisterDeviceWithToken(String token);

    /**
     * toString returns the short code rather than the constant name, so INBOX becomes "ri" and
     * INTERSTITIAL becomes "int".
     */
    public enum PUSH_INTENT_EXTRAS_ACTION_VALUE {
        INBOX("ri"),
        INTERSTITIAL("int");
        
        private final String value;

        PUSH_INTENT_EXTRAS_ACTION_VALUE(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Reads the field without locking. It returns true once an init call has passed validation,
     * and nothing here ever resets it.
     */
    public static boolean isInitialised() {
        return instance != null;
    }

    /**
     * Uses the same class lock as init's inner block. It throws instead of returning null, so
     * callers that may run before init should check isInitialised first.
     */
    public static synchronized PribeLix getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Please initialise the PribeLix SDK with init() before getting the singleton.");
        }
        return instance;
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing callers from both constructing it. Later calls return the
     * existing instance and ignore their arguments without validating them.
     */
    public static PribeLix init(Application application, Options options) {
        if (instance == null) {
            synchronized (PribeLix.class) {
                if (instance == null) {
                    // Checks run in this order: application, options, app key, then
                    // notificationActivity. The first failure throws IllegalArgumentException and
                    // leaves instance null, so init can be called again with corrected arguments.
                    Logger.d("PribeLix: Initialising SDK with options...");
                    if (application == null) {
                        throw new IllegalArgumentException("Application cannot be null.");
                    } else if (options == null) {
                        throw new IllegalArgumentException("Options cannot be null.");
                    } else if (!Validation.isValidAppKey(options.appKey)) {
                        throw new IllegalArgumentException("App key was invalid - check log output for more details.");
                    } else if (options.notificationActivity != null) {
                        // The instance is assigned only after every check has passed, so a
                        // half-validated configuration is never published.
                        instance = new PribeLixImpl(application, options);
                    } else {
                        throw new IllegalArgumentException("Options.notificationActivity cannot be null.");
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a new bundle for the metadata parameter of the longer
     * scheduleLocalNotification overload.
     */
    public static LocalNotificationMetadataBundle createLocalNotificationMetadataBundle() {
        return new LocalNotificationMetadataBundleImpl();
    }
}
