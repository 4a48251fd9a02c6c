/*
 * Tracks app sessions from activity resume and pause callbacks. Resumes and pauses move a counter
 * up and down, and when the counter reaches zero a pause schedules a delayed session-end job; a
 * later resume cancels that job. Session starts and ends are posted as JSON payloads, and the end
 * payload carries the session length and a running average kept in settings. A phash from push
 * intents or setPhash survives short pauses through lastpHash. Tracking-id changes are posted, the
 * device is re-registered, and a broadcast is sent.
 */
package com.pribelix.android.sdk.internal.tracking.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.jobs.SessionEndJob;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONObject;

@Singleton
public class SessionService {

    public final static String TRACKING_ID_CHANGED_BROADCAST_NAME = "com.pribelix.android.sdk.TRACKING_ID_CHANGED";
    public final static String SESSION_STARTED_BROADCAST_NAME = "com.pribelix.android.sdk.SESSION_STARTED";

    private static final Object lock = new Object();

    /**
     * Phash restored when a resume continues the same session. It is cleared when a new session
     * starts without a push.
     */
    private String lastpHash = "";
    /**
     * Holds the timer flag. It is set while a session-end job is scheduled and cleared when that
     * job is cancelled or a session is closed here.
     */
    private final SessionState state = new SessionState();
    /**
     * Milliseconds of the last resume or pause. registerResume compares it against a 20-second
     * window to decide whether an in-progress session has gone stale.
     */
    private Long lastActivityTimestamp;
    /**
     * Milliseconds when the end timer was last armed. startSecondNewSession compares it against a
     * 10-second threshold.
     */
    private Long timerInProgressTimestamp;
    /**
     * Set by registerIntent when a push carried a phash, and cleared when the end timer is armed.
     * It makes a resume start a new session that keeps the push phash.
     */
    private boolean openedFromPush = false;
    /**
     * Resumes minus pauses. The end timer is armed only when this drops to zero or below, and it
     * is reset to 0 whenever a session is closed here.
     */
    private int counter = 0;

    private Context context;
    private Settings settings;
    private HttpClient httpClient;

    private InterstitialService interstitialService;
    private PayloadBuilder payloadBuilder;

    private RemoteNotificationService remoteNotificationService;

    private Date sessionStartDate;

    private JobManager jobManager;
    private UrlBuilder urlBuilder;

    /**
     * True from a session start until the last pause arms the end timer or a previous session is
     * closed.
     */
    private boolean sessionInProgress = false;

    @Inject
    public SessionService(Context context,
                          Settings settings,
                          HttpClient httpClient,
                          InterstitialService interstitialService,
                          PayloadBuilder payloadBuilder,
                          RemoteNotificationService remoteNotificationService,
                          JobManager jobManager,
                          UrlBuilder urlBuilder
    ) {
        this.context = context;
        this.settings = settings;
        this.httpClient = httpClient;
        this.interstitialService = interstitialService;
        this.payloadBuilder = payloadBuilder;
        this.remoteNotificationService = remoteNotificationService;
        this.jobManager = jobManager;
        this.urlBuilder = urlBuilder;
    }

    /**
     * Besides returning a value, this updates the stored totals: it adds one to the session count
     * and this session's whole seconds to the total, then returns the ceiling of total over count.
     * Example: stored count 2 and total 100, plus a 45-second session, gives 145/3 = 48.33,
     * returned as 49.
     */
    private int getAverageSessionLength(Date sessionStart, Date sessionEnd) {
        long sessionLengthInMillis = sessionEnd.getTime() - sessionStart.getTime();
        // TimeUnit.convert truncates, so 45,900 ms becomes 45 seconds.
        int sessionLengthSeconds = (int)TimeUnit.SECONDS.convert(sessionLengthInMillis, TimeUnit.MILLISECONDS);
        settings.incrementSessionCount();
        settings.incrementTotalSessionLength(sessionLengthSeconds);
        int numberOfSessions = settings.getSessionCount();
        return (int) Math.ceil((float)settings.getTotalSessionLength() / (float)numberOfSessions);
    }

