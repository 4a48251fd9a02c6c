/*
 * Dagger factory for EventService that keeps one Provider per constructor dependency. Each get()
 * resolves every provider and passes the results to the constructor. The static create wraps
 * providers in a factory without resolving them. provideInstance builds a service from providers,
 * and newEventService builds one from instances the caller already has.
 */
package com.pribelix.android.sdk.internal.tracking.event;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventService_Factory implements Factory<EventService> {
  private final Provider<Settings> settingsProvider;

  private final Provider<HttpClient> httpClientProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  /**
   * Only stores the providers; no dependency is resolved until get() or provideInstance runs.
   */
  public EventService_Factory(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.settingsProvider = settingsProvider;
    this.httpClientProvider = httpClientProvider;
    this.payloadBuilderProvider = payloadBuilderProvider;
    this.urlBuilderProvider = urlBuilderProvider;
  }

  /**
   * Nothing is cached here, so each call yields a new EventService. Whether its dependencies are
   * shared depends on the providers supplied.
   */
  @Override
  public EventService get() {
    return provideInstance(
        settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider);
  }

  /**
   * Resolves the providers in the constructor's parameter order: settings, HTTP client, payload
   * builder, URL builder. A change to the constructor's parameters must be mirrored here.
   */
  public static EventService provideInstance(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new EventService(
        settingsProvider.get(),
        httpClientProvider.get(),
        payloadBuilderProvider.get(),
        urlBuilderProvider.get());
  }

  public static EventService_Factory create(
      Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider,
      Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new EventService_Factory(
        settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider);
  }

  /**
   * Skips providers entirely and passes the given instances straight to the constructor.
   */
  public static EventService newEventService(
      Settings settings,
      HttpClient httpClient,
      PayloadBuilder payloadBuilder,
      UrlBuilder urlBuilder) {
    return new EventService(settings, httpClient, payloadBuilder, urlBuilder);
  }
}
