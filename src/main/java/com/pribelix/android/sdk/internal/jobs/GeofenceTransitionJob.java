/*
 * Background job that turns a geofence transition Intent into message delivery. scheduleJobAsync
 * stores the Intent in transient extras and asks the job library to start the job at once.
 * onRunJob injects dependencies, rebuilds a GeofencingEvent from that Intent and passes it to
 * GeoMode2Service. A missing or errored event ends the job as FAILURE.
 */
package com.pribelix.android.sdk.internal.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;
import com.google.android.gms.location.GeofencingEvent;
import com.pribelix.android.sdk.PribeLix;
import com.pribelix.android.sdk.PribeLixImpl;
import com.pribelix.android.sdk.internal.location.geo.GeoMode2Service;
import com.pribelix.android.sdk.internal.log.Logger;

import javax.inject.Inject;

/**
 The job responsible for delivering Geo messages when a geofence event occurs.
 */
public class GeofenceTransitionJob extends Job {

	public static final String TAG = "com.pribelix.GEOFENCE_TRANSITION_JOB_TAG";

	/**
	 * This key carries the transition Intent in transient extras, which the job library keeps in
	 * memory only, so the Intent is not persisted with the job.
	 */
	private static final String KEY_GEOFENCE_TRANSITION_INTENT = "KEY_GEOFENCE_TRANSITION_INTENT";

	@Inject
	GeoMode2Service geoMode2Service;

	@SuppressWarnings("ConstantConditions")
	public static void scheduleJobAsync(final Intent intent, final JobRequest.JobScheduledCallback callback) {
		final Bundle extras = new Bundle();
		extras.putParcelable(KEY_GEOFENCE_TRANSITION_INTENT, intent);

		new JobRequest.Builder(TAG)
				.setTransientExtras(extras)
				.startNow()
				.build()
				.scheduleAsync(callback);
	}

	@Override
	@NonNull
	protected Result onRunJob(Params params) {
		doInjection();

		// Reads back the Intent that scheduleJobAsync stored under the same key.
		final Intent intent = params.getTransientExtras().getParcelable(KEY_GEOFENCE_TRANSITION_INTENT);
		final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

		// A missing event fails the job instead of reaching the service.
		if (geofencingEvent == null) {
			Logger.e("Could not get GeofencingEvent from Intent");

			return Result.FAILURE;
		}

		if (geofencingEvent.hasError()) {
			Logger.e("Geofence event error code:" + geofencingEvent.getErrorCode());

			return Result.FAILURE;
		}

		// Without an injected service the job does nothing and still reports SUCCESS.
		if (geoMode2Service != null) {
			try
			{
				// The returned count is only logged, while an interrupted delivery turns into
				// FAILURE.
				final int geofencesChecked = geoMode2Service.deliverGeofenceMessages(geofencingEvent);

				Logger.d("Finished checking " + geofencesChecked + " geofences for messages.");

				return Result.SUCCESS;
			}
			catch (InterruptedException e) {
				Logger.e("Checking for geofence messages was interrupted", e);

				return Result.FAILURE;
			}
		} else {
			return Result.SUCCESS;
		}
	}

	/**
	 Call dependency injection.
	 */
	protected void doInjection() {
		((PribeLixImpl) PribeLix.getInstance()).getAppComponent().inject(this);
	}
}
