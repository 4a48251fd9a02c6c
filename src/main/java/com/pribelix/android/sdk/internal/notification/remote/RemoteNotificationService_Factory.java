/*
 * Builds RemoteNotificationService instances for Dagger from four providers: settings, HTTP
 * client, URL builder and payload builder. create wraps the providers in a factory without
 * fetching anything. get then reads one value from each provider and passes them to the service
 * constructor. newRemoteNotificationService takes the four dependencies directly, for callers that
 * bypass providers.
 */
package com.pribelix.android.sdk.internal.notification.remote;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RemoteNotificationService_Factory implements Factory<RemoteNotificationService> {
  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  public RemoteNotificationService_Factory(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.urlBuilderProvider = urlBuilderProvider;
    this.payloadBuilderProvider = payloadBuilderProvider;
  }

  @Override
  public RemoteNotificationService get() {
    // Returns a new RemoteNotificationService on every call; shared state between instances exists
    // only if the providers hand back shared objects.
    return provideInstance(settingsProvider, httpClientProvider, urlBuilderProvider, payloadBuilderProvider);
  }

  public static RemoteNotificationService provideInstance(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    // Argument order matches the constructor (settings, httpClient, urlBuilder, payloadBuilder).
    // Since all four types differ, a swap would be a compile error rather than a miswiring.
    return new RemoteNotificationService(settingsProvider.get(), httpClientProvider.get(), urlBuilderProvider.get(), payloadBuilderProvider.get());
  }

  public static RemoteNotificationService_Factory create(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<UrlBuilder> urlBuilderProvider,
      Provider<PayloadBuilder> payloadBuilderProvider) {
    // Only stores the providers; nothing is resolved until get is called.
    return new RemoteNotificationService_Factory(settingsProvider, httpClientProvider, urlBuilderProvider, payloadBuilderProvider);
  }

  public static RemoteNotificationService newRemoteNotificationService(Settings settings,
      HttpClient httpClient, UrlBuilder urlBuilder, PayloadBuilder payloadBuilder) {
    // Skips providers entirely and constructs the service from the given dependencies.
    return new RemoteNotificationService(settings, httpClient, urlBuilder, payloadBuilder);
  }
}
