/*
 * Builds LocalNotificationService instances for Dagger from five providers: settings, HTTP client,
 * job manager, notification manager and URL builder. create only stores the providers in a new
 * factory. Each call to get then asks every provider for a value and passes the results to the
 * service constructor. newLocalNotificationService skips providers entirely and takes
 * already-obtained dependencies.
 */
package com.pribelix.android.sdk.internal.notification.local;

import android.app.NotificationManager;

import com.evernote.android.job.JobManager;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalNotificationService_Factory implements Factory<LocalNotificationService> {
  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  public LocalNotificationService_Factory(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<JobManager> jobManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.notificationManagerProvider = notificationManagerProvider;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  @Override
  public LocalNotificationService get() {
    // Each call constructs a new LocalNotificationService; whether its dependencies are shared
    // between instances depends only on what the providers return.
    return provideInstance(settingsProvider, httpClientProvider, jobManagerProvider, notificationManagerProvider, urlBuilderProvider);
  }

  public static LocalNotificationService provideInstance(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<JobManager> jobManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    // Arguments follow the constructor's parameter order (settings, httpClient, jobManager,
    // notificationManager, urlBuilder). Because all five types differ, a reordering would fail to
    // compile rather than wire the wrong object.
    return new LocalNotificationService(settingsProvider.get(), httpClientProvider.get(), jobManagerProvider.get(), notificationManagerProvider.get(), urlBuilderProvider.get());
  }

  public static LocalNotificationService_Factory create(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<JobManager> jobManagerProvider,
      Provider<NotificationManager> notificationManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    // No dependency is fetched here; the providers are first queried when get is called.
    return new LocalNotificationService_Factory(settingsProvider, httpClientProvider, jobManagerProvider, notificationManagerProvider, urlBuilderProvider);
  }

  public static LocalNotificationService newLocalNotificationService(Settings settings,
      HttpClient httpClient, JobManager jobManager, NotificationManager notificationManager,
      UrlBuilder urlBuilder) {
    // For callers that already hold the dependencies, so no provider lookup happens.
    return new LocalNotificationService(settings, httpClient, jobManager, notificationManager, urlBuilder);
  }
}
