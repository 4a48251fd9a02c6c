/*
 * Tests notifications through the SDK, against a StandInServer started for each test. Local
 * notifications are scheduled as android-job jobs, and jobs due now run at once, so tests wait on
 * JobTestSupport.finished(). A campaign token for which the server has a split test swaps in the
 * variant's text and "p" hash. Otherwise the given text is kept and the notification opens
 * SplashScreen. Push registration and incoming messages go through the FCM services started with
 * Robolectric, with request bodies read from server.received.
 */
package com.pribelix.android.sdk;

import static com.pribelix.android.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobTestSupport;
import com.google.firebase.iid.FirebaseInstanceId;
import com.oblaza.osiris.activity.DashBoardActivity;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.standin.StandInServer;
import com.pribelix.android.sdk.internal.jobs.LocalNotificationJob;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMInstanceIDListenerService;
import com.pribelix.android.sdk.internal.notification.remote.OLFCMListenerService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Local notifications, remote push and split tests, through the SDK as the app initialises it. */
@RunWith(RobolectricTestRunner.class)
public class PribeLixNotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private StandInServer server;
    private PribeLix pribeLix;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        pribeLix = PribeLix.getInstance();
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void aLocalNotificationIsPostedWithTheSplitTestsTextAndOpensTheApp() throws Exception {
        LocalNotificationMetadataBundle metadata = PribeLix.createLocalNotificationMetadataBundle();
        metadata.putString("URL", StandInServer.BASE_URL + "site/free-bet");
        int finished = JobTestSupport.finished();
        // Delay 0, with metadata and DashBoardActivity, is the campaign case; the second call uses
        // a token the server has no split test for.
        pribeLix.scheduleLocalNotification("Your free bet", "campaign-welcome", 0, metadata, DashBoardActivity.class, 0);
        pribeLix.scheduleLocalNotification("Your bet slip is waiting", "no-campaign", 0);

        // android-job runs a job that starts now right away
        waitUntil(() -> JobTestSupport.finished() == finished + 2);

        assertEquals(2, shown().size());
        // The campaign notification is found by the variant's text rather than by position.
        Notification tested = shown().stream().filter(n -> "Welcome back! Your free bet is ready"
                .equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals("Osiris", tested.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(DashBoardActivity.class.getName(), opens(tested).getComponent().getClassName());
        assertEquals("split-welcome-a", opens(tested).getStringExtra("p"));
        assertEquals(StandInServer.BASE_URL + "site/free-bet", opens(tested).getStringExtra("URL"));
        Notification fallback = shown().stream().filter(n -> n != tested).findFirst().get();
        assertEquals("Your bet slip is waiting", fallback.extras.getString(Notification.EXTRA_TEXT));
        // Without a given activity, the notification opens SplashScreen.
        assertEquals(SplashScreen.class.getName(), opens(fallback).getComponent().getClassName());

        pribeLix.clearAllDeliveredNotifications();
        assertTrue(shown().isEmpty());
    }

    @Test
    public void scheduledNotificationsCanBeMovedAndCancelled() {
        int first = pribeLix.scheduleLocalNotification("Match starts soon", "campaign-welcome", 60000);
        int second = pribeLix.scheduleLocalNotification("Odds changed", "campaign-welcome", 60000);

        // Rescheduling returns a new job id, or -1 when none applies; that job's start is then
        // 120000 ms.
        int moved = pribeLix.rescheduleLocalNotification(first, 120000);
        assertNotEquals(-1, moved);
        assertEquals(120000, JobTestSupport.scheduled(LocalNotificationJob.TAG).stream()
                .filter(r -> r.getJobId() == moved).findFirst().get().getStartMs());

        assertTrue(pribeLix.cancelScheduledLocalNotification(second));
        // A second cancel of the same notification returns false, and rescheduling it gives -1.
        assertFalse(pribeLix.cancelScheduledLocalNotification(second));
        assertEquals(-1, pribeLix.rescheduleLocalNotification(second, 120000));
        pribeLix.scheduleLocalNotification("Cash out now", "campaign-welcome", 30000);
        // The count of 2 is the moved notification plus the one just scheduled.
        assertEquals(2, pribeLix.cancelAllScheduledLocalNotifications());
        assertTrue(JobTestSupport.scheduled(LocalNotificationJob.TAG).isEmpty());
    }

    @Test
    public void aSplitTestGivesTheServersVariantOrTheDefault() throws Exception {
        SplitTestReturnObject[] results = new SplitTestReturnObject[2];
        // Each callback writes its own slot, so the wait below needs both answers.
        pribeLix.splitTestNotification("Your free bet", "campaign-welcome", r -> results[0] = r);
        pribeLix.splitTestNotification("Get 50% back on a 2+1 bet builder", "no-campaign", r -> results[1] = r);
        waitUntil(() -> results[0] != null && results[1] != null);

        assertEquals("split-welcome-a", results[0].getPhash());
        assertEquals("Welcome back! Your free bet is ready", results[0].getNotificationText());
        assertEquals(StandInServer.BASE_URL + "site/free-bet", new JSONObject(results[0].getContent()).getString("URL"));
        // Without a variant the phash is null and the given text is returned.
        assertNull(results[1].getPhash());
        assertEquals("Get 50% back on a 2+1 bet builder", results[1].getNotificationText());
        JSONObject asked = server.received("message/analytics").stream()
                .filter(r -> "campaign-welcome".equals(r.optString("campaigntoken"))).findFirst().get();
        // The server receives the push text URL-encoded, with spaces as %20.
        assertEquals("Your%20free%20bet", asked.getString("pushtext"));
        assertEquals(pribeLix.getTrackingId(), asked.getString("trackingid"));
    }

    @Test
    public void theDeviceIsRegisteredForPushAndAMessageShowsAsANotification() throws Exception {
        // Starting the token listener service sends one "register" request with the current token
        // and app key.
        Robolectric.buildService(OLFCMInstanceIDListenerService.class).create().startCommand(0, 1);
        waitUntil(() -> server.received("v1/device").size() == 1);
        JSONObject registered = server.received("v1/device").get(0);
        assertEquals("register", registered.getString("type"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), registered.getString("devicetoken"));
        assertEquals(pribeLix.getAppKey(), registered.getString("appkey"));

        pribeLix.unregisterDevice();
        waitUntil(() -> server.received("v1/device").size() == 2);
        JSONObject unregistered = server.received("v1/device").get(1);
        assertEquals("unregister", unregistered.getString("type"));
        assertEquals(FirebaseInstanceId.getInstance().getToken(), unregistered.getString("devicetoken"));
        // Unregistering with a given token sends that token rather than the current one.
        pribeLix.unregisterDeviceWithToken("old-token");
        waitUntil(() -> server.received("v1/device").size() == 3);
        assertEquals("old-token", server.received("v1/device").get(2).getString("devicetoken"));

        // These extras play the role of an FCM message's data: text, hash, link and picture URL.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("payload", "Legia - Lech starts in 10 minutes")
                .putExtra("p", "push-phash-77")
                .putExtra("URL", StandInServer.BASE_URL + "site/live")
                .putExtra("big_picture", StandInServer.BASE_URL + "sdk/images/promo.png");
        Robolectric.buildService(OLFCMListenerService.class, message).create().startCommand(0, 1);

        waitUntil(() -> shown().size() == 1);
        Notification pushed = shown().get(0);
        assertEquals("Legia - Lech starts in 10 minutes", pushed.extras.getString(Notification.EXTRA_TEXT));
        // The picture is loaded from big_picture, and its width of 320 is checked.
        assertEquals(320, ((android.graphics.Bitmap) pushed.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        Intent opened = opens(pushed);
        assertEquals(SplashScreen.class.getName(), opened.getComponent().getClassName());
        assertEquals("push-phash-77", opened.getStringExtra("p"));
        assertEquals(StandInServer.BASE_URL + "site/live", opened.getStringExtra("URL"));
    }
}