    /**
     * Called on each activity resume. It records the activity and may show an app-open
     * interstitial before deciding whether to continue, close or start a session.
     */
    public void registerResume(Activity activity) {
        settings.setCurrentActivity(activity);
        interstitialService.displayAppOpenInterstitialIfRequired(activity);
        // Only a session still marked in progress, with no pending end job, can be closed or
        // continued here.
        boolean existingSessionToClose = sessionInProgress && lastActivityTimestamp != null && !state.isTimerInProgress();
        if (existingSessionToClose) {
            long now = new Date().getTime();
            long timeSincePrevStop = now - lastActivityTimestamp;
            long maxTimeSinceLastSessionStop = 20 * 1000;
            // Example: last activity at t=0 and a resume at t=25,000 ms exceeds 20,000, so the old
            // session is ended and control falls through to start a new one. At t=15,000 the
            // session continues and the method returns early.
            if (timeSincePrevStop > maxTimeSinceLastSessionStop) {
                endPreviousSession();
            } else {
                Logger.v("PribeLix: Last Session still active. Not starting new session.");
                lastActivityTimestamp = new Date().getTime();
                settings.setPhash(lastpHash);
                // The resume is counted; the session state stays untouched for a continued
                // session.
                counter++;
                return;
            }
        }
        // After endPreviousSession both flags are false, so this takes the first-session path. A
        // resume while the end timer is pending takes the second path and then cancels the timer.
        if (!sessionInProgress && !state.isTimerInProgress()) {
            startFirstNewSession();
        } else {
            startSecondNewSession();
            if (state.isTimerInProgress()) {
                resetTimer();
            }
        }
    }

    /**
     * Called on each activity pause. The timestamp updates on every pause, but the end job is
     * armed only once the counter reaches zero and no timer is pending, so moving between the
     * app's activities does not end the session.
     */
    public void registerPause(Activity activity) {
        counter--;
        Logger.v("PribeLix: SESSION STOP");
        lastActivityTimestamp = new Date().getTime();
        if (counter <= 0 && !state.isTimerInProgress()) {
            Logger.v("PribeLix: STARTING TIMER - Session will close if inactive for 10 secs.");
            // Reads sessionStartDate, which only sessionStart sets, so a session must have been
            // started before a pause reaches this point.
            scheduleJob(sessionStartDate.getTime(), settings.getPhash());
            state.setTimerInProgress(true);
            sessionInProgress = false;
            timerInProgressTimestamp = new Date().getTime();
            openedFromPush = false;
            // Saves the phash in force at pause time so a resume inside the timer window can
            // restore it.
            lastpHash = settings.getPhash();
        }
    }

    /**
     * Passes the session start time and phash to the job as extras. setUpdateCurrent(true) makes
     * the new request replace any pending job with the same tag instead of adding a second one.
     */
    private void scheduleJob(long sessionStartDateMillis, String phash) {
        synchronized (lock) {
            PersistableBundleCompat extras = new PersistableBundleCompat();
            extras.putLong(SessionEndJob.SESSION_END_EXTRAS_START_SESSION_DATE, sessionStartDateMillis);
            extras.putString(SessionEndJob.SESSION_END_EXTRAS_PHASH, phash);

            Logger.v("Scheduling session end job");

            new JobRequest.Builder(SessionEndJob.TAG)
                .setExact(SessionEndJob.SESSION_END_JOB_EXECUTION_DELAY)
                .setExtras(extras)
                .setUpdateCurrent(true)
                .build()
                .schedule();
        }
    }

    /**
     * Cancels every pending job with the session-end tag. It uses the same lock as scheduling, so
     * a cancel and a schedule cannot interleave.
     */
    private void cancelScheduledSessionEnd() {
        synchronized (lock) {
            jobManager.cancelAllForTag(SessionEndJob.TAG);
        }
    }

    /**
     * Applies the tracking id first, then the portfolio id; each can trigger its own change
     * notification.
     */
    public void setTrackingIdWithPortfolioTrackingId(String trackingId, String portfolioTrackingId) {
        setTrackingId(trackingId);
        setPortfolioTrackingId(portfolioTrackingId);
    }

    /**
     * An empty phash is logged and ignored. Otherwise the stored phash is kept in lastpHash before
     * being replaced.
     */
    public void setPhash(String phash){
        if (phash.length() > 0) {
            lastpHash = settings.getPhash();
            settings.setPhash(phash);
        } else {
            Logger.e("setPhash() received an empty phash string - doing nothing.");
        }
    }

