package com.pribelix.android.sdk.internal.notification.local;

import android.app.Activity;
import android.app.NotificationManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pribelix.android.sdk.LocalNotificationMetadataBundle;
import com.pribelix.android.sdk.SplitTestReturnObject;
import com.pribelix.android.sdk.callbacks.SplitTestResponseHandler;
import com.pribelix.android.sdk.internal.jobs.LocalNotificationJob;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalNotificationService {
    public static final String KEY_SPLIT_TEST_REQUEST_PHASH = "phash";
    public static final String KEY_SPLIT_TEST_REQUEST_TRACKING_ID = "trackingid";
    public static final String KEY_SPLIT_TEST_REQUEST_CAMPAIGN_TOKEN = "campaigntoken";
    public static final String KEY_SPLIT_TEST_REQUEST_PUSH_TEXT = "pushtext";
    public static final String KEY_SPLIT_TEST_REQUEST_RESPONSE_TYPE = "responsetype";

    public static final String KEY_SPLIT_TEST_RESPONSE_PHASH = "phash";
    public static final String KEY_SPLIT_TEST_RESPONSE_MESSAGE_TEXT = "messagetext";
    public static final String KEY_SPLIT_TEST_RESPONSE_MESSAGE_CONTENT = "messagecontent";

    private Settings settings;
    private HttpClient httpClient;
    private JobManager jobManager;
    private NotificationManager notificationManager;
    private UrlBuilder urlBuilder;

    @Inject
    public LocalNotificationService(Settings settings, HttpClient httpClient, JobManager jobManager,
                                    NotificationManager notificationManager, UrlBuilder urlBuilder) {
        this.settings = settings;
        this.httpClient = httpClient;
        this.jobManager = jobManager;
        this.notificationManager = notificationManager;
        this.urlBuilder = urlBuilder;
    }

    /**
     * This method will schedule a local notification to be delivered at {@code delayMs} milliseconds in the future.
     * If {@code delayMs} is set to 0, the notification will be delivered immediately. Returns the ID of the newly scheduled notification
     * in case it will need to be either rescheduled or cancelled at a later time.
     */
    public int scheduleLocalNotification(final String text,
                                         final String campaign,
                                         long delayMs,
                                         final LocalNotificationMetadataBundle metadataBundle,
                                         final Class<? extends Activity> notificationActivityClass,
                                         final int smallNotificationIconResId) {
        if (delayMs < 0) {
            throw new IllegalArgumentException("Cannot schedule a local notification in the past - delayMs was: " + delayMs);
        }
        // Set the values that are read when the job runs
        final PersistableBundleCompat bundle = new PersistableBundleCompat();
        // The job reads these keys back when it runs, so renaming any of them breaks notifications
        // already scheduled under the old names.
        bundle.putString(LocalNotificationJob.PUSH_TEXT, text);
        bundle.putString(LocalNotificationJob.CAMPAIGN, campaign);
        // The cast assumes every LocalNotificationMetadataBundle is this Impl; any other
        // implementation throws ClassCastException here. A null bundle stores an empty one, so the
        // job always finds METADATA.
        bundle.putPersistableBundleCompat(
                LocalNotificationJob.METADATA,
                metadataBundle != null ? ((LocalNotificationMetadataBundleImpl) metadataBundle).getInternalBundle() :
                        new PersistableBundleCompat());
        if (notificationActivityClass != null) {
            bundle.putString(LocalNotificationJob.NOTIFICATION_ACTIVITY_CLASS_NAME, notificationActivityClass.getName());
        }
        // Zero or negative ids are left out, so the job sees no SMALL_ICON_ID key rather than an
        // invalid resource id.
        if (smallNotificationIconResId > 0) {
            bundle.putInt(LocalNotificationJob.SMALL_ICON_ID, smallNotificationIconResId);
        }

        Logger.v("Scheduling local notification job");
        // Every local notification shares this tag, which is what cancelAllScheduledNotifications
        // relies on to cancel them all at once.
        final JobRequest.Builder builder = new JobRequest.Builder(LocalNotificationJob.TAG)
                .setExtras(bundle);
        if (delayMs == 0) {
            // Start the job with no backoff delay
            builder.startNow();
        } else {
            // Start the job ASAP after delayMs milliseconds
            builder.setExact(delayMs);
        }
        // The returned job id is the notification id that reschedule and cancel expect.
        return builder.build().schedule();
    }

    /**
     * Reschedule an already-scheduled notification identified by {@code notificationId}. If it has already been delivered to the device's
     * notification center, this method will be a noop and return -1.
     */
    public int rescheduleLocalNotification(final int notificationId, long delayMs) {
        final JobRequest config = jobManager
                .getJobRequest(notificationId);
        // A missing request means the job already ran or was cancelled. That case returns -1
        // before delayMs is validated, so a negative delay is not rejected for unknown ids.
        if (config == null) {
            Logger.w("Could not reschedule notification with ID " + notificationId + " because it does not exist or has already been delivered.");
            return -1;
        }
        if (delayMs < 0) {
            throw new IllegalArgumentException("Cannot schedule a local notification in the past - newDelayMs was: " + delayMs);
        }
        // cancelAndEdit keeps the extras but cancels the old job. The id returned below may differ
        // from notificationId, so callers must keep the new one.
        final JobRequest.Builder builder = config.cancelAndEdit();
        if (delayMs == 0) {
            // Start the job with no backoff delay
            builder.startNow();
        } else {
            // Start the job ASAP after delayMs milliseconds
            builder.setExact(delayMs);
        }
        return builder.build().schedule();
    }

    /**
     * Will cancel the specific scheduled notification identified by {@code notificationId} which is obtained by calling
     * {@link #scheduleLocalNotification(String, String, long, LocalNotificationMetadataBundle, Class, int)}.
     */
    public boolean cancelScheduledLocalNotification(int notificationId) {
        // Returns false when no job matches the id, for example after delivery.
        return jobManager.cancel(notificationId);
    }

    /**
     * Will clear notifications that have been delivered to the device's notification center.
     */
    public void clearAllDeliveredNotifications() {
        // Delivered notifications are the ones in the notification center; this does not touch
        // jobs that are still scheduled.
        if (notificationManager != null) {
            notificationManager.cancelAll();
        } else {
            Logger.e("Could not clear delivered notifications because the NotificationManager was null!");
        }
    }

    /**
     * Will cancel all scheduled notifications that have not yet been delivered.
     */
    public int cancelAllScheduledNotifications() {
        // Returns the number of jobs cancelled, zero when none are pending.
        return jobManager.cancelAllForTag(LocalNotificationJob.TAG);
    }

    public void splitTestNotification(String notificationText, String campaign, SplitTestResponseHandler responseHandler) {
        Logger.d("PribeLix: SplitTestNotification Send");

        try {
            // must encode replacing "+" with %20 since URLEncode returns + instead of the expected %20
            // For example, "Hi there" encodes to "Hi+there" and is sent as "Hi%20there".
            String encodedString = URLEncoder.encode(notificationText, "UTF-8").replace("+", "%20");
            JSONObject jsonParams = new JSONObject();
            jsonParams.put(KEY_SPLIT_TEST_REQUEST_PUSH_TEXT, encodedString);
            jsonParams.put(KEY_SPLIT_TEST_REQUEST_CAMPAIGN_TOKEN, campaign);
            jsonParams.put(KEY_SPLIT_TEST_REQUEST_RESPONSE_TYPE, "json");
            jsonParams.put(KEY_SPLIT_TEST_REQUEST_PHASH, settings.getPhash());
            jsonParams.put(KEY_SPLIT_TEST_REQUEST_TRACKING_ID, settings.getTrackingId());
            Logger.v("PribeLix: SplitTestNotification content: " + jsonParams.toString());

            try {
                httpClient.httpPost(urlBuilder.getMdnABTestingUrl(), jsonParams, new HttpResponseHandler() {
                    @Override
                    public void onFailure(IOException ioEx) {
                        Logger.w("PribeLix: SplitTestNotification failure " + ioEx);
                        // On transport or HTTP failure, the handler still gets onSuccess with the
                        // original text, so callers are never left waiting without a result.
                        showDefaultMessage();
                    }

                    @Override
                    public void onError(String statusLine, int statusCode) {
                        Logger.w("PribeLix: SplitTestNotification error code " + statusCode + ", content: " + statusLine);
                        showDefaultMessage();
                    }

                    private void showDefaultMessage() {
                        // A null phash marks the default, untested message; the original text
                        // fills both the text (encoded, as the server's) and content fields.
                        SplitTestReturnObject splitTestReturnObject = new SplitTestReturnObject(null, encodedString, notificationText);
                        responseHandler.onSuccess(splitTestReturnObject);
                    }

                    @Override
                    public void onResponse(String response) {
                        Logger.d("PribeLix: SplitTestNotification received data: " + response);
                        JSONObject jsonResponse;
                        try {
                            jsonResponse = new JSONObject(response);
                            // An empty object means the server picked no variant, so the original
                            // text is used.
                            if (jsonResponse.toString().equals("{}")) {
                                Logger.d("PribeLix: SplitTestNotification did not return any results");
                                showDefaultMessage();
                                return;
                            }

                            // getString throws JSONException if any of the three keys is missing,
                            // which falls back to the default message below.
                            SplitTestReturnObject splitTestReturnObject = new SplitTestReturnObject(jsonResponse.getString(KEY_SPLIT_TEST_RESPONSE_PHASH), jsonResponse.getString(KEY_SPLIT_TEST_RESPONSE_MESSAGE_TEXT), jsonResponse.getString(KEY_SPLIT_TEST_RESPONSE_MESSAGE_CONTENT));
                            responseHandler.onSuccess(splitTestReturnObject);
                        } catch (JSONException e) {
                            Logger.e("PribeLix: SplitTestNotification JSON parsing error",e);
                            showDefaultMessage();
                        }

                    }
                });
            } catch (Exception e) {
                // If the call itself throws, the handler is never invoked.
                Logger.e("PribeLix: Exception generated while making SplitTestNotification call to Pribelix:" + e);
            }
        } catch (UnsupportedEncodingException e) {
            // With these outer catches, responseHandler is not called, so the caller gets no
            // result when encoding or JSON building fails.
            Logger.e("PribeLix: UnsupportedEncodingException Exception in SplitTestNotification.");
        } catch (JSONException e) {
            Logger.e("PribeLix: JSONException in SplitTestNotification.");
        }
    }
}
