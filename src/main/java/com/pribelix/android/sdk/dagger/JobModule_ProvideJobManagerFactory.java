/*
 * Factory for the JobManager. The component wraps it in DoubleCheck, so get(), and with it the
 * module's setup, runs once per component with the context read from its provider.
 */
package com.pribelix.android.sdk.dagger;

import android.content.Context;

import com.evernote.android.job.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class JobModule_ProvideJobManagerFactory implements Factory<JobManager> {
  private final Provider<Context> applicationContextProvider;

  public JobModule_ProvideJobManagerFactory(Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public JobManager get() {
    return provideInstance(applicationContextProvider);
  }

  public static JobManager provideInstance(Provider<Context> applicationContextProvider) {
    return proxyProvideJobManager(applicationContextProvider.get());
  }

  public static JobModule_ProvideJobManagerFactory create(
      Provider<Context> applicationContextProvider) {
    return new JobModule_ProvideJobManagerFactory(applicationContextProvider);
  }

  /**
   * Rejects a null result with a NullPointerException carrying this message instead of returning
   * null to the caller.
   */
  public static JobManager proxyProvideJobManager(Context applicationContext) {
    return Preconditions.checkNotNull(
        JobModule.provideJobManager(applicationContext),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