    /**
     * Marks the push as opened even when the intent has no extras or no phash. A non-empty current
     * phash is saved to lastpHash first.
     */
    public void registerIntent(Intent intent){
        settings.setPushMessageOpened(true);
        if (settings.getPhash().length() > 0) {
            lastpHash = settings.getPhash();
        }
        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                return;
            }
            String pPhash = extras.getString(PribeLix.PUSH_INTENT_EXTRAS_PHASH_KEY);
            if (pPhash == null) {
                Logger.d("PribeLix: NO SESSION_END_EXTRAS_PHASH FOUND IN THE PUSH");
            } else {
                // A phash shorter than 6 characters is replaced by an empty string. That empty
                // value is still stored and still sets openedFromPush.
                if (pPhash.length() < 6) {
                    Logger.e("PribeLix: ###ERROR### - InValid PHash Length - Discarding it - PHash=" + pPhash);
                    pPhash = "";
                } else {
                    Logger.d("PribeLix: Phash Found in Push - Phash=" + pPhash);
                }
                settings.setPhash(pPhash);
                openedFromPush = true;
            }

        } catch (Exception e) {
            Logger.e("PribeLix: Exception Caught - ", e);
        }
    }

    public boolean isSessionInProgress() {
        return sessionInProgress;
    }

    /**
     * An equal id is ignored. A change from an empty id stores the new one silently. A change from
     * a non-empty id also records the old one as previous and runs the change notifications.
     */
    public void setPortfolioTrackingId(String portfolioTrackingId){
        String existingPortfolioTrackingId = settings.getPortfolioTrackingId();

        if (!existingPortfolioTrackingId.equals(portfolioTrackingId)) {
            settings.setPortfolioTrackingId(portfolioTrackingId);
            if (existingPortfolioTrackingId.length() > 0) {
                settings.setPrevPortfolioTrackingId(existingPortfolioTrackingId);
                trackingIdWasChanged();
            }
        }
    }

    /**
     * Null, empty or unchanged ids are ignored. Any change resets the inbox sync date to the
     * epoch. Only a change away from a non-empty id records the previous id and notifies.
     */
    public void setTrackingId(String trackingId) {
        if (isTrackingIdChanged(trackingId)) {
            String existingTrackingId = settings.getTrackingId();
            settings.setTrackingId(trackingId);
            settings.setInboxSyncDate(new Date(0));
            if (existingTrackingId.length() > 0) {
                settings.setPreviousTrackingId(existingTrackingId);
                trackingIdWasChanged();
            }
        }
    }

    /**
     * Computes the length and the updated average before posting. The average step updates the
     * stored totals even if the POST later throws.
     */
    public void sessionEnd(Date sessionStart, String phash, HttpResponseHandler responseHandler){
        Date sessionEnd = new Date();
        int sessionLength = getSessionLength(sessionStart, sessionEnd);
        int averageSessionLength = getAverageSessionLength(sessionStart, sessionEnd);
        JSONObject payload = payloadBuilder.constructPayloadObject(phash, sessionLength, averageSessionLength);
        try {
            httpClient.httpPostWithPayload(urlBuilder.getSessionEndUrl(), payload, responseHandler);
            // Skipped when the POST throws, so in that case settings keep their pre-end state.
            settings.updateSettingsForSessionEnd();
        } catch (Exception e) {
            Logger.e("PribeLix: sessionEnd exception caught", e);
        }
    }

    /**
     * sessionStartDate is set before the broadcast and the POST. A start payload always carries
     * zero for length and average.
     */
    private void sessionStart() {
        sessionStartDate = new Date();
        broadcastSessionStart();
        final JSONObject payload = payloadBuilder.constructPayloadObject(settings.getPhash(), 0, 0);
        try {
            httpClient.httpPostWithPayload(urlBuilder.getSessionStartUrl(), payload, null);
        } catch (Exception e) {
            Logger.e("PribeLix: sessionStart exception caught", e);
        }
    }

    /**
     * Clears the counter, the progress flag and the timer, and cancels any pending end job,
     * leaving the flags as registerResume expects before starting a fresh session.
     */
    private void endPreviousSession() {
        Logger.d("PribeLix: Closing previous session (if any).");
        sessionEnd(sessionStartDate, settings.getPhash(), null);
        counter = 0;
        sessionInProgress = false;
        state.setTimerInProgress(false);
        cancelScheduledSessionEnd();
    }

    /**
     * Reached on a resume when a session is in progress or the end timer is pending. If
     * timerInProgressTimestamp was never set, only the counter and the progress flag change.
     */
    private void startSecondNewSession() {
        counter++;
        sessionInProgress = true;
        if (timerInProgressTimestamp != null) {
            long now = new Date().getTime();
            long timeSincePrevStop = now - timerInProgressTimestamp;
            long minTimeInBetweenSessions = 10 * 1000;
            // Example: timer armed at t=0 and a resume at t=12,000 ms exceeds 10,000, so a new
            // session starts. At t=8,000 the old session continues unless a push opened the app.
            boolean newSessionNeeded = timeSincePrevStop > minTimeInBetweenSessions;
            if (newSessionNeeded) {
                if (!openedFromPush) {
                    Logger.v("PribeLix: STARTING SESSION (2)");
                    lastActivityTimestamp = new Date().getTime();
                    // Without a push, the new session starts with an empty phash.
                    lastpHash = "";
                    settings.setPhash("");
                    sessionStart();
                } else {
                    Logger.v("PribeLix: STARTING SESSION (2) WITH NOTIFICATION");
                    lastActivityTimestamp = new Date().getTime();
                    sessionStart();
                    lastpHash = settings.getPhash();
                }
            } else {
                if (!openedFromPush) {
                    Logger.v("PribeLix: NO NEED TO START NEW SESSION");
                    settings.setPhash(lastpHash);
                } else {
                    // A push inside the window still splits the session. The old one is ended with
                    // the current phash, that phash is written back, and a new session starts with
                    // it.
                    Logger.d("PribeLix: Closing previous session (if any).");
                    String newphash = settings.getPhash();
                    sessionEnd(sessionStartDate, newphash,  null);
                    settings.setPhash(newphash);
                    counter = 0;
                    state.setTimerInProgress(false);
                    cancelScheduledSessionEnd();
                    Logger.d("PribeLix: STARTING NEW SESSION (2) WITH NOTIFICATION");
                    lastActivityTimestamp = new Date().getTime();
                    sessionStart();
                    lastpHash = settings.getPhash();
                }
            }
        }
    }

    /**
     * Counts the resume, starts a session and cancels any leftover end job. lastpHash is cleared
     * because no earlier phash carries over.
     */
    private void startFirstNewSession() {
        counter++;
        Logger.d("PribeLix: STARTING NEW SESSION");
        lastActivityTimestamp = new Date().getTime();
        sessionStart();
        sessionInProgress = true;
        state.setTimerInProgress(false);
        cancelScheduledSessionEnd();
        lastpHash = "";
    }

    private void resetTimer() {
        Logger.v("PribeLix: TIMER CANCELLED");
        state.setTimerInProgress(false);
        cancelScheduledSessionEnd();
    }

    /**
     * Whole seconds, truncated, so a session under one second gives 0.
     */
    private int getSessionLength(Date sessionStart, Date sessionEnd) {
        long sessionLengthInMillis = sessionEnd.getTime() - sessionStart.getTime();
        return (int)TimeUnit.SECONDS.convert(sessionLengthInMillis, TimeUnit.MILLISECONDS);
    }

    private boolean isTrackingIdChanged(String trackingId) {
        return trackingId != null && trackingId.length() > 0 && !trackingId.equals(settings.getTrackingId());
    }

    /**
     * Posts the change, re-registers the device token, then broadcasts the current tracking id.
     */
    private void trackingIdWasChanged() {
        postTrackingIdChange();
        registerDeviceForTrackingIdChange();
        broadCastTrackingIdChanged();
    }

    private void broadCastTrackingIdChanged() {
        Intent i = new Intent(TRACKING_ID_CHANGED_BROADCAST_NAME);
        i.putExtra("TRACKINGID", settings.getTrackingId());
        context.sendBroadcast(i);
    }

    private void broadcastSessionStart(){
        Intent i = new Intent(SESSION_STARTED_BROADCAST_NAME);
        context.sendBroadcast(i);
    }

    private void postTrackingIdChange() {
        final JSONObject payload = payloadBuilder.constructPayloadObject(settings.getPhash(), 0, 0);
        try {
            httpClient.httpPostWithPayload(urlBuilder.getChangeTrackingIdUrl(), payload, null);
        } catch (Exception e) {
            Logger.e("PribeLix: Exception Caught", e);
        }
    }

    /**
     * Skipped when no device token is stored.
     */
    private void registerDeviceForTrackingIdChange() {
        String deviceToken = settings.getDeviceToken();
        if (deviceToken != null && !deviceToken.isEmpty()) remoteNotificationService.registerDeviceWithToken(deviceToken);
    }
}
