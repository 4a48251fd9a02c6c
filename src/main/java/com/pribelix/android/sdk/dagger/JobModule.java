/*
 * Creates the android-job JobManager for the application context, registers an OLJobCreator on it,
 * then returns the library's singleton instance set up by create.
 */
package com.pribelix.android.sdk.dagger;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.pribelix.android.sdk.internal.jobs.OLJobCreator;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public abstract class JobModule {
  @Provides
  @Singleton
  static JobManager provideJobManager(Context applicationContext) {
    JobManager jobManager = JobManager.create(applicationContext);
    jobManager.addJobCreator(new OLJobCreator());
    return JobManager.instance();
  }
}
