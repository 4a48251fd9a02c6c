package com.pribelix.android.sdk;

import static com.pribelix.android.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evernote.android.job.JobRequest;
import com.evernote.android.job.JobTestSupport;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.standin.StandInServer;
import com.pribelix.android.sdk.internal.jobs.SessionEndJob;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;
import com.pribelix.android.sdk.tracking.tag.TagType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Sessions, tracking ids, tags and events, through the SDK as the app initialises it. */
@RunWith(RobolectricTestRunner.class)
public class PribeLixTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private PribeLix pribeLix;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        pribeLix = PribeLix.getInstance();
    }

    private JSONObject received(String route, String key, String value) throws Exception {
        for (JSONObject payload : server.received(route)) {
            if (value.equals(payload.optString(key))) {
                return payload;
            }
        }
        return null;
    }

    @Test
    public void aSessionStartsOnResumeWithThePushPhashAndEndsTenSecondsInTheBackground() throws Exception {
        Intent push = new Intent(app, SplashScreen.class).putExtra("p", "push-phash-1");
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, push).setup();

        waitUntil(() -> server.received("0.8/session").size() == 1);
        JSONObject start = server.received("0.8/session").get(0);
        assertEquals("push-phash-1", start.getString("phash"));
        assertEquals(pribeLix.getTrackingId(), start.getString("tracking_id"));
        assertEquals(pribeLix.getAppKey(), start.getString("app_key"));
        assertTrue(pribeLix.isSessionInProgress());

        splash.pause();
        JobRequest end = JobTestSupport.scheduled(SessionEndJob.TAG).iterator().next();
        assertEquals(SessionEndJob.SESSION_END_JOB_EXECUTION_DELAY, end.getStartMs());
        assertFalse(pribeLix.isSessionInProgress());
        JobTestSupport.runScheduled(SessionEndJob.TAG);

        JSONObject ended = server.received("0.8/session/end").get(0);
        assertEquals(start.getString("sid"), ended.getString("sid"));
        assertEquals("push-phash-1", ended.getString("phash"));
        assertTrue(ended.has("session_length"));
    }

    @Test
    public void aNewTrackingIdIsToldToTheServerAndTheDeviceRegisteredAgain() throws Exception {
        pribeLix.registerDeviceWithToken("device-token-1");
        String anonymous = pribeLix.getTrackingId();
        assertTrue(anonymous, anonymous.startsWith("@OL@") && anonymous.length() == 32);
        waitUntil(() -> server.received("v1/device").size() == 1);

        pribeLix.setTrackingID("user-1001");
        pribeLix.setTrackingID("user-1001"); // unchanged: nothing more to tell

        waitUntil(() -> server.received("v1/device").size() == 2 && server.received("0.8/session/tracking_id").size() == 1);
        JSONObject change = server.received("0.8/session/tracking_id").get(0);
        assertEquals("user-1001", change.getString("tracking_id"));
        assertEquals(anonymous, change.getString("prev_tracking_id"));
        JSONObject registered = received("v1/device", "trackingid", "user-1001");
        assertEquals("device-token-1", registered.getString("devicetoken"));
        assertEquals("register", registered.getString("type"));
        Intent told = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> SessionService.TRACKING_ID_CHANGED_BROADCAST_NAME.equals(i.getAction())).findFirst().get();
        assertEquals("user-1001", told.getStringExtra("TRACKINGID"));

        pribeLix.setTrackingIdWithPortfolioTrackingId("user-2002", "portfolio-7");
        assertEquals("user-2002", pribeLix.getTrackingId());
        assertEquals("portfolio-7", pribeLix.getPortfolioTrackingId());
        waitUntil(() -> server.received("0.8/session/tracking_id").size() == 2);
    }

    @Test
    public void tagsAreSetOneByOneOrInABatchReadBackAndDeleted() throws Exception {
        String trackingId = pribeLix.getTrackingId();
        pribeLix.setTagValue("favourite team", "Legia", TagType.STRING);
        pribeLix.batchSetTag(List.of(
                new JSONObject().put("name", "bets_placed").put("value", "12").put("type", TagType.NUMERIC.toString()),
                new JSONObject().put("name", "last_bet").put("value", "1765000000").put("type", TagType.TIMESTAMP.toString())));
        waitUntil(() -> server.tags(pribeLix.getAppKey(), trackingId) != null && server.tags(pribeLix.getAppKey(), trackingId).length() == 3);

        String[] value = new String[2];
        pribeLix.getTagValue("favourite team", v -> value[0] = v);
        pribeLix.getTagValue("bets_placed", v -> value[1] = v);
        waitUntil(() -> value[0] != null && value[1] != null);
        assertEquals("Legia", value[0]);
        assertEquals("12", value[1]);
        assertEquals("numeric", server.tags(pribeLix.getAppKey(), trackingId).getJSONObject("bets_placed").getString("type"));

        pribeLix.deleteAllTags();
        waitUntil(() -> server.tags(pribeLix.getAppKey(), trackingId) == null);
    }

    @Test
    public void eventsAreSentWithTheCurrentOrAGivenPhash() throws Exception {
        pribeLix.setPhash("session-phash");
        pribeLix.registerAppEvent("Bet placed", "Football");
        pribeLix.registerAppEvent("Deposit", "Card", "campaign-phash");

        waitUntil(() -> server.received("0.8/register_app_event").size() == 2);
        JSONObject bet = received("0.8/register_app_event", "event_type", "Bet placed");
        assertEquals("Football", bet.getString("event_label"));
        assertEquals("session-phash", bet.getString("phash"));
        assertEquals(pribeLix.getDeviceId(), bet.getString("device_id"));
        assertEquals("campaign-phash", received("0.8/register_app_event", "event_type", "Deposit").getString("phash"));
        assertNull(received("0.8/register_app_event", "event_type", "Withdrawal"));
    }
}
