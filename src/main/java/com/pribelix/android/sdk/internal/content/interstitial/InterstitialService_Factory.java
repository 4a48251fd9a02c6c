/*
 * Dagger factory for InterstitialService, holding one Provider per constructor dependency. Unlike
 * the inbox factory, its providers are taken in the order settings, httpClient, payloadBuilder,
 * urlBuilder, which matches the InterstitialService constructor. Each get() asks every provider
 * for a value and builds a new instance. The factory caches nothing, so keeping
 * InterstitialService to a single instance is left to whatever scoping wraps this factory.
 */
package com.pribelix.android.sdk.internal.content.interstitial;

import com.pribelix.android.sdk.internal.network.HttpClient;
import com.pribelix.android.sdk.internal.network.PayloadBuilder;
import com.pribelix.android.sdk.internal.network.UrlBuilder;
import com.pribelix.android.sdk.internal.settings.Settings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InterstitialService_Factory implements Factory<InterstitialService> {
  private final Provider<HttpClient> httpClientProvider;

  private final Provider<PayloadBuilder> payloadBuilderProvider;

  private final Provider<Settings> settingsProvider;

  private final Provider<UrlBuilder> urlBuilderProvider;

  public InterstitialService_Factory(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    this.settingsProvider  = settingsProvider;
    this.httpClientProvider  = httpClientProvider;
    this.payloadBuilderProvider  = payloadBuilderProvider;
    this.urlBuilderProvider  = urlBuilderProvider;
  }

  @Override
  public InterstitialService get() {
    return provideInstance(settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider);
  }

  /**
   * Each call builds a new InterstitialService and reads every provider once.
   */
  public static InterstitialService provideInstance(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new InterstitialService(settingsProvider.get(), httpClientProvider.get(), payloadBuilderProvider.get(), urlBuilderProvider.get());
  }

  public static InterstitialService_Factory create(Provider<Settings> settingsProvider,
      Provider<HttpClient> httpClientProvider, Provider<PayloadBuilder> payloadBuilderProvider,
      Provider<UrlBuilder> urlBuilderProvider) {
    return new InterstitialService_Factory(settingsProvider, httpClientProvider, payloadBuilderProvider, urlBuilderProvider);
  }

  /**
   * Skips the providers, for callers that already hold the four dependencies.
   */
  public static InterstitialService newInterstitialService(Settings settings, HttpClient httpClient, PayloadBuilder payloadBuilder, UrlBuilder urlBuilder) {
    return new InterstitialService(settings, httpClient, payloadBuilder, urlBuilder);
  }
}
