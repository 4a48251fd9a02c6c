/*
 * Exercises the SDK singleton against a StandInServer started fresh for each test. The tests cover
 * interstitials requested for placements and at app open, the inbox sync round trip with read
 * state and deletions, and the grid, detail and banner screens built on synced messages. Expected
 * content comes from server.data(), and request bodies the SDK sent come from
 * server.received(...). Most SDK work finishes off the test thread, so steps poll with waitUntil,
 * and the main looper is idled where a step runs on it.
 */
package com.pribelix.android.sdk;

import static com.oblaza.osiris.AppTestSupport.waitForStarted;
import static com.pribelix.android.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaza.osiris.ShadowSiteWebView;
import com.oblaza.osiris.activity.SplashScreen;
import com.oblaza.standin.StandInServer;
import com.pribelix.android.sdk.content.interstitial.Placement;
import com.pribelix.android.sdk.inbox.InboxMessage;
import com.pribelix.android.sdk.inbox.InboxMessagesResponseHandler;
import com.pribelix.android.sdk.inbox.InboxUtility;
import com.pribelix.android.sdk.inbox.view.InboxCardBannerFragment;
import com.pribelix.android.sdk.inbox.view.InboxCardBannerHandler;
import com.pribelix.android.sdk.inbox.view.InboxCardBannerManager;
import com.pribelix.android.sdk.inbox.view.InboxCardBannerOptions;
import com.pribelix.android.sdk.inbox.view.InboxCardDetailActivity;
import com.pribelix.android.sdk.inbox.view.InboxCardGridActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Interstitials, the inbox and its screens, through the SDK as the app initialises it. */
@RunWith(RobolectricTestRunner.class)
public class PribeLixContentTest {
    /**
     * Robolectric's application, used for shared preferences, the started-activity shadow and
     * broadcast registration.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private PribeLix pribeLix;

    @Before
    public void setUp() throws Exception {
        // The server is started before the SDK instance is fetched, so each test's requests reach
        // a freshly started server.
        server = StandInServer.start();
        pribeLix = PribeLix.getInstance();
    }

    /**
     * Matches on the action alone and returns the started intent, so callers check the extras
     * themselves.
     */
    private static Intent waitForAction(String action) {
        return waitForStarted(intent -> action.equals(intent.getAction()));
    }

    @Test
    public void interstitialsForAPlacementAndAtAppOpenStartTheGivenScreenWithTheirContent() throws Exception {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        JSONObject interstitials = server.data().getJSONObject("sdk").getJSONObject("interstitials");

        // Both placements are requested, and the server is expected to receive two interstitial
        // requests. Only PLACEMENT_1's SHOW_OFFER intent is waited for, and its extras are
        // compared with the server's "Placement 1" entry.
        pribeLix.displayInterstitial(Placement.PLACEMENT_2, new Intent("com.oblaza.osiris.NO_OFFER"), splash.get());
        pribeLix.displayInterstitial(Placement.PLACEMENT_1, new Intent("com.oblaza.osiris.SHOW_OFFER"), splash.get());
        Intent offer = waitForAction("com.oblaza.osiris.SHOW_OFFER");
        JSONObject expected = interstitials.getJSONObject("Placement 1");
        assertEquals(expected.getString("htmlContent"), offer.getStringExtra("htmlContent"));
        assertEquals(expected.getString("messageContent"), offer.getStringExtra("messageContent"));
        // The server's key "phash" comes back as the intent extra "pHash".
        assertEquals(expected.getString("phash"), offer.getStringExtra("pHash"));
        assertEquals(2, server.received("interstitial").size());

        pribeLix.registerForAppOpenInterstitial(new Intent("com.oblaza.osiris.APP_OPEN_OFFER"));
        // The pause and resume after registering is what makes the SDK check for an app open
        // interstitial.
        splash.pause().resume();
        Intent appOpen = waitForAction("com.oblaza.osiris.APP_OPEN_OFFER");
        assertEquals(interstitials.getJSONObject("App Open").getString("phash"), appOpen.getStringExtra("pHash"));
        splash.pause().resume(); // shown once per session
        // Idling flushes whatever the second resume posted. The count must stay at 3, the two
        // placements plus one app open, so the repeat resume must send no request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, server.received("interstitial").size());
    }

    @Test
    public void aSlowInterstitialIsLoadedAgainAndShownOnce() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // While this static list is set, the shadow WebView records each WebView that loads; the
        // finally block clears it so later tests record nothing.
        List<WebView> loading = ShadowSiteWebView.loading = new ArrayList<>();
        try {
            pribeLix.displayInterstitial(Placement.PLACEMENT_1, new Intent("com.oblaza.osiris.SHOW_OFFER"), screen);
            waitUntil(() -> loading.size() == 2); // after 2.5 s a second WebView loads it again
        } finally {
            ShadowSiteWebView.loading = null;
        }

