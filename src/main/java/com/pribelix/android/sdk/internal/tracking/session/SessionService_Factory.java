/*
 * Dagger factory for SessionService that keeps one Provider per constructor dependency: context,
 * settings, HTTP client, interstitial service, payload builder, remote notification service, job
 * manager and URL builder. get() resolves every provider and passes the results to the
 * constructor. create wraps providers in a factory without resolving them, and newSessionService
 * builds a service directly from instances.
 */
package com.pribelix.android.sdk.internal.tracking.session;

import android.content.Context;

import com.evernote.android.job.JobManager;
import com.pribelix.android.sdk.internal.content.interstitial.InterstitialService;
import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.notification.remote.RemoteNotificationService;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionService_Factory implements Factory<SessionService> {
  private final Provider<Context> contextProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<InterstitialService> interstitialServiceProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  private final Provider<RemoteNotificationService>
      remoteNotificationServiceProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  /**
   * Only stores the providers; nothing is resolved until get() or provideInstance runs.
   */
  public SessionService_Factory(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<InterstitialService> interstitialServiceProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<RemoteNotificationService> remoteNotificationServiceProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.interstitialServiceProvider = interstitialServiceProvider;
    this.payloadBuilderProvider = payloadBuilderProvider;
    this.remoteNotificationServiceProvider = remoteNotificationServiceProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  /**
   * Delegates to provideInstance with the stored providers, so each call resolves all eight
   * providers again.
   */
  @Override
  public SessionService get() {
    return provideInstance(
        contextProvider,
        settingsProvider,
        httpClientProvider,
        interstitialServiceProvider,
        payloadBuilderProvider,
        remoteNotificationServiceProvider,
        jobManagerProvider,
        urlBuilderProvider);
  }

  /**
   * Resolves each provider once and passes the results in the constructor's parameter order.
   * Reordering or adding constructor parameters requires the same change here, in create and in
   * newSessionService.
   */
  public static SessionService provideInstance(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<InterstitialService> interstitialServiceProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<RemoteNotificationService> remoteNotificationServiceProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new SessionService(
        contextProvider.get(),
        settingsProvider.get(),
        httpClientProvider.get(),
        interstitialServiceProvider.get(),
        payloadBuilderProvider.get(),
        remoteNotificationServiceProvider.get(),
        jobManagerProvider.get(),
        urlBuilderProvider.get());
  }

  /**
   * Static entry point that wraps the given providers in a new factory without calling any of
   * them.
   */
  public static SessionService_Factory create(
      Provider<Context> contextProvider,
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<InterstitialService> interstitialServiceProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<RemoteNotificationService> remoteNotificationServiceProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new SessionService_Factory(
        contextProvider,
        settingsProvider,
        httpClientProvider,
        interstitialServiceProvider,
        payloadBuilderProvider,
        remoteNotificationServiceProvider,
        jobManagerProvider,
        urlBuilderProvider);
  }

  /**
   * Bypasses providers and passes the given instances straight to the constructor, in the same
   * order it declares them.
   */
  public static SessionService newSessionService(
      Context context,
      Settings settings,
      HttpClient httpClient,
      InterstitialService interstitialService,
      PayloadBuilder payloadBuilder,
      RemoteNotificationService remoteNotificationService,
      JobManager jobManager,
      UrlBuilder urlBuilder) {
    return new SessionService(
        context,
        settings,
        httpClient,
        interstitialService,
        payloadBuilder,
        remoteNotificationService,
        jobManager,
        urlBuilder);
  }
}
