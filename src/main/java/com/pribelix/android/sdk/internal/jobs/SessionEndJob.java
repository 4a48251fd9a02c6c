/*
 * Job that reports the end of a session to the server. onRunJob reads the session start time and
 * phash from the persisted extras, calls SessionService.sessionEnd, and blocks on a latch until
 * one of the three response callbacks fires. It returns SUCCESS in every outcome, including server
 * errors, network failures and interruption.
 */
package com.pribelix.android.sdk.internal.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.network.HttpResponseHandler;
import com.pribelix.android.sdk.internal.tracking.session.SessionService;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 The job responsible for firing off a session end event on the server.
 */
public class SessionEndJob extends Job {

	public static final String TAG = "com.pribelix.SESSION_END_JOB_TAG";

	/**
	 Number of milliseconds the session end job is delayed.
	 Also used to estimate the session start date when none was passed in the extras.
	 */
	public static final long SESSION_END_JOB_EXECUTION_DELAY = 10000;
	/**
	 * This extras key holds the session start as epoch milliseconds, read with getLong.
	 */
	public static final String SESSION_END_EXTRAS_START_SESSION_DATE = "SESSION_END_EXTRAS_START_SESSION_DATE";

	public static final String SESSION_END_EXTRAS_PHASH = "SESSION_END_EXTRAS_PHASH";

	@Inject
	SessionService sessionService;

	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		Logger.d("SessionEndJob is now running");

		doInjection();

		final PersistableBundleCompat extras = params.getExtras();

		// A missing start time falls back to the current time minus the job delay, so a job
		// running at 1,000,000 ms gets an estimated start of 990,000 ms.
		final Date startSessionDate = new Date(extras.getLong(SESSION_END_EXTRAS_START_SESSION_DATE,
				new Date().getTime() - SESSION_END_JOB_EXECUTION_DELAY));
		// A missing phash becomes an empty string, not null, before it is logged and sent.
		final String phash = extras.getString(SESSION_END_EXTRAS_PHASH, "");

		Logger.v("SessionEndJob received extras startSessionDate: " + startSessionDate + " and phash: " + phash);

		final CountDownLatch countDownLatch = new CountDownLatch(1);

		// All three callbacks release the latch, so the wait ends on a server reply, a network
		// failure or an error status.
		sessionService.sessionEnd(startSessionDate, phash, new HttpResponseHandler() {
			@Override
			public void onResponse(String response) {
				countDownLatch.countDown();
			}

			@Override
			public void onFailure(IOException e) {
				countDownLatch.countDown();
			}

			@Override
			public void onError(String errorMessage, int responseCode) {
				countDownLatch.countDown();
			}
		});

		try {
			// Waits with no timeout, so the job thread stays blocked until sessionEnd calls back.
			countDownLatch.await();
		} catch (InterruptedException e) {
			Logger.e("Waiting for session end web service call was interrupted. " +
					"The session may not been ended correctly. Session start date: " + startSessionDate +
					"phash: " + phash, e);
		}

		return Result.SUCCESS;
	}

	/**
	 Call dependency injection.
	 */
	protected void doInjection() {
		((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
	}
}
