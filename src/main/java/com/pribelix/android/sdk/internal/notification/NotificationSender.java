/*
 * Turns incoming push and geo messages into a system notification whose tap opens an activity
 * carrying the message metadata as extras. Three public entry points reduce a persisted bundle, a
 * Firebase RemoteMessage or a geo JSON object to text, a metadata Bundle, a phash and an optional
 * activity class name. All three funnel into one private builder. That builder reads channel,
 * icon, colour and the next notification id from Settings. It may download a big picture and pick
 * a raw sound resource named in the metadata, then posts through NotificationManager.
 */
package com.pribelix.android.sdk.internal.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.google.firebase.messaging.RemoteMessage;
import com.pribelix.android.sdk.Options;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.internal.AppDetails;
import com.pribelix.android.sdk.internal.Utils;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSender {
    // The following keys are used by push messages (not geo messages)
    public static final String REMOTE_PUSH_KEY_NOTIFICATION_TEXT = "payload";


    /**
     * Geo messages carry their metadata under "messagecontent" as URL-escaped JSON text.
     */
    public static final String GEO_KEY_NOTIFICATION_TEXT = "pushtext";
    public static final String GEO_KEY_PHASH = "phash";
    public static final String GEO_KEY_METADATA = "messagecontent";

    /**
     * These keys are looked up in the metadata Bundle, whatever the source of the message.
     */
    public static final String METADATA_KEY_BIG_PICTURE = "big_picture";
    public static final String METADATA_KEY_SOUND = "sound";

    private Context context;
    private Settings settings;
    private HttpClient httpClient;
    private NotificationManager notificationManager;
    private Utils utils;
    private Options options;
    private AppDetails appDetails;

    @Inject
    public NotificationSender(Context context, Settings settings, HttpClient httpClient, NotificationManager notificationManager, Utils utils, Options options, AppDetails appDetails) {
        this.context = context;
        this.settings = settings;
        this.httpClient = httpClient;
        this.notificationManager = notificationManager;
        this.utils = utils;
        this.options = options;
        this.appDetails = appDetails;
    }

    /**
     * Only this entry point can pass an activity class name; the other two always pass null.
     */
    public void sendNotification(String message, PersistableBundleCompat metadata, String pHash, String notificationActivityClass) {
        sendNotification(message, MetadataBundleMapper.getBundle(metadata), pHash, notificationActivityClass);
    }

    public void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> remoteMessageMetadata = remoteMessage.getData();

        // A missing key yields "" rather than null. The whole data map, including "payload" and
        // "p", also becomes metadata and thus intent extras.
        String payload = (remoteMessageMetadata.containsKey(REMOTE_PUSH_KEY_NOTIFICATION_TEXT)) ? remoteMessageMetadata.get(REMOTE_PUSH_KEY_NOTIFICATION_TEXT) : "";
        String phash = (remoteMessageMetadata.containsKey("p")) ? remoteMessageMetadata.get("p") : "";

        sendNotification(payload, MetadataBundleMapper.getBundle(remoteMessageMetadata), phash, null);
    }

    public void sendNotification(JSONObject geoMessage) throws JSONException {
        // optString returns "" for absent keys, and an empty metadata string gives an empty
        // Bundle. For example, "%7B%22sound%22%3A%22chime%22%7D" decodes to {"sound":"chime"}.
        String pushText = geoMessage.optString(GEO_KEY_NOTIFICATION_TEXT);
        String phash = geoMessage.optString(GEO_KEY_PHASH);
        String escapedMetadata = geoMessage.optString(GEO_KEY_METADATA);
        String unescapedMetadata = Uri.decode(escapedMetadata);
        Bundle metadata = MetadataBundleMapper.getBundle(unescapedMetadata);

        sendNotification(pushText, metadata, phash, null);
    }

    private void sendNotification(String pushText, Bundle metadata, String phash, String notificationActivityClass) {

        // BigTextStyle shows the full text when the notification is expanded. The big-picture
        // branch below replaces it.
        NotificationCompat.Builder mBuilder =
        new NotificationCompat.Builder(this.context, this.settings.getNotificationChannelId())
                                .setContentTitle(this.appDetails.getAppName())
                                .setContentText(pushText)
                                .setSmallIcon(this.settings.getAppIcon())
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setAutoCancel(true)
                                .setStyle(new NotificationCompat.BigTextStyle()
                                        .setBigContentTitle(this.appDetails.getAppName())
                                        .bigText(pushText));

        int iconBackground = this.settings.getIconBackgroundColor();
        // -1 means no colour is configured, so the platform default stays.
        if (iconBackground != -1) {
            mBuilder.setColor(iconBackground);
        }

        // The sound is resolved before setDefaults because a DEFAULT_SOUND flag makes the platform
        // ignore a custom sound. The flag is therefore dropped when a custom sound was applied.
        boolean customNotificationSoundSet = setCustomNotificationSound(mBuilder, metadata);
        mBuilder.setDefaults(customNotificationSoundSet
                ? (Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                : (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS));

        // The image downloads on the calling thread. An IOException is logged and the text style
        // is kept, but other exceptions propagate and no notification is posted.
        String bigPictureUrl = metadata.getString(METADATA_KEY_BIG_PICTURE);
        if (bigPictureUrl != null && !bigPictureUrl.isEmpty()) {
            try {
                Bitmap bitmap = this.httpClient.loadBitMap(bigPictureUrl);
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.setBigContentTitle(this.appDetails.getAppName());
                bigPictureStyle.bigPicture(bitmap);
                bigPictureStyle.setSummaryText(pushText);
                mBuilder.setStyle(bigPictureStyle);
            } catch (IOException e) {
                Logger.e("Failed to load image for BigPicture style notification", e);
            }
        }

        // Falls back to Options.notificationActivity when no class name is given or the named
        // class cannot be loaded.
        Class notificationActivity = this.options.notificationActivity;
        if (notificationActivityClass != null) {
            try {
                notificationActivity = Class.forName(notificationActivityClass);
            } catch (ClassNotFoundException e) {
                Logger.e("Could not find class " + notificationActivityClass + " that was provided as the notification activity. Using default class " + notificationActivity + " instead.", e);
            }
        }

        Intent notificationIntent = new Intent(this.context, notificationActivity);
        // The phash is added before the metadata, so a metadata key equal to
        // PUSH_INTENT_EXTRAS_PHASH_KEY overwrites it.
        notificationIntent.putExtra(PribeLix.PUSH_INTENT_EXTRAS_PHASH_KEY, phash);
        notificationIntent.putExtras(metadata);
        // The same id is passed to getPendingIntentActivity and to notify. If Settings returns a
        // new id each time, notifications do not replace one another.
        int notificationId = this.settings.getNextNotificationId();
        mBuilder.setContentIntent(this.utils.getPendingIntentActivity(this.context, notificationId, notificationIntent, 0));

        // With no NotificationManager the notification is dropped after logging, and no exception
        // reaches the caller.
        if (this.notificationManager != null) {
            this.notificationManager.notify(notificationId, mBuilder.build());
        } else {
            Logger.e("Could not deliver notification because the NotificationManager was null!");
        }
    }

    private boolean setCustomNotificationSound(NotificationCompat.Builder mBuilder, Bundle metadata) {
        String notificationSound = metadata.getString(METADATA_KEY_SOUND);
        if (notificationSound != null && !notificationSound.isEmpty()) {
            Resources resources = this.context.getResources();
            int resourceId = resources.getIdentifier(notificationSound, "raw", this.context.getPackageName());
            if (resourceId > 0) {
                Uri soundUri = new Uri.Builder()
                        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                        .authority(resources.getResourcePackageName(resourceId))
                        .appendPath(resources.getResourceTypeName(resourceId))
                        .appendPath(resources.getResourceEntryName(resourceId))
                        .build();

                Logger.d("Setting notification sound resource URI: " + soundUri);
                mBuilder.setSound(soundUri);

                return true;
            }

            Logger.e("Could not find notification sound resource with name: " + notificationSound);
        }

        return false;
    }
}