        // Finishing the progress on both views lets both loads complete. The test still expects
        // exactly one SHOW_OFFER start.
        for (WebView view : loading) {
            shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        }
        waitForAction("com.oblaza.osiris.SHOW_OFFER");
        // No further started activity may remain, so the second completed load must not start the
        // screen again.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Syncs, and waits until the sync has also recorded its time, which it does after answering. */
    private List<InboxMessage> sync(InboxUtility inbox) {
        // These are the preferences and key where the SDK stores its last sync time; -1 stands for
        // no sync yet.
        SharedPreferences settings = app.getSharedPreferences("OL_PREFERENCES_KEY", 0);
        long lastSync = settings.getLong("OL_RICH_SYNC_DATE", -1);
        // A one-element array lets the anonymous handler hand back either the message list or the
        // error string.
        Object[] result = new Object[1];
        inbox.getMessagesFromPribeLix(new InboxMessagesResponseHandler() {
            @Override
            public void onSuccess(List<InboxMessage> messages) {
                result[0] = messages;
            }

            @Override
            public void onFailure(String errorMessage) {
                result[0] = errorMessage;
            }
        });
        // The wait needs both an answer and a changed sync time. If onFailure answered, the cast
        // below throws ClassCastException because a String is not a List.
        waitUntil(() -> result[0] != null && settings.getLong("OL_RICH_SYNC_DATE", -1) != lastSync);
        @SuppressWarnings("unchecked")
        List<InboxMessage> messages = (List<InboxMessage>) result[0];
        return messages;
    }

