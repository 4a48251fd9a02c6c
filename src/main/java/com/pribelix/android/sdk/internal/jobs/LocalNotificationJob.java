/*
 * Job that fetches a split-test variant for a local notification and then shows it. onRunJob reads
 * the push text and campaign from the persisted extras and asks LocalNotificationService for a
 * variant. In the success callback it sends the variant's text, phash, the stored metadata bundle
 * and the activity class name through NotificationSender. The job thread waits on a latch until
 * that callback runs, and the job returns SUCCESS whenever it gets past the wait.
 */
package com.pribelix.android.sdk.internal.jobs;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.util.support.PersistableBundleCompat;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.SplitTestReturnObject;
import com.pribelix.android.sdk.callbacks.SplitTestResponseHandler;
import com.pribelix.android.sdk.internal.log.Logger;
import com.pribelix.android.sdk.internal.notification.NotificationSender;
import com.pribelix.android.sdk.internal.notification.local.LocalNotificationService;

import java.util.concurrent.CountDownLatch;

import javax.inject.Inject;

/**
 The job responsible for split testing and delivering a local notification.
 */
public class LocalNotificationJob extends Job {

	public static final String TAG = "com.pribelix.LOCAL_NOTIFICATION_JOB_TAG";

	/**
	 * These are the extras keys that onRunJob reads, so whoever schedules this job must store its
	 * values under these exact names.
	 */
	public static final String METADATA = "METADATA";

	public static final String NOTIFICATION_ACTIVITY_CLASS_NAME = "NOTIFICATION_ACTIVITY_CLASS_NAME";

	public static final String PUSH_TEXT = "OL_TEXT";

	public static final String SMALL_ICON_ID = "SMALL_ICON_ID";

	public static final String CAMPAIGN = "CAMPAIGN";

	@Inject
	LocalNotificationService localNotificationService;

	@Inject
	NotificationSender notificationSender;

	@Override
	@NonNull
	protected Result onRunJob(final Params params) {
		doInjection();

		final PersistableBundleCompat extras = params.getExtras();

		// A missing text or campaign arrives as null and is passed on unchanged.
		final String pushText = extras.getString(PUSH_TEXT, null);
		final String campaign = extras.getString(CAMPAIGN, null);

		final CountDownLatch countDownLatch = new CountDownLatch(1);

		// The latch is released only inside onSuccess, after the notification has been handed to
		// the sender.
		localNotificationService.splitTestNotification(pushText, campaign, new SplitTestResponseHandler() {
			@Override
			public void onSuccess(@NonNull SplitTestReturnObject splitTestReturnObject) {
				final String phash = splitTestReturnObject.getPhash();
				final String notificationText = splitTestReturnObject.getNotificationText();
				// The metadata and activity class name are read from the extras inside the
				// callback, just before the notification is sent.
				PersistableBundleCompat metaData = extras.getPersistableBundleCompat(METADATA);
				final String notificationActivityClassName = extras.getString(NOTIFICATION_ACTIVITY_CLASS_NAME, null);

				notificationSender.sendNotification(notificationText, metaData, phash, notificationActivityClassName);

				countDownLatch.countDown();
			}
		});

		try {
			// Waits with no timeout for the split-test callback.
			countDownLatch.await();
		} catch (InterruptedException e) {
			Logger.w("Local notification job was interrupted during split test. Notification may not be delivered!");
		}

		// SUCCESS is returned even after an interrupt, so the library treats the job as done
		// either way.
		return Result.SUCCESS;
	}

	/**
	 Call dependency injection.
	 */
	protected void doInjection() {
		((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
	}
}