    /**
     * Marks a message read with a direct PUT, as another device would, so that the next sync from
     * the server has to bring that state back.
     */
    private void readOnAnotherDevice(long messageId) throws Exception {
        // The tracking id goes into the URL path, so it is URL-encoded as UTF-8.
        String trackingId = URLEncoder.encode(pribeLix.getTrackingId(), StandardCharsets.UTF_8);
        HttpURLConnection put = (HttpURLConnection) new URL(StandInServer.BASE_URL + "sdk/rich/" + pribeLix.getAppKey()
                + "/" + trackingId + "/rich/mailbox/messages/" + messageId).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream body = put.getOutputStream()) {
            body.write("{\"read\":true}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
    }

    /** The stand-in's config lets the inbox answer from the device for a second after a sync. */
    private void afterTheSyncTimeLimit() throws InterruptedException {
        // Sleeping 1100 ms takes the test just past the one-second limit, so the next sync goes to
        // the server.
        Thread.sleep(1100);
    }

    @Test
    public void theInboxSyncsMessagesTheirReadStateAndDeletions() throws Exception {
        InboxUtility inbox = pribeLix.getInboxUtility();
        String trackingId = pribeLix.getTrackingId();

        List<InboxMessage> messages = sync(inbox);
        assertEquals(2, messages.size());
        // The server returns message 502 first and 501 second; later steps rely on that order.
        InboxMessage odds = messages.get(0);
        InboxMessage welcome = messages.get(1);
        assertEquals("Weekend odds boost", odds.getSubjectLine());
        assertEquals("<h1>Welcome!</h1><p>Your bonus is waiting.</p>", welcome.getContentHtml());
        assertEquals("#1A237E", welcome.getCardBackgroundColour());
        assertEquals(2, inbox.getUnreadCount());

        // Message 501 (welcome) is marked read on the server. After the limit, the sync must show
        // it read, which drops the unread count from 2 to 1.
        readOnAnotherDevice(501);
        afterTheSyncTimeLimit();
        assertTrue(sync(inbox).get(1).isReadStatus());
        assertEquals(1, inbox.getUnreadCount());

        // openMessage marks the message read at once, as the synchronous asserts show. The server
        // learns of it later, which the waitUntil on the flags for 502 checks.
        inbox.openMessage(odds);
        assertTrue(odds.isReadStatus());
        assertEquals(0, inbox.getUnreadCount());
        waitUntil(() -> server.inboxFlags(trackingId, 502) != null);

        // Deleting removes the message from the local store right away. The server then gets a
        // deleted flag for 501, and two register_app_event requests are expected by this point.
        inbox.deleteMessageFromDB(welcome);
        assertEquals(1, inbox.getAll().size());
        waitUntil(() -> server.inboxFlags(trackingId, 501).optBoolean("deleted"));
        waitUntil(() -> server.received("0.8/register_app_event").size() == 2);

        // The last sync returns only 502, still read, so the server keeps both the deletion and
        // the read state.
        afterTheSyncTimeLimit();
        List<InboxMessage> synced = sync(inbox);
        assertEquals(1, synced.size());
        assertEquals(502, synced.get(0).getMessageId());
        assertTrue(synced.get(0).isReadStatus());
    }

    @Test
    public void aMessageTheSdkCannotReadIsLeftOutOfTheSync() throws Exception {
        // Once "blbl" is removed from the server's second inbox entry, the sync still succeeds and
        // returns only message 501.
        server.data().getJSONObject("sdk").getJSONArray("inbox").getJSONObject(1).remove("blbl");
        List<InboxMessage> synced = sync(pribeLix.getInboxUtility());
        assertEquals(1, synced.size());
        assertEquals(501, synced.get(0).getMessageId());
    }

    @Test
    public void theGridShowsTheCardsAndACardOpensItsDetail() throws Exception {
        // a text colour with its alpha
        server.data().getJSONObject("sdk").getJSONArray("inbox").getJSONObject(0).put("fg_color", "#CCFFFFFF");
        // The grid is taken as the first child of the activity's content view.
        GridView grid = (GridView) ((ViewGroup) Robolectric.buildActivity(InboxCardGridActivity.class).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        // The wait requires both two items and a Button at position 0 before any card is used.
        waitUntil(() -> grid.getAdapter().getCount() == 2 && grid.getAdapter().getView(0, null, grid) instanceof Button);

        Button card = (Button) grid.getAdapter().getView(1, null, grid);
        assertEquals("Welcome bonus", card.getText().toString());
        card.performClick();
        Intent detail = waitForStarted(InboxCardDetailActivity.class);
        assertEquals("Tile View", detail.getStringExtra("SOURCE_VIEW"));

        // The detail activity is built from the intent the SDK started, so it sees the extras
        // exactly as the SDK set them.
        Activity shown = Robolectric.buildActivity(InboxCardDetailActivity.class, detail).setup().get();
        assertNotNull(findText(shown.findViewById(android.R.id.content), "Welcome bonus"));
        shadowOf(app).checkActivities(true); // no browser here takes the card's link
        // performClick returns true only if a listener handled the click. Clicking Claim must mark
        // message 501 read locally and report it to the server.
        assertTrue(findText(shown.findViewById(android.R.id.content), "Claim").performClick());
        assertTrue(pribeLix.getInboxUtility().getAll().get(1).isReadStatus());
        waitUntil(() -> server.inboxFlags(pribeLix.getTrackingId(), 501) != null);
    }

    @Test
    public void theBannerShowsTheMessagesWithTheirPreloadedImages() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InboxCardBannerFragment banner = new InboxCardBannerFragment();
        boolean[] displayed = new boolean[2];
        banner.setInboxCardBannerHandler(new InboxCardBannerHandler() {
            @Override
            public void willDisplayBanner() {
                displayed[0] = true;
            }

            @Override
            public void bannerDidDisplay() {
                displayed[1] = true;
            }
        });
        // commitNow attaches the fragment synchronously, so banner.getView() is available to the
        // polling below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, banner).commitNow();

        // The wait covers bannerDidDisplay and the message text; willDisplayBanner is then
        // expected to have run as well.
        waitUntil(() -> displayed[1] && findText(banner.getView(), "Weekend odds boost") != null);
        assertTrue(displayed[0]);
        InboxMessage welcome = pribeLix.getInboxUtility().getAll().get(1);
        // The welcome message's image is expected to be preloaded, with a width of 160.
        assertEquals(160, pribeLix.getInboxUtility().getImageForMessage(welcome).getWidth());

        ((LinearLayout) banner.getView()).getChildAt(0).performClick();
        Intent detail = waitForStarted(InboxCardDetailActivity.class);
        assertEquals("Ticker View", detail.getStringExtra("SOURCE_VIEW"));
        assertNull(findText(banner.getView(), "No offers available at this time"));

        // two tracking ids set close together reload the banner twice; one timer goes on turning it
        int[] turns = new int[1];
        // Counts every NEW_MESSAGE_BROADCAST sent from here on.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                turns[0]++;
            }
        }, new IntentFilter(InboxCardBannerManager.NEW_MESSAGE_BROADCAST));
        pribeLix.setTrackingIdWithPortfolioTrackingId("user-1001", "portfolio-7");
        pribeLix.setTrackingIdWithPortfolioTrackingId("user-1002", "portfolio-7");
        waitUntil(() -> turns[0] == 2);
        // Idles 3.5 banner intervals; with an interval of 2 s that is 7000 ms. A single timer
        // fires three times in that span, so the total is 2 reloads + 3 turns = 5, while two
        // timers would give 8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500L * InboxCardBannerOptions.bannerAnimationTimeSeconds));
        assertEquals(5, turns[0]);
    }

    /**
     * Searches depth first in child order and returns the first TextView whose text matches
     * exactly, or null if none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
